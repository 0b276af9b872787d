/*
 * Shows two banner ads and, once a countdown of a stored number of seconds ends, reports the view
 * to a server and closes the screen. onCreateView reads the stored user id and name, builds an MD5
 * checksum from them, parses the count and the seconds, loads both ads when there is a network and
 * an ad unit code, and starts the timer. When the timer finishes it runs SubmitTask, which posts
 * parallel key and value lists in the background and then handles the JSON reply on the main
 * thread. Pausing cancels the countdown, and resuming restarts it while timerRunning is still
 * true.
 */
package smar.tsitetod.evelop.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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

public class BannerFragment extends Fragment {

    private AdView bottomAdView;
    private AdView topAdView;

    private Context context;

    private LinearLayout linearlayout;
    private LinearLayout toplinearlayout;
    private ApiClient apiClient;
    private DeviceIdProvider deviceIdProvider;
    private View view;
    private PrefStore prefStore;
    private NetworkChecker networkChecker;
    /**
     * Holds milliseconds once onCreateView has run, so a stored value of "30" becomes 30000.
     */
    private int adSeconds = 0;
    /**
     * Set when the timer starts and cleared in onFinish, so a recreated view on the same instance
     * does not start a second countdown.
     */
    private boolean timerRunning = false;
    private boolean isVisible = true;
    private String userName = "";
    private String userId = "";
    private String checksum = "";
    /**
     * Parsed from the stored banner ads id and sent to the server as PARAM_COUNT.
     */
    private int count;

    public BannerFragment() {
    }


    CountDownTimer timer;

