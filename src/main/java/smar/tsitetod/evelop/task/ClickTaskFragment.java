package smar.tsitetod.evelop.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class ClickTaskFragment extends Fragment {

    private CountDownTimer waitTimer;
    private PrefStore prefs;
    private DeviceIdProvider deviceIdHelper;
    private ApiClient apiClient;
    private NetworkChecker networkChecker;
    private Context context;
    private String userId, taskId, userName, checksum;
    private LinearLayout contentLayout, topLayout;
    private AdView contentBannerAd, topBannerAd;
    private boolean timerStarted = false;
    private View topView, bottomView;
    private int waitMillis = 0;


    // Submits the click once the ad has stayed open for the configured time;
    // closing the ad earlier cancels the timer.
    private void startWaitTimer() {
        waitTimer = new CountDownTimer(waitMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    new ClickSubmitTask().execute();
                    Toast.makeText(context, "DONE...!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }

        }.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_click, container, false);
        context = getActivity();
        deviceIdHelper = new DeviceIdProvider();
        apiClient = new ApiClient(context);
        contentLayout = v.findViewById(R.id.linearlayout);
        topLayout = v.findViewById(R.id.toplinearlayout);
        topView = v.findViewById(R.id.topview);
        bottomView = v.findViewById(R.id.bottomview);
        prefs = new PrefStore(context);
        networkChecker = new NetworkChecker(context);

        userId = prefs.getUserId();
        userName = prefs.getUserName();
        taskId = prefs.getBannerAdsId();

        checksum = prefs.hashMd5(ApiConstants.getHashPrefix(context) + userId + ApiEndpoints.getHashSalt() + userName);

        waitMillis = Integer.parseInt(prefs.getClickSecond());
        waitMillis = waitMillis * 1000;

        if (prefs.getBottom().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        if (networkChecker.isNetworkAvailable()) {
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addContentBanner();
                addTopBanner();
            }
        }


        if (topBannerAd != null) {
            topBannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        waitTimer.cancel();
                        timerStarted = false;
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (!timerStarted) {
                        timerStarted = true;
                        startWaitTimer();
                    }
                }
            });
        }

        if (contentBannerAd != null) {
            contentBannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        waitTimer.cancel();
                        timerStarted = false;
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (!timerStarted) {
                        timerStarted = true;
                        startWaitTimer();
                    }
                }
            });
        }
        return v;
    }

    public void addContentBanner() {
        contentBannerAd = new AdView(context);
        contentBannerAd.setAdSize(AdSize.BANNER);
        contentBannerAd.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        final AdRequest adRequest = adRequestBuilder.build();
        contentBannerAd.loadAd(adRequest);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(contentBannerAd, param);
    }

    public void addTopBanner() {
        topBannerAd = new AdView(context);
        topBannerAd.setAdSize(AdSize.BANNER);
        topBannerAd.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        final AdRequest adRequest = adRequestBuilder.build();
        topBannerAd.loadAd(adRequest);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.addView(topBannerAd, param);
    }

    public class ClickSubmitTask extends AsyncTask<Void, Void, Void> {
        String responseJson = "";

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();
            paramKeys.add(prefs.getUValue2());
            paramValues.add(userId);

            paramKeys.add(ApiConstants.PARAM_TASK_TYPE);
            paramValues.add("2");


            paramKeys.add(ApiConstants.PARAM_TASK_ID);
            paramValues.add(taskId);

            paramKeys.add(ApiConstants.PARAM_STATUS);
            paramValues.add("1");

            paramKeys.add(ApiConstants.PARAM_EXTRA);
            paramValues.add("");

            paramKeys.add(ApiConstants.PARAM_EXTRA_INFO);
            paramValues.add("");

            paramKeys.add(prefs.getSValue2());
            paramValues.add(checksum);

            int checkCompleteTask = Integer.parseInt(prefs.getSuccessClick()) + Integer.parseInt(prefs.getSuccessView()) + Integer.parseInt(prefs.getSuccessInstall()) + Integer.parseInt(prefs.getRejectInstall());

            paramKeys.add(ApiConstants.PARAM_COMPLETED_COUNT);
            paramValues.add(checkCompleteTask + "");

            responseJson = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.TASK_SUBMIT_PATH, paramKeys, paramValues, deviceIdHelper.getDeviceId(context), prefs.getKeySnn());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (responseJson == null || responseJson.equalsIgnoreCase("")) {

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (!jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                    showMessageDialog(jsonObject.getString("dialog_msg"));
                } catch (JSONException e) {
                }
            }
        }
    }

    public void showMessageDialog(String message) {
        try {
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.customdialog);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            Button doneButton = d.findViewById(R.id.okbutton);
            TextView reasonText = d.findViewById(R.id.taskstatement);
            reasonText.setText(message);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
            d.show();
        } catch (Exception e) {
        }

    }

}
