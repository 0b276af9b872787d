/*
 * Names the server's paths and form field names: a path is appended to the base URL, and each key
 * becomes a field name in a URL-encoded POST body, so any change here changes what the server
 * receives. Several constants share one string across groups, such as "total" for the view, click
 * and install reports.
 */
package smar.tsitetod.evelop.core;

import android.content.Context;

/**
 * The server's paths and plain request parameter names.
 */
public class ApiConstants {

    // settings, at startup
    public static final String SETTINGS_PATH = "settings";
    /**
     * Field name under which the settings request sends the device id.
     */
    public static final String DEVICE_ID_KEY = "device_id";

    // login
    public static final String LOGIN_PATH = "login";
    /**
     * The login and registration names carry the same strings under other constant names; for
     * example KEY_MOBILE and MOBILE_KEY are both "mobile".
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_MODEL = "model";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_FIRST_TEMP = "temp1";
    public static final String KEY_SECOND_TEMP = "temp2";
    public static final String KEY_THIRD_TEMP = "temp3";
    public static final String KEY_IMEI2 = "imei2";

    // registration
    public static final String REGISTER_PATH = "register";
    public static final String USERNAME_KEY = "username";
    public static final String MOBILE_KEY = "mobile";
    public static final String EMPTY_VALUE_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String DEVICE_MODEL_KEY = "model";
    public static final String REFERRAL_KEY = "referral";
    public static final String TOKEN_KEY = "token";
    public static final String IMEI_KEY = "imei";
    public static final String PLACEHOLDER_KEY = "temp1";
    public static final String SECOND_PLACEHOLDER_KEY = "temp2";
    public static final String IMEI2_KEY = "imei2";

    // task status
    public static final String TASK_STATUS_PATH = "task_status";
    /**
     * Task status requests send these two field names.
     */
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_APP_SECRET = "app_secret";

    // view task done
    public static final String VIEW_ENDPOINT = "view_done";
    /**
     * PARAM_EXTRA_ONE and PARAM_EXTRA_TWO hold the same strings as PARAM_EXTRA and
     * PARAM_EXTRA_INFO of the click report, so both reports use the same field names.
     */
    public static final String PARAM_FLAG = "flag";
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_EXTRA_ONE = "extra1";
    public static final String PARAM_EXTRA_TWO = "extra2";
    /**
     * This, PARAM_COMPLETED_COUNT and PARAM_TOTAL_COUNT are one field name; changing one constant
     * changes only that report's body.
     */
    public static final String PARAM_TOTAL_CLICKS = "total";

    // click task done
    public static final String TASK_SUBMIT_PATH = "click_done";
    public static final String PARAM_TASK_TYPE = "task_type";
    public static final String PARAM_TASK_ID = "task_id";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_EXTRA = "extra1";
    public static final String PARAM_EXTRA_INFO = "extra2";
    public static final String PARAM_COMPLETED_COUNT = "total";

    // install task done
    public static final String INSTALL_REPORT_PATH = "install_done";
    /**
     * "flag" is also the field of the view report and of PARAM_RECHARGE_FLAG.
     */
    public static final String PARAM_INSTALL_FLAG = "flag";
    public static final String PARAM_BANNER_ADS_ID = "ads_id";
    public static final String PARAM_INSTALL_TYPE = "install_type";
    public static final String PARAM_PACKAGE_NAME = "package_name";
    public static final String PARAM_APK_SIZE = "apk_size";
    public static final String PARAM_TOTAL_COUNT = "total";

    /**
     * These three paths are listed without field names of their own.
     */
    public static final String NOTIFICATION_PATH = "notifications";
    public static final String HISTORY_PATH = "history";
    public static final String MORE_APPS_PATH = "more_apps";

    // team
    public static final String TEAM_PATH = "team";
    /**
     * The team request identifies the user by this field.
     */
    public static final String USER_ID_KEY = "user_id";

    // wallet
    public static final String WALLET_BALANCE_PATH = "balance";
    public static final String WALLET_RECHARGE_PATH = "recharge";
    public static final String PARAM_RECHARGE_FLAG = "flag";
    public static final String PARAM_CONTACT = "contact";
    public static final String PARAM_AMOUNT = "amount";

    // The prefix of the task signatures: the native key() that startup stored
    public static String getHashPrefix(Context context) {
        // A new PrefStore is made on each call, so nothing is cached in this class.
        return new PrefStore(context).getKeyKkk();
    }
}
