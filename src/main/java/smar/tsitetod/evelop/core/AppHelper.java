/*
 * Shows one lazily made, non-cancelable loading dialog per helper and hides it again.
 */
package smar.tsitetod.evelop.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading indicator that screens show while a request runs.
 */
public class AppHelper {

    private Context context;
    private ProgressDialog dialog;

    public AppHelper(Context context) {
        this.context = context;
    }

    public static String getTokenPrefix() {
        return "tk9Pre";
    }

    public void showProgress() {
        // Made once and reused; back cannot dismiss it, so only hideProgress ends it.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void hideProgress() {
        // A hide before any show, or a second hide, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