    // Submits the view once the configured number of seconds has passed
    private void startTimer() {
        // onTick fires every second but does nothing; only onFinish matters. With adSeconds at 0
        // the countdown finishes almost at once.
        timer = new CountDownTimer(adSeconds, 1000) {
            @Override
            public void onFinish() {
                // Cleared before submitting, so a later onResume does not restart a countdown that
                // has already finished.
                timerRunning = false;
                try {
                    SubmitTask submitTask = new SubmitTask();
                    submitTask.execute();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTick(long l) {

            }
        };
        timer.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_view, container, false);
        // The host activity serves as the context for the ads, the toasts and the API client.
        context = getActivity();

        deviceIdProvider = new DeviceIdProvider();
        apiClient = new ApiClient(context);

        linearlayout = rootView.findViewById(R.id.linearlayout);
        toplinearlayout = rootView.findViewById(R.id.toplinearlayout);
        view = rootView.findViewById(R.id.view);


        networkChecker = new NetworkChecker(context);
        prefStore = new PrefStore(context);

        userId = prefStore.getUserId();
        userName = prefStore.getUserName();
        // The parts are joined in this order: prefix, user id, salt, user name. The hash is
        // computed once here and reused by SubmitTask.
        checksum = prefStore.hashMd5(ApiConstants.getHashPrefix(context) + userId + ApiEndpoints.getHashSalt() + userName);

        // Integer.parseInt throws NumberFormatException on an empty or non-numeric stored value,
        // which would stop the view from being created.
        count = Integer.parseInt(prefStore.getBannerAdsId());
        adSeconds = Integer.parseInt(prefStore.getViewSecond());
        adSeconds = adSeconds * 1000;

        // The element is shown only for a flag of "1", ignoring case; otherwise it keeps the
        // visibility set in the layout.
        if (prefStore.getShowView().equalsIgnoreCase("1")) {
            view.setVisibility(View.VISIBLE);
        }


        // The ads need both a network and a non-empty ad unit code, but the timer below starts
        // either way.
        if (networkChecker.isNetworkAvailable()) {
            if (!prefStore.getBannerAdsCode().equalsIgnoreCase("")) {
                loadBottomAd();
                loadTopAd();
            }
        }


        if (!timerRunning) {
            timerRunning = true;
            startTimer();
        }


        return rootView;
    }

    public void loadBottomAd() {
        // Each call creates and adds a new AdView, so calling it twice would stack two banners in
        // the container.
        bottomAdView = new AdView(context);
        bottomAdView.setAdSize(AdSize.BANNER);
        bottomAdView.setAdUnitId(prefStore.getBannerAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test device registered with the ad request
        String android_id = "B3EEABB8EE11C2BE770B684D95219ECB";
        builder.addTestDevice(android_id);
        AdRequest adRequest = builder.build();
        bottomAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linearlayout.addView(bottomAdView, params);
    }

    /**
     * Works like loadBottomAd but fills the top container, using the same ad unit code.
     */
    public void loadTopAd() {
        topAdView = new AdView(context);
        topAdView.setAdSize(AdSize.BANNER);
        topAdView.setAdUnitId(prefStore.getBannerAdsCode());
        AdRequest.Builder builder1 = new AdRequest.Builder();
        String android_id1 = "B3EEABB8EE11C2BE770B684D95219ECB";
        builder1.addTestDevice(android_id1);
        AdRequest adRequest1 = builder1.build();
        topAdView.loadAd(adRequest1);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toplinearlayout.addView(topAdView, params1);
    }


    /**
     * Being an inner class, it reads userId, count and checksum from the fragment. doInBackground
     * runs off the main thread, and onPostExecute runs on it afterwards.
     */
    public class SubmitTask extends AsyncTask<Void, Void, Void> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            // The i-th key pairs with the i-th value, so every add to one list must be matched by
            // an add to the other.
            ArrayList<String> paramKeys = new ArrayList<String>();
            ArrayList<String> paramValues = new ArrayList<String>();

            // The key names for the user id and the checksum come from stored preferences, not
            // from constants.
            paramKeys.add(prefStore.getUValue2());
            paramValues.add(String.valueOf(userId));

            paramKeys.add(ApiConstants.PARAM_FLAG);
            paramValues.add("0");

            paramKeys.add(ApiConstants.PARAM_COUNT);
            paramValues.add(String.valueOf(count));

            paramKeys.add(ApiConstants.PARAM_TYPE);
            paramValues.add("1");

            paramKeys.add(ApiConstants.PARAM_EXTRA_ONE);
            paramValues.add("");

            paramKeys.add(ApiConstants.PARAM_EXTRA_TWO);
            paramValues.add("");


            paramKeys.add(prefStore.getSValue2());
            paramValues.add(String.valueOf(checksum));

            // The total is the sum of four stored counters; for example, 2 clicks, 5 views, 1
            // install and 0 rejections give 8.
            int suc_click = Integer.parseInt(prefStore.getSuccessClick());
            int suc_vw = Integer.parseInt(prefStore.getSuccessView());
            int suc_inst = Integer.parseInt(prefStore.getSuccessInstall());
            int rej_inst = Integer.parseInt(prefStore.getRejectInstall());
            int totl_clkby = suc_click + suc_vw + suc_inst + rej_inst;

            paramKeys.add(ApiConstants.PARAM_TOTAL_CLICKS);
            paramValues.add(String.valueOf(totl_clkby));


            String p = ApiConstants.VIEW_ENDPOINT;

            String urls = ApiEndpoints.getBaseUrl() + p;

            // The response is kept in a field so that onPostExecute can read it.
            result = apiClient.postRequest(urls, paramKeys, paramValues, deviceIdProvider.getDeviceId(context), prefStore.getKeySnn());

            return null;
        }

        @Override
        protected void onPostExecute(Void Str) {
            super.onPostExecute(Str);
            try {

                String ressucc = "Success";
                String user_name_msg = "Success";

                //json obj
                if (result != null && !result.equalsIgnoreCase("")) {

                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when the "Success" key is missing; the catch
                    // below then ends handling silently.
                    if (object.getString(ressucc).equalsIgnoreCase("True")) {

                        // The server's total_cnt replaces the stored view count, which feeds into
                        // the total sent on the next submission.
                        String total_cnt = object.getString("total_cnt");
                        prefStore.setSuccessView(total_cnt);

                        if (object.has("Msg")) {
                            user_name_msg = object.getString("Msg");
                        }


                        // An empty "Msg" falls back to "Success".
                        if (user_name_msg.equalsIgnoreCase("")) {
                            user_name_msg = "Success";
                        }
                        Toast.makeText(context, "" + user_name_msg, Toast.LENGTH_LONG).show();

                        // getActivity returns null if the fragment was detached before the reply
                        // came back, and the back-stack pop is then skipped.
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else {
                        // On the failure path a missing "Msg" key throws JSONException, so no
                        // toast is shown.
                        Toast.makeText(context, object.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {

            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // timerRunning stays true here, which lets onResume know that the countdown must be
        // restarted.
        isVisible = false;
        try {
            if (timerRunning)
                if (timer != null) {
                    timer.cancel();
                }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // A view cut short by a pause starts again from the beginning
        if (timerRunning && timer != null) {
            // cancel followed by start runs the countdown again for the full adSeconds.
            timer.cancel();
            timer.start();
        }
    }

}
