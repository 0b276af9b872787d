package smar.tsitetod.evelop.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class TaskFragment extends Fragment {
    private InterstitialAd interstitialAd;
    private DeviceIdProvider deviceIdHelper;
    private ApiClient apiClient;
    private NetworkChecker networkChecker;
    private PrefStore prefs;
    private AppHelper loadingIndicator;
    private boolean adLoadFailed = false;
    private Fragment currentFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    private Context context;

    private LinearLayout contentLayout, topLayout;
    private TextView viewTaskText, completeViewText, downloadTaskText, completeDownloadText, clickTaskText, completeClickText;
    private int viewLimit, downloadLimit, clickLimit, viewDone, downloadDone, clickDone, totalDone = 0;
    private String appKey, appSecret, userId, signedToken, clickStopsCsv, installStopsCsv;
    private String clickStops[], installStops[], clickStopArray[], installStopArray[];
    private View topView, bottomView;
    private Button nextButton;


    // Set when the task counts should be reloaded on the next resume.
    public static Boolean reloadPending = true;
    // Set after the interstitial closes so the next task opens on resume.
    public static Boolean taskRefreshPending = false;


    private void loadTasks() {
        try {
            loadingIndicator.showProgress();
            if (networkChecker.isNetworkAvailable()) {
                new TaskSyncTask().execute();
            } else {
                loadingIndicator.hideProgress();
            }
        } catch (Exception e) {

        }
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(prefs.getInterstitialAdsCode());

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                reloadPending = false;
                recreateInterstitialAd();
                taskRefreshPending = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoadFailed = true;
            }

            @Override
            public void onAdLoaded() {
                adLoadFailed = false;
            }
        });
        return ad;
    }

    private void showAdOrNext() {
        if (!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    if (adLoadFailed) {
                        recreateInterstitialAd();
                    }
                    routeByProgress();
                }
            } catch (Exception e) {
            }
        }
    }

    private void requestAd() {
        if (!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest req = new AdRequest.Builder().build();
                    interstitialAd.loadAd(req);
                }
            } catch (Exception e) {

            }
        }
    }

    private void recreateInterstitialAd() {
        if (!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                interstitialAd = createInterstitialAd();
                requestAd();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_task, container, false);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();

        deviceIdHelper = new DeviceIdProvider();
        apiClient = new ApiClient(context);
        networkChecker = new NetworkChecker(context);
        prefs = new PrefStore(context);
        loadingIndicator = new AppHelper(context);

        topLayout = v.findViewById(R.id.toplinearlayout);
        contentLayout = v.findViewById(R.id.linearlayout);

        topView = v.findViewById(R.id.topview);
        bottomView = v.findViewById(R.id.bottomview);
        viewTaskText = v.findViewById(R.id.viewtask);
        completeViewText = v.findViewById(R.id.complete_view);
        downloadTaskText = v.findViewById(R.id.downloadtask);
        completeDownloadText = v.findViewById(R.id.complete_download);
        clickTaskText = v.findViewById(R.id.clicktask);
        completeClickText = v.findViewById(R.id.complete_click);
        nextButton = v.findViewById(R.id.gonext);

        appKey = prefs.getBannerAdsId();
        appSecret = prefs.getBannerAdsTypeId();
        userId = prefs.getUserId();

        signedToken = prefs.hashMd5(userId + prefs.getUserName());

        if (prefs.getChangeBanner().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        taskRefreshPending = false;
        reloadPending = true;

        if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addContentBanner();
                addTopBanner();
            }
            if (!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
                try {
                    interstitialAd = createInterstitialAd();
                    requestAd();
                } catch (Exception e) {
                }
            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prefs.getChangeInterstitial().equalsIgnoreCase("1")) {
                    if (!networkChecker.isNetworkAvailable()) {
                        Toast.makeText(context, "Network is not available..!", Toast.LENGTH_LONG).show();
                    } else {
                        if (!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
                            showAdOrNext();
                        } else {
                            routeByProgress();
                        }
                    }
                } else {
                    routeByProgress();
                }

            }
        });

        clickStopsCsv = prefs.getViewClick();
        installStopsCsv = prefs.getViewCount();

        clickStopArray = clickStopsCsv.split(",");
        for (int i = 0; i < clickStopArray.length; i++) {
            clickStops = clickStopArray;
        }

        installStopArray = installStopsCsv.split(",");
        for (int i = 0; i < installStopArray.length; i++) {
            installStops = installStopArray;
        }
        return v;
    }


    public void addContentBanner() {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        final AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(mAdView, param);
    }

    // Opens the next task screen, preferring click or install tasks when the
    // completed total hits one of their configured stop points.
    public void routeByProgress() {
        viewLimit = Integer.parseInt(prefs.getViewLimit());
        downloadLimit = Integer.parseInt(prefs.getInstallLimit());
        clickLimit = Integer.parseInt(prefs.getClickLimit());

        viewDone = Integer.parseInt(prefs.getSuccessView());
        downloadDone = Integer.parseInt(prefs.getSuccessInstall()) + Integer.parseInt(prefs.getRejectInstall());
        clickDone = Integer.parseInt(prefs.getSuccessClick());

        totalDone = viewDone + downloadDone + clickDone;
        if (viewLimit == viewDone && downloadLimit == downloadDone && clickLimit == clickDone) {
            Toast.makeText(context, "your task has been completed..!", Toast.LENGTH_LONG).show();
        } else {
            if (Arrays.asList(clickStops).contains(String.valueOf(totalDone)) && clickLimit > clickDone) {
                currentFragment = new ClickTaskFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            } else if (Arrays.asList(installStops).contains(String.valueOf(totalDone)) && downloadLimit > downloadDone) {
                currentFragment = new InstallFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            } else if (viewLimit > viewDone) {
                currentFragment = new BannerFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            } else if (clickLimit != clickDone) {
                currentFragment = new ClickTaskFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            } else if (downloadLimit != downloadDone) {
                currentFragment = new InstallFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            } else if (viewLimit != viewDone) {
                currentFragment = new BannerFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, currentFragment, "HomeFragment").addToBackStack("HomeFragment").commit();
            }
        }

        reloadPending = true;
    }

    public void addTopBanner() {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        final AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.addView(mAdView, param);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (reloadPending) {
            loadTasks();
            reloadPending = false;
        }
        if (taskRefreshPending) {
            taskRefreshPending = false;
            routeByProgress();
        }
    }


    public class TaskSyncTask extends AsyncTask<Void, Void, Void> {
        String responseJson;

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();

            paramKeys.add(ApiConstants.PARAM_APP_KEY);
            paramValues.add(appKey);

            paramKeys.add(ApiConstants.PARAM_APP_SECRET);
            paramValues.add(appSecret);

            paramKeys.add(prefs.getUValue());
            paramValues.add(userId);

            paramKeys.add(prefs.getSValue());
            paramValues.add(signedToken);

            responseJson = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.TASK_STATUS_PATH,
                    paramKeys, paramValues, deviceIdHelper.getDeviceId(context), prefs.getKeySnn());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingIndicator.hideProgress();
            if (responseJson == null || responseJson.equalsIgnoreCase("")) {

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        prefs.setViewSecond(jsonObject.getString("view_second"));
                        prefs.setInstallSecond(jsonObject.getString("install_second"));
                        prefs.setClickSecond(jsonObject.getString("click_second"));

                        prefs.setViewLimit(jsonObject.getString("view_limit"));
                        prefs.setInstallLimit(jsonObject.getString("install_limit"));
                        prefs.setClickLimit(jsonObject.getString("click_limit"));

                        prefs.setSuccessView(jsonObject.getString("success_view"));
                        prefs.setSuccessInstall(jsonObject.getString("success_install"));
                        prefs.setSuccessClick(jsonObject.getString("success_click"));

                        prefs.setRejectInstall(jsonObject.getString("rejected_install"));

                        viewTaskText.setText(prefs.getViewLimit());
                        completeViewText.setText(prefs.getSuccessView());
                        downloadTaskText.setText(prefs.getInstallLimit());
                        int checkSuccessInstall = Integer.parseInt(prefs.getRejectInstall()) + Integer.parseInt(prefs.getSuccessInstall());
                        completeDownloadText.setText(checkSuccessInstall + "");
                        clickTaskText.setText(prefs.getClickLimit());
                        completeClickText.setText(prefs.getSuccessClick());
                    } else {
                        Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

}
