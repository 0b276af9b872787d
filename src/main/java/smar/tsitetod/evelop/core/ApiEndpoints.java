package smar.tsitetod.evelop.core;

import android.content.Context;

/**
 * The server's base URL, built once at startup from what startup stored from the native urls().
 */
public class ApiEndpoints {

    private static String baseUrl = "";

    public ApiEndpoints(Context context) {
        baseUrl = new PrefStore(context).getKeyUuu();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getHashSalt() {
        return "h4shS4lt";
    }
}
