/*
 * Persists the app's settings and session as string and boolean entries in one private
 * SharedPreferences file. Each String field holds the key of one entry, and the getters and
 * setters read and write through those keys. Getters fall back to either "0" or "" when an entry
 * is absent, so a caller testing for emptiness must know which default its key uses. Every setter
 * writes with commit(), which blocks until the value is saved. The key fields are public and
 * non-final, so reassigning one redirects later reads and writes for that instance only.
 */
package smar.tsitetod.evelop.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrefStore {

    public Context context;
    SharedPreferences prefs;
    public static String number="numbr";
    String vpnUser= "VpnUser";
    public String telegramLink = "telegram_link"; // telegram link
    public String privacyPolicyLink = "privacypolicy_link"; // privacy policy link
    public String subscribeLink = "subscribe_link"; // subscription link
    public String hideLink = "hide_link";
    public String hideSubscribeLink = "hide_subscriblink";
    public String changeBanner = "change_banner";
    public String changeInterstitial = "change_intersial";
    public String interstitialAdsId = "intersial_ads_id";
    public String interstitialAdsCode = "intersial_ads_code";
    public String interstitialAdsTypeId = "intersial_ads_typeid";
    public String bannerAdsId = "banner_ads_id";
    public String bannerAdsCode = "banner_ads_code";
    public String bannerAdsTypeId = "banner_ads_typeid";
    public String videoAdsId = "video_ads_id";
    public String videoAdsCode = "video_ads_code";
    public String videoAdsTypeId ="video_ads_typeid";
    public String inactiveAll ="inactive_all";
    public String top ="top";
    public String bottom ="bottom";
    public String changeType ="change_type";
    public String magicNumber = "megic_number";
    public String version = "Version";
    public String viewCount = "view_cnt";
    public String viewClick = "view_click";
    public String imei = "imei";
    public String imei2 = "imei2";
    String userId = "userId";
    String userName = "name";
    String referralCode = "reffralcode";
    String loginFlag = "isLogin";
    String contact = "contact";
    public String viewSecond = "view_second";
    public String installSecond = "install_second";
    public String clickSecond = "click_second";
    public String viewLimit = "view_limit";
    public String installLimit = "install_limit";
    public String clickLimit = "click_limit";
    public String successView = "success_view";
    public String successInstall = "success_install";
    public String successClick = "success_click";
    public String rejectInstall = "reject_install";
    public String keyUuu = "uuu";
    public String keyKkk = "kkk";
    public String keySnn = "keySnn";
    public String deviceUuid = "UUID";
    public String sValue = "svalue";
    public String sValue2 = "svalue2";
    public String uValue = "uvalue";
    public String uValue2 = "uvalue2";

    public PrefStore(Context context) {
        this.context=context;
        // The file is named after the package, so every instance in the app shares the same
        // entries, whether it gets an activity or the application context.
        prefs=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }

    /**
     * Returns the MD5 digest of the string as lowercase hex, two characters per byte, always 32
     * characters long.
     */
    private static String computeMd5 (String data){
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // Uses the default charset; a null argument throws a NullPointerException, which the
            // catch below does not handle.
            messageDigest.update(data.getBytes());
            byte messageDigestMD5[] = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigestMD5 : messageDigestMD5) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff" rather
                // than the sign-extended "ffffffff". The padding loop turns 0x0a from "a" into
                // "0a".
                String h = Integer.toHexString(0xFF & aMessageDigestMD5);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing MD5 provider yields "" instead of an exception, so callers receive an
            // empty hash.
            return "";
        }
    }

    public String getClickLimit()
    {
        // Limits and per-second values default to "", unlike the success and reject counters,
        // which default to "0".
        return prefs.getString(clickLimit,"");
    }

    public void setContact(String contact1)
    {
        // Login stores the mobile number exactly as the user typed it.
        prefs.edit().putString(contact,contact1).commit();
    }
    public String getSuccessView()
    {
        // Counters default to "0", so an absent counter reads as zero rather than as an empty
        // string.
        return prefs.getString(successView,"0");
    }

    public void setViewSecond(String viewSecond1)
    {
        prefs.edit().putString(viewSecond,viewSecond1).commit();
    }
    public String getSuccessInstall()
    {
        return prefs.getString(successInstall,"0");
    }

    public void setInstallSecond(String installSecond1)
    {
        prefs.edit().putString(installSecond,installSecond1).commit();
    }
    public String getSuccessClick()
    {
        return prefs.getString(successClick,"0");
    }

    public void setClickSecond(String clickSecond1)
    {
        prefs.edit().putString(clickSecond,clickSecond1).commit();
    }
    public String getRejectInstall()
    {
        return prefs.getString(rejectInstall,"0");
    }

    public void setViewLimit(String viewLimit1)
    {
        prefs.edit().putString(viewLimit,viewLimit1).commit();
    }
    public String getKeyUuu()
    {
        // keyUuu, keyKkk, keySnn, deviceUuid and the s/u values all default to "0".
        return prefs.getString(keyUuu,"0");
    }

    public void setInstallLimit(String installLimit1) {
        prefs.edit().putString(installLimit,installLimit1).commit();
    }

    public String getKeyKkk()
    {
        return prefs.getString(keyKkk,"0");
    }

    public void setClickLimit(String clickLimit1) {
        prefs.edit().putString(clickLimit,clickLimit1).commit();
    }
    public String getKeySnn()
    {
        // Also used as the AesCrypto key when the login reply is decrypted. It must hold a 16-byte
        // value by then; the one-byte "0" default makes decryption throw.
        return prefs.getString(keySnn,"0");
    }

    public void setSuccessView(String successView1)
    {
        prefs.edit().putString(successView,successView1).commit();
    }

    public String getDeviceUuid()
    {
        // After a successful login this holds six characters drawn at random from that attempt's
        // UUID.
        return prefs.getString(deviceUuid,"0");
    }
    public void setSuccessInstall(String successInstall1)
    {
        prefs.edit().putString(successInstall,successInstall1).commit();
    }

    public String getSValue()
    {
        return prefs.getString(sValue,"0");
    }
    public void setSuccessClick(String successClick1)
    {
        prefs.edit().putString(successClick,successClick1).commit();
    }
    public String getSValue2()
    {
        return prefs.getString(sValue2,"0");
    }
    public void setRejectInstall(String rejectInstall1)
    {
        prefs.edit().putString(rejectInstall,rejectInstall1).commit();
    }

    public String getUValue()
    {
        return prefs.getString(uValue,"0");
    }
    /**
     * Public entry to the static hash. The history screen hashes userId followed by userName with
     * it.
     */
    public String hashMd5(String str){
        return computeMd5(str);
    }

    public String getUValue2()
    {
        return prefs.getString(uValue2,"0");
    }
    public void setKeyUuu(String keyUuu1)
    {
        prefs.edit().putString(keyUuu,keyUuu1).commit();
    }

    public void setKeyKkk(String keyKkk1)
    {
        prefs.edit().putString(keyKkk,keyKkk1).commit();
    }

    public void setKeySnn(String keySnn1)
    {
        prefs.edit().putString(keySnn,keySnn1).commit();
    }

    public void setDeviceUuid(String deviceUuid1)
    {
        prefs.edit().putString(deviceUuid,deviceUuid1).commit();
    }

    public void setSValue(String sValue1)
    {
        prefs.edit().putString(sValue,sValue1).commit();
    }
    public void setSValue2(String sValue21)
    {
        prefs.edit().putString(sValue2,sValue21).commit();
    }
    public void setUValue(String uValue1)
    {
        prefs.edit().putString(uValue,uValue1).commit();
    }
    public void setUValue2(String uValue21)
    {
        prefs.edit().putString(uValue2,uValue21).commit();
    }
    public void setVpnUser(Boolean vpnUser1)
    {
        // The parameter is a boxed Boolean. Passing null throws a NullPointerException when it is
        // unboxed, before anything is written.
        prefs.edit().putBoolean(vpnUser,vpnUser1).commit();
    }
    public void setSubscribeLink(String subscribeLink1){
        prefs.edit().putString(subscribeLink,subscribeLink1).commit();
    }
    public boolean isVpnUser()
    {
        // False until setVpnUser(true) has been saved.
        return prefs.getBoolean(vpnUser,false);
    }
    public String getSubscribeLink(){
        return prefs.getString(subscribeLink, "");
    }
    public void setLoginFlag(Boolean bool) {
        // Same unboxing rule as setVpnUser; the login screen sets true only after a successful
        // reply.
        prefs.edit().putBoolean(loginFlag, bool).commit();
    }


    //telegram link


    public void setTelegramLink(String telegramLink1) {
        prefs.edit().putString(telegramLink, telegramLink1).commit();
    }

    public String getTelegramLink() {
        return prefs.getString(telegramLink, "");
    }


    //privacy policy link


    public void setPrivacyPolicyLink(String privacyPolicyLink1) {
        prefs.edit().putString(privacyPolicyLink, privacyPolicyLink1).commit();
    }

    public String getPrivacyPolicyLink() {
        return prefs.getString(privacyPolicyLink, "");
    }


    //hide link


    public void setHideLink(String hideLink1) {
        // PrefStore.this.hideLink is the same field as hideLink, so the setter and getter share
        // one key.
        prefs.edit().putString(PrefStore.this.hideLink, hideLink1).commit();
    }

    public String getHideLink() {
        // Both hide flags default to "0", while the link values default to "".
        return prefs.getString(hideLink, "0");
    }


    //hide subscribe link


    public void setHideSubscribeLink(String hideSubscribeLink1) {
        prefs.edit().putString(PrefStore.this.hideSubscribeLink, hideSubscribeLink1).commit();
    }

    public String getHideSubscribeLink() {
        return prefs.getString(hideSubscribeLink, "0");
    }


    //change banner


    public void setChangeBanner(String changeBanner1) {
        prefs.edit().putString(changeBanner, changeBanner1).commit();
    }

    public String getChangeBanner() {
        // The history screen shows its spacer views only when this equals "1", ignoring case. The
        // "" default leaves them as the layout sets them.
        return prefs.getString(changeBanner, "");
    }


    //change interstitial


    public void setChangeInterstitial(String changeInterstitial1) {
        prefs.edit().putString(PrefStore.this.changeInterstitial, changeInterstitial1).commit();
    }

    public String getChangeInterstitial() {
        return prefs.getString(changeInterstitial, "");
    }


    //imei 2


    public void setImei2(String imei21) {
        prefs.edit().putString(PrefStore.this.imei2, imei21).commit();
    }


    public String getImei()
    {
        // Both IMEI values default to "" and are sent as-is in the login request.
        return prefs.getString(imei,"");
    }


    public void setImei(String imei1)
    {
        prefs.edit().putString(PrefStore.this.imei,imei1).commit();
    }
    public String getImei2()
    {
        return prefs.getString(imei2,"");
    }


    //interstitial ads id


    public void setInterstitialAdsId(String interstitialAdsId1) {
        prefs.edit().putString(PrefStore.this.interstitialAdsId, interstitialAdsId1).commit();
    }

    // interstitial ads code



    public String getInterstitialAdsCode() {
        return prefs.getString(interstitialAdsCode, "");
    }

    public void setInterstitialAdsCode(String interstitialAdsCode1) {
        prefs.edit().putString(PrefStore.this.interstitialAdsCode, interstitialAdsCode1).commit();
    }


    //banner ads id


    public String getBannerAdsId() {
        // Reads the same entry setBannerAdsId writes.
        return prefs.getString(bannerAdsId, "");
    }

    public void setInterstitialAdsTypeId(String interstitialAdsTypeId1) {
        prefs.edit().putString(PrefStore.this.interstitialAdsTypeId, interstitialAdsTypeId1).commit();
    }


    //banner ads type id


    public String getBannerAdsTypeId() {
        return prefs.getString(bannerAdsTypeId, "");
    }

    public void setBannerAdsId(String bannerAdsId1) {
        prefs.edit().putString(PrefStore.this.bannerAdsId, bannerAdsId1).commit();
    }


    //  banner ads code
    public String getBannerAdsCode() {
        // Used as the ad unit id for banners. While it is "", the history screen creates no ad
        // views.
        return prefs.getString(bannerAdsCode, "");
    }

    public void setBannerAdsTypeId(String bannerAdsTypeId1) {
        prefs.edit().putString(PrefStore.this.bannerAdsTypeId, bannerAdsTypeId1).commit();
    }

    public String getBottom() {
        return prefs.getString(bottom, "");
    }

    public void setBannerAdsCode(String bannerAdsCode1) {
        prefs.edit().putString(PrefStore.this.bannerAdsCode, bannerAdsCode1).commit();
    }

  // view count
    public String getViewCount() {
        // View count and click status default to "".
        return prefs.getString(viewCount, "");
    }

    public void setInactiveAll(String inactiveAll1) {
        prefs.edit().putString(PrefStore.this.inactiveAll, inactiveAll1).commit();
    }
    // view click status
    public String getViewClick() {
        return prefs.getString(viewClick, "");
    }

    public void setTop(String top1) {
        prefs.edit().putString(PrefStore.this.top, top1).commit();
    }
    // whether the view task shows its spacer: the "top" setting
    public String getShowView() {
        return prefs.getString(top, "");
    }
    // user id
    public String getUserId() {
        // Empty until login stores the decrypted user id.
        return prefs.getString(userId, "");
    }

    public void setBottom(String bottom1) {
        prefs.edit().putString(PrefStore.this.bottom, bottom1).commit();
    }
    // user name
    public String getUserName() {
        // Holds the name from the login reply; the history screen hashes it together with the user
        // id.
        return prefs.getString(userName, "");
    }
    public void setChangeType(String changeType1) {
        prefs.edit().putString(PrefStore.this.changeType, changeType1).commit();
    }
    // referral code
    public String getReferralCode() {
        // Filled from the login reply's ref_code field.
        return prefs.getString(referralCode, "");
    }

    public void setMagicNumber(String string) {
        prefs.edit().putString(PrefStore.this.magicNumber, string).commit();
    }
    // contact
    public String getContact() {
        return prefs.getString(contact, "");
    }

    public void setVersion(String version1) {
        prefs.edit().putString(PrefStore.this.version, version1).commit();
    }

    public boolean isLoggedIn() {
        // False until a successful login saves true.
        return prefs.getBoolean(loginFlag, false);
    }


    public void setViewCount(String viewCount1)
    {
        prefs.edit().putString(PrefStore.this.viewCount,viewCount1).commit();
    }


    public String getViewSecond() {
        return prefs.getString(viewSecond, "");
    }

    public void setViewClick(String viewClick1)
    {
        prefs.edit().putString(PrefStore.this.viewClick,viewClick1).commit();
    }

    public String getClickSecond() {
        return prefs.getString(clickSecond, "");
    }

    public void setUserId(String userId1)
    {
        // The id is stored already decrypted; the login screen decrypts it before calling this.
        prefs.edit().putString(PrefStore.this.userId,userId1).commit();
    }


    public String getViewLimit() {
        return prefs.getString(viewLimit, "");
    }

    public void setUserName(String userName1)
    {
        prefs.edit().putString(PrefStore.this.userName,userName1).commit();
    }


    public String getInstallLimit() {
        // Defaults to "", like the other limits.
        return prefs.getString(installLimit, "");
    }

    public void setReferralCode(String referralCode1)
    {
        // Written during login, after the user id and name.
        prefs.edit().putString(PrefStore.this.referralCode,referralCode1).commit();
    }
}
