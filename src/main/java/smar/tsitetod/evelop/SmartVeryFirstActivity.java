/*
 * A splash screen that gathers device ids, loads remote settings and then routes the user.
 * onCreate copies values from the native library into PrefStore, builds a device hash, and then
 * resolves the phone-state permission. Once that is resolved, fetchData reads the ids and starts
 * FetchDataTask. The task posts the hash to the settings endpoint on a worker thread and copies
 * the JSON fields into PrefStore. On success, checkAppVersion waits three seconds and then opens
 * the home or login screen if the server version matches the installed one; otherwise it offers an
 * update. dataLoaded, latestVersion and the two parameter lists are written on the worker thread
 * and read on the main thread.
 */
package smar.tsitetod.evelop;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.DeviceInfo;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;
import smar.tsitetod.evelop.task.Smart_LoginActivity;

public class SmartVeryFirstActivity extends Activity
{
    /**
     * Installed versionName. It stays "" if the package lookup fails.
     */
    private String appVersion;
    private ApiClient apiClient;
    private AppHelper appHelper;
    private Context context;
    private DeviceIdProvider deviceIdProvider;
    private String deviceHash;
    private ApiEndpoints endpoints;
    /**
     * Set to true by the worker thread only after every field and the Data array have been parsed.
     * It is read and reset in handleResult.
     */
    private Boolean dataLoaded;
    /**
     * The server's "Version" value, compared case-insensitively with appVersion in
     * checkAppVersion.
     */
    private String latestVersion;
    private NetworkChecker networkChecker;
    /**
     * Holds a single permission. Index 0 is the one checked, requested and used as the preferences
     * key.
     */
    String[] permissions;
    /**
     * Keys are permission names. A true value means that permission has already been requested
     * once.
     */
    private SharedPreferences preferences;
    private String phoneId;
    private String phoneId2;
    private PrefStore settings;
    private boolean permissionRequested;
    /**
     * Parallel lists: the name at index i pairs with the value at index i when they are passed to
     * postRequest.
     */
    private ArrayList<String> paramNames;
    private ArrayList<String> paramValues;

    private void checkPermission() {
        // Without the permission, fetchData runs here only when no request is made; otherwise it
        // runs later from onRequestPermissionsResult or the resume and activity-result paths.
        if (ActivityCompat.checkSelfPermission(this, this.permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            // Asks only if a rationale is due or this permission was never asked before. After
            // "don't ask again", neither holds, so no dialog appears and the ids stay empty.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0]) || !this.preferences.getBoolean(this.permissions[0], false)) {
                ActivityCompat.requestPermissions(this, this.permissions, 100);
            } else {
                this.fetchData();
            }
            // The flag is written in both branches, so on the next launch this permission counts
            // as asked before.
            final SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(this.permissions[0], true);
            editor.commit();
        } else {
            this.fetchData();
        }
    }

