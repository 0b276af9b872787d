/*
 * Shows up to two banner ads and, once the user opens either one, starts listening for app-install
 * broadcasts so that one install can be reported to the server for the current user. The first
 * install broadcast that arrives while the network is up starts an InstallReportTask. That task
 * posts the package name, APK size, install type, stored counters and a checksum, then shows the
 * server's reply in a toast and a dialog whose OK button pops the back stack. The adOpened and
 * awaitingInstall flags are shared by the listeners, the receiver and the task. They keep receiver
 * registration to one time and the report to one send. onCreateView must run first, because it
 * sets the context, the helpers, userId and the checksum that every later step reads.
 */
package smar.tsitetod.evelop.task;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.DeviceInfo;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class InstallFragment extends Fragment {
    private Context  context;
    /**
     * Sent as the install-type parameter; it is 0 until installReceiver sets it to 1, just before
     * the report task is built.
     */
    private int installType = 0;
    private View topView,bottomView;
    private ApiClient apiClient;
    private DeviceIdProvider deviceIdProvider;
    private AdView topAdView,bottomAdView;
    private PrefStore prefsStore;
    private NetworkChecker networkChecker;
    private String userId,userName;
    private LinearLayout bottomAdLayout,topAdLayout;
    /**
     * Computed once in onCreateView and reused by every report, so a change to the stored user id
     * or name after the view is created is not picked up.
     */
    private String checksum;
    /**
     * Shared by both ad listeners, so the install receivers are registered at most once, whichever
     * ad is opened first.
     */
    private boolean adOpened;
    private String bannerAdsId,installedPackage;
    /**
     * awaitingInstall stays true until a report task is started; handleReportResult also reads it
     * to decide whether to unregister installReceiver.
     */
    private boolean awaitingInstall,reportSent;
    /**
     * Created and registered in registerInstallReceivers for the system package-added and
     * package-install actions, and unregistered and nulled in handleReportResult.
     */
    private DeviceInfo packageReceiver;

    /**
     * Starts ready to accept the first install and with no ad opened yet.
     */
    public InstallFragment() {
        this.awaitingInstall = true;
        this.reportSent = false;
        this.adOpened = false;
    }

    // Reports the first installed package together with its APK size in MB
    BroadcastReceiver installReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                // Only a broadcast that arrives while awaitingInstall is still true leads to a
                // report; any later one is ignored.
                if (InstallFragment.this.awaitingInstall) {
                    InstallFragment.this.installType = 1;
                    // The package name comes from the "pName" extra; if it is missing,
                    // getApplicationInfo fails, and the size falls back to the default below.
                    InstallFragment.this.installedPackage = intent.getStringExtra("pName");
                    // Default size that is sent when the package lookup or the file read throws.
                    double apkSizeMb = 10.0D;

                    try {
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo appInfo = pm.getApplicationInfo(InstallFragment.this.installedPackage, 0);
                        File apkFile = new File(appInfo.publicSourceDir);
                        long sizeBytes = apkFile.length();
                        // Bytes to megabytes, for example 5,242,880 / 1024 / 1024 = 5.0.
                        apkSizeMb = (double) sizeBytes / 1024.0 / 1024.0;
                    } catch (Exception ignored) {
                    }

                    // With no network the flag stays true, so a later broadcast can still produce
                    // the report.
                    if (InstallFragment.this.networkChecker.isNetworkAvailable()) {
                        // Cleared before the task starts, so a second broadcast during the request
                        // cannot send a second report.
                        InstallFragment.this.awaitingInstall = false;
                        (new InstallReportTask("" + InstallFragment.this.installedPackage, apkSizeMb)).execute();
                    }
                }
            } catch (Exception ignored) {
            }

        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_install, container, false);
        // The hosting activity serves as the context for the receivers, the ads, the toasts and
        // the result dialog.
        this.context = getActivity();
        this.apiClient = new ApiClient(this.context);
        this.deviceIdProvider = new DeviceIdProvider();
        this.networkChecker = new NetworkChecker(this.context);
        this.prefsStore = new PrefStore(this.context);

        this.bottomAdLayout = view.findViewById(R.id.linearlayout);
        this.topAdLayout = view.findViewById(R.id.toplinearlayout);
        this.topView = view.findViewById(R.id.topview);
        this.bottomView =view.findViewById(R.id.bottomview);

        this.userId = this.prefsStore.getUserId();
        this.userName = this.prefsStore.getUserName();
        this.bannerAdsId = this.prefsStore.getBannerAdsId();

        // The hash input is the prefix, user id, salt and user name joined in this order; the
        // server presumably checks the same order.
        this.checksum = this.prefsStore.hashMd5(ApiConstants.getHashPrefix(this.context) + this.userId + ApiEndpoints.getHashSalt() + this.userName);

        // A stored "1" shows the spacer views above and below the content.
        if (this.prefsStore.getBottom().equalsIgnoreCase("1")) {

            this.topView.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
        }

        // With no network or an empty banner code, neither AdView is created, so both fields stay
        // null, no listener is attached and the install receivers are never registered.
        if (this.networkChecker.isNetworkAvailable() && !this.prefsStore.getBannerAdsCode().equalsIgnoreCase("")) {
            this.addBottomAd();
            this.addTopAd();
        }

        // Opening an ad starts listening for package installs
        if (this.topAdView != null) {
            // The other callbacks only delegate to the superclass; onAdOpened is the hook that
            // matters.
            this.topAdView.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    // Registers only on the first open of either ad, then marks it done.
                    if (!InstallFragment.this.adOpened) {
                        InstallFragment.this.registerInstallReceivers();
                        InstallFragment.this.adOpened = true;
                    }

                }
            });
        }
        if (this.bottomAdView != null) {
            this.bottomAdView.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                    // Same guard as the top ad, so opening both ads still registers once.
                    if (!InstallFragment.this.adOpened) {
                        InstallFragment.this.registerInstallReceivers();
                        InstallFragment.this.adOpened = true;
                    }

                }
            });
        }
        return view;
    }

    /**
     * Builds a standard banner from the stored ad unit code and keeps it in a field, so
     * onCreateView can attach a listener to it after this returns.
     */
    public void addBottomAd() {
        this.bottomAdView = new AdView(this.context);
        this.bottomAdView.setAdSize(AdSize.BANNER);
        this.bottomAdView.setAdUnitId(this.prefsStore.getBannerAdsCode());
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        this.bottomAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.bottomAdLayout.addView(this.bottomAdView, params);
    }

    /**
     * Sends the install report off the UI thread, then handles the reply on the UI thread; the
     * instance fields carry the inputs and the raw response between the two phases.
     */
    public class InstallReportTask extends AsyncTask<Void,Void,Void>  {

        /**
         * Written on the worker thread and read in onPostExecute; a null or empty value means no
         * reply to show.
         */
        String response = "";
        String packageName = "";
        double apkSizeMb = 0.0D;

        InstallReportTask(String packageName, double apkSizeMb) {

            this.packageName = packageName;
            this.apkSizeMb = apkSizeMb;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds two parallel lists in which each key's value sits at the same index, then posts
         * them with the device id and the stored key.
         */
        protected Void sendInstallReport(Void... params) {
            ArrayList<String> parameterKeys = new ArrayList();
            ArrayList<String> parameterValues = new ArrayList();
            // Some parameter names, such as this one and the checksum key, come from preferences;
            // the others come from ApiConstants.
            parameterKeys.add(InstallFragment.this.prefsStore.getUValue2());
            parameterValues.add(InstallFragment.this.userId);
            parameterKeys.add(ApiConstants.PARAM_INSTALL_FLAG);
            parameterValues.add("1");
            parameterKeys.add(ApiConstants.PARAM_BANNER_ADS_ID);
            parameterValues.add(InstallFragment.this.bannerAdsId);
            parameterKeys.add(ApiConstants.PARAM_INSTALL_TYPE);
            parameterValues.add(InstallFragment.this.installType + "");
            parameterKeys.add(ApiConstants.PARAM_PACKAGE_NAME);
            parameterValues.add(this.packageName);
            parameterKeys.add(ApiConstants.PARAM_APK_SIZE);
            // Sent as Java's double text, for example "5.0" or "10.0".
            parameterValues.add(this.apkSizeMb + "");
            parameterKeys.add(InstallFragment.this.prefsStore.getSValue2());
            parameterValues.add(InstallFragment.this.checksum);
            parameterKeys.add(ApiConstants.PARAM_TOTAL_COUNT);
            // Sum of four stored counters, for example 3 + 10 + 2 + 1 = 16; each counter must hold
            // a decimal integer string, or parseInt throws here with no catch around it.
            int totalCount = Integer.parseInt(InstallFragment.this.prefsStore.getSuccessClick()) + Integer.parseInt(InstallFragment.this.prefsStore.getSuccessView()) + Integer.parseInt(InstallFragment.this.prefsStore.getSuccessInstall()) + Integer.parseInt(InstallFragment.this.prefsStore.getRejectInstall());
            parameterValues.add(totalCount + "");
            this.response = InstallFragment.this.apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.INSTALL_REPORT_PATH,
                    parameterKeys,
                    parameterValues,
                    InstallFragment.this.deviceIdProvider.getDeviceId(InstallFragment.this.context),
                    InstallFragment.this.prefsStore.getKeySnn());
            return null;
        }

        /**
         * Runs on the UI thread: it shows the server's message when there is one, then always
         * tries to unregister both receivers.
         */
        protected void handleReportResult(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.response != null && !this.response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    // Both branches show "Msg"; the success flag changes nothing in what the user
                    // sees.
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        Toast.makeText(InstallFragment.this.context, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(InstallFragment.this.context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    }

                    // A missing "Success", "Msg" or "dialog_msg" key throws JSONException, which
                    // is caught, so no dialog appears.
                    InstallFragment.this.showResultDialog(jsonObject.getString("dialog_msg"));
                } catch (JSONException exception) {

                }

            }

            try {
                // The task starts only after awaitingInstall is cleared, so this runs unless the
                // receiver is already null; nulling it stops a second unregister call.
                if (!InstallFragment.this.awaitingInstall && InstallFragment.this.installReceiver != null) {
                    InstallFragment.this.context.unregisterReceiver(InstallFragment.this.installReceiver);
                    InstallFragment.this.installReceiver = null;
                }

                // The same unregister-then-null step for the system package receiver; any
                // exception from either step is swallowed.
                if (InstallFragment.this.packageReceiver != null) {
                    InstallFragment.this.context.unregisterReceiver(InstallFragment.this.packageReceiver);
                    InstallFragment.this.packageReceiver = null;
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return sendInstallReport(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handleReportResult(aVoid);
        }
    }

    public void registerInstallReceivers() {
        try {
            // installReceiver listens for the "Package_added" action string rather than a system
            // action, so only a sender that uses that exact string reaches it.
            this.context.registerReceiver(this.installReceiver, new IntentFilter("Package_added"));
            this.packageReceiver = new DeviceInfo();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // System package broadcasts carry a package: data URI, and a filter without this
            // scheme would not match them.
            filter.addDataScheme("package");
            this.context.registerReceiver(this.packageReceiver, filter);
        } catch (Exception ignored) {
        }

    }

    /**
     * Same banner setup as addBottomAd, added to the top layout and kept in topAdView for its
     * listener.
     */
    public void addTopAd() {
        this.topAdView = new AdView(context);
        this.topAdView.setAdSize(AdSize.BANNER);
        this.topAdView.setAdUnitId(this.prefsStore.getBannerAdsCode());
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        this.topAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.topAdLayout.addView(this.topAdView, params);
    }

    /**
     * Shows a modal dialog with the server's text; it closes only through OK, which also leaves
     * this screen.
     */
    public void showResultDialog(String message) {
        try {

            final Dialog dialog = new Dialog(InstallFragment.this.context);
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // With both settings off, neither a back press nor a touch outside can close the
            // dialog, so OK is the only way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Button dialogButton = dialog.findViewById(R.id.okbutton);
            TextView statementText = dialog.findViewById(R.id.taskstatement);
            statementText.setText(message);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // The fragment may be detached by the time OK is pressed; the back stack is
                    // popped only if an activity is still attached.
                    if (InstallFragment.this.getActivity() != null) {
                        InstallFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }
}