    /**
     * Runs on the main thread from handleResult, after a successful load has set latestVersion.
     */
    private void checkAppVersion() {
        this.appHelper.hideProgress();
        try {
            final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.appVersion = packageInfo.versionName;
        }
        catch (final PackageManager.NameNotFoundException ex) {}
        // The Handler is created on the main thread and posts there after 3000 ms, so the routing
        // below runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once the user has left this screen.
                if (SmartVeryFirstActivity.this.isFinishing()) {
                    return;
                }
                // For example, server "1.4" and installed "1.4" route onward, while server "1.5"
                // and installed "1.4" show the update dialog.
                if (SmartVeryFirstActivity.this.latestVersion.equalsIgnoreCase(SmartVeryFirstActivity.this.appVersion)) {
                    Intent intent;
                    if (SmartVeryFirstActivity.this.settings.isLoggedIn()) {
                        intent = new Intent(SmartVeryFirstActivity.this.getBaseContext(), Smart_HomeActivity.class);
                    }
                    else {
                        intent = new Intent(SmartVeryFirstActivity.this.getBaseContext(), Smart_LoginActivity.class);
                    }
                    SmartVeryFirstActivity.this.startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    SmartVeryFirstActivity.this.finish();
                }
                else {
                    new AlertDialog.Builder(SmartVeryFirstActivity.this.context).setTitle("Updated app available!").setMessage("Want to update app?").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final String packageName = SmartVeryFirstActivity.this.getPackageName();
                            try {
                                // The market: scheme needs a store app to handle it. If none does,
                                // ActivityNotFoundException falls back to the web page for the
                                // same package.
                                SmartVeryFirstActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            }
                            catch (ActivityNotFoundException e) {
                                SmartVeryFirstActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        }
                    }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            // "Later" closes the splash without routing anywhere.
                            SmartVeryFirstActivity.this.finish();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        }, 3000L);
    }

    /**
     * Backed by the library loaded in the static block. onCreate copies its results into
     * PrefStore.
     */
    public native String key();

    public native String keySnn();

    static {
        // Runs once when the class is initialised, before any native method can be called. If the
        // library cannot be found, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("ndktest");
    }

    public SmartVeryFirstActivity() {
        // All String fields start as "" rather than null, so the comparisons and setters that
        // follow never receive null from these defaults.
        this.permissions = new String[] { Manifest.permission.READ_PHONE_STATE };
        this.permissionRequested = false;
        this.appVersion = "";
        this.latestVersion = "";
        this.dataLoaded = false;
        this.paramNames = new ArrayList<String>();
        this.paramValues = new ArrayList<String>();
        this.phoneId = "";
        this.phoneId2 = "";
    }

    /**
     * Reads the ids first so that PrefStore holds them before the request is sent. Without a
     * network, only the progress indicator is hidden and a toast is shown.
     */
    public void fetchData() {
        this.readPhoneIds();
        this.settings.setImei(this.phoneId);
        this.settings.setImei2(this.phoneId2);
        if (this.networkChecker.isNetworkAvailable()) {
            // execute runs requestData on a worker thread, then handleResult on the main thread.
            new FetchDataTask().execute();
        }
        else {
            this.appHelper.hideProgress();
            Toast.makeText(this.getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns early when there is no telephony service or no permission. Both ids then keep their
     * earlier values, which start as "".
     */
    public void readPhoneIds() {
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.phoneId = telephonyManager.getDeviceId();
        this.phoneId2 = telephonyManager.getDeviceId();
    }

    public native String uvalue();

    public native String uvalue2();

    public native String urls();

    public native String svalue();

    public native String svalue2();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when a result with request code 101 arrives and the permission is now held.
        if (requestCode == 101 && ActivityCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            this.fetchData();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before checkPermission reads the asked-before flag.
        this.preferences = this.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        this.setContentView(R.layout.activity_splash_screen);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;
        this.appHelper = new AppHelper(this.context);
        this.appHelper.showProgress();
        this.apiClient = new ApiClient(this.context);
        this.deviceIdProvider = new DeviceIdProvider();
        this.settings = new PrefStore(this);
        // The native values are stored before the hash is built and before the request reads
        // getKeySnn from settings.
        this.settings.setKeyUuu(this.urls());
        this.settings.setKeyKkk(this.key());
        this.settings.setKeySnn(this.keySnn());
        this.settings.setSValue(this.svalue());
        this.settings.setSValue2(this.svalue2());
        this.settings.setUValue(this.uvalue());
        this.settings.setUValue2(this.uvalue2());
        this.networkChecker = new NetworkChecker(this);
        this.endpoints = new ApiEndpoints(this.context);
        // The hash is an MD5, computed by settings.hashMd5, of the built key, device model and
        // token prefix joined together. FetchDataTask sends it as the value for DEVICE_ID_KEY.
        this.deviceHash = this.settings.hashMd5(ApiClient.buildKey(this.context) + DeviceInfo.getDeviceModel() + AppHelper.getTokenPrefix());
        // Must come last: fetchData may run from here and uses settings, networkChecker, apiClient
        // and deviceHash.
        this.checkPermission();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads on resume only when permissionRequested is true and the permission has since
        // been granted.
        if (this.permissionRequested && ActivityCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            this.fetchData();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // allGranted becomes 1 only when every requested permission was granted
            final int length = grantResults.length;
            // An empty grantResults, as with a cancelled request, leaves allGranted at 0 and counts as a
            // denial.
            int allGranted = 0;
            int i = 0;
            // For example, {GRANTED, DENIED}: index 0 sets allGranted to 1, then index 1 resets it
            // to 0 and breaks, so the request counts as denied.
            while (i < length) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = 0;
                    break;
                }
                ++i;
                allGranted = 1;
            }
            if (allGranted != 0) {
                this.fetchData();
            }
            else {
                // On denial, asks again only while a rationale is due; otherwise the settings load
                // with empty ids.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
                    ActivityCompat.requestPermissions(this, this.permissions, 100);
                } else {
                    this.fetchData();
                }
                return;
            }
        }
    }

    /**
     * Loads the settings off the main thread and reports the outcome to the activity on the main
     * thread.
     */
    public class FetchDataTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Starts as "". It is replaced by postRequest's return value, and null skips parsing
         * altogether.
         */
        String response;
        // What the main thread tells the user when the settings did not load
        String message;

        public FetchDataTask() {
            this.response = "";
        }

        /**
         * Runs on the worker thread. It appends the device-hash pair to the shared lists, posts
         * them, and writes each parsed field straight into PrefStore and latestVersion.
         */
        protected Void requestData(final Void... params) {
            SmartVeryFirstActivity.this.paramNames.add(ApiConstants.DEVICE_ID_KEY);
            SmartVeryFirstActivity.this.paramValues.add(SmartVeryFirstActivity.this.deviceHash);
            // Passes the device id from deviceIdProvider and the stored key as two further
            // arguments, alongside the URL and the parameter lists.
            this.response = SmartVeryFirstActivity.this.apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.SETTINGS_PATH, SmartVeryFirstActivity.this.paramNames, SmartVeryFirstActivity.this.paramValues, SmartVeryFirstActivity.this.deviceIdProvider.getDeviceId(SmartVeryFirstActivity.this.context), SmartVeryFirstActivity.this.settings.getKeySnn());
            try {
                if (this.response != null) {
                    final JSONObject jsonObject = new JSONObject(this.response);
                    // "Success" is read as a string and matched case-insensitively, so "true" and
                    // "TRUE" are both accepted.
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        // Each getString throws JSONException when its key is missing. Setters
                        // that ran before the missing key have already written to PrefStore, and
                        // the catch below replaces the message with a generic one.
                        SmartVeryFirstActivity.this.settings.setInactiveAll(jsonObject.getString("inactive_all"));
                        SmartVeryFirstActivity.this.settings.setTop(jsonObject.getString("top"));
                        SmartVeryFirstActivity.this.settings.setBottom(jsonObject.getString("bottom"));
                        SmartVeryFirstActivity.this.settings.setChangeType(jsonObject.getString("change_type"));
                        SmartVeryFirstActivity.this.settings.setMagicNumber(jsonObject.getString("megic_number"));
                        SmartVeryFirstActivity.this.settings.setVersion(jsonObject.getString("Version"));
                        SmartVeryFirstActivity.this.latestVersion = jsonObject.getString("Version");
                        SmartVeryFirstActivity.this.settings.setViewCount(jsonObject.getString("view_cnt"));
                        SmartVeryFirstActivity.this.settings.setViewClick(jsonObject.getString("view_click"));
                        SmartVeryFirstActivity.this.settings.setTelegramLink(jsonObject.getString("link"));
                        SmartVeryFirstActivity.this.settings.setPrivacyPolicyLink(jsonObject.getString("privacy_policy_link"));
                        SmartVeryFirstActivity.this.settings.setSubscribeLink(jsonObject.getString("sabscriblink"));
                        SmartVeryFirstActivity.this.settings.setHideLink(jsonObject.getString("hide_link"));
                        SmartVeryFirstActivity.this.settings.setHideSubscribeLink(jsonObject.getString("hide_subscriblink"));
                        SmartVeryFirstActivity.this.settings.setChangeBanner(jsonObject.getString("change_banner"));
                        SmartVeryFirstActivity.this.settings.setChangeInterstitial(jsonObject.getString("change_intersial"));
                        // Entries are matched on "type" case-insensitively. A later entry of the
                        // same type overwrites an earlier one, and entries of other types are
                        // skipped.
                        final JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            final JSONObject jsonArrayData = jsonArray.getJSONObject(i);
                            if (jsonArrayData.getString("type").equalsIgnoreCase("interstial")) {
                                SmartVeryFirstActivity.this.settings.setInterstitialAdsId(jsonArrayData.getString("ads_id"));
                                SmartVeryFirstActivity.this.settings.setInterstitialAdsCode(jsonArrayData.getString("ads_code"));
                                SmartVeryFirstActivity.this.settings.setInterstitialAdsTypeId(jsonArrayData.getString("type_id"));
                            }
                            else if (jsonArrayData.getString("type").equalsIgnoreCase("banner")) {
                                SmartVeryFirstActivity.this.settings.setBannerAdsId(jsonArrayData.getString("ads_id"));
                                SmartVeryFirstActivity.this.settings.setBannerAdsCode(jsonArrayData.getString("ads_code"));
                                SmartVeryFirstActivity.this.settings.setBannerAdsTypeId(jsonArrayData.getString("type_id"));
                            }
                        }
                        // Reached only after the whole loop finishes without throwing.
                        SmartVeryFirstActivity.this.dataLoaded = true;
                    }
                    else {
                        // The server's own failure text, shown by handleResult.
                        this.message = jsonObject.getString("Message");
                    }
                }
            }
            catch (Exception ex) {
                this.message = "Unable to load settings, please try again";
            }
            return null;
        }

        /**
         * Runs on the main thread. It routes onward on success and shows the message on failure.
         * With a null response and no exception, message stays null, so neither branch runs and
         * the progress indicator stays visible.
         */
        protected void handleResult(final Void result) {
            super.onPostExecute(result);
            if (SmartVeryFirstActivity.this.dataLoaded) {
                // Resetting keeps a later load from reusing this run's success.
                SmartVeryFirstActivity.this.dataLoaded = false;
                SmartVeryFirstActivity.this.checkAppVersion();
            }
            else if (this.message != null) {
                SmartVeryFirstActivity.this.appHelper.hideProgress();
                Toast.makeText(SmartVeryFirstActivity.this.context, this.message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Delegates so the worker-thread logic sits in requestData.
            return this.requestData(params);
        }

        @Override
        protected void onPostExecute(final Void result) {
            this.handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
