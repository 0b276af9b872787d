/*
 * Loads the current user's notifications from the server and lists them, with optional banner ads
 * above and below. onCreateView shows a progress indicator, and then either starts
 * NotificationLoadTask or, without network, hides the indicator and shows a toast. The task posts
 * the user id and a checksum in the background. On the UI thread it refills the shared
 * notifications list from the JSON reply, reveals an empty-state text when nothing was parsed, and
 * binds a new adapter.
 */
package smar.tsitetod.evelop.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.Model.NotifyModel;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.adapter.NotifyAdapter;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class NotificationFragment extends Fragment {
    private Context  context;
    private RecyclerView recyclerView;
    private PrefStore prefsStore;
    private DeviceIdProvider deviceIdProvider;
    private TextView statementText;
    private ApiClient apiClient;
    private View topView ,bottomView;
    private LinearLayout bottomAdLayout,topAdLayout;
    private NetworkChecker networkChecker;
    private AppHelper progressHelper;
    /**
     * Owned by this fragment and filled only by NotificationLoadTask; the adapter shows this same
     * list.
     */
    private ArrayList<NotifyModel> notifications = new ArrayList();
    private String userId,userName,checksum;

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification, container, false);

        this.context = getActivity();
        this.deviceIdProvider = new DeviceIdProvider();
        this.prefsStore = new PrefStore(this.getActivity());
        this.networkChecker = new NetworkChecker(this.getActivity());
        this.progressHelper = new AppHelper(this.getActivity());
        this.apiClient = new ApiClient(this.getActivity());

        this.recyclerView = view.findViewById(R.id.recycle_notify);
        this.statementText =view.findViewById(R.id.notifystatement);

        this.topAdLayout = view.findViewById(R.id.toplinearlayout);
        this.bottomAdLayout = view.findViewById(R.id.linearlayout);
        this.topView = view.findViewById(R.id.topview);
        this.bottomView = view.findViewById(R.id.bottomview);

        this.userId = this.prefsStore.getUserId();
        this.userName = this.prefsStore.getUserName();
        // The checksum here is the MD5 of user id plus user name only, with no prefix or salt,
        // unlike the install report.
        this.checksum = this.prefsStore.hashMd5(this.userId + this.userName);


        // This screen reads the change-banner flag to decide whether to show the spacer views.
        if (this.prefsStore.getChangeBanner().equalsIgnoreCase("1")) {

            this.topView.setVisibility(View.VISIBLE);
            this.bottomView.setVisibility(View.VISIBLE);
        }

        // Progress is shown before the network check, so both branches below end by hiding it, the
        // network branch in the task's result handler.
        this.progressHelper.showProgress();
        if (this.networkChecker.isNetworkAvailable()) {

            // Banners are added only when the network is up and a banner code is stored.
            if (!this.prefsStore.getBannerAdsCode().equalsIgnoreCase("")) {
                this.addBottomAd();
                this.addTopAd();
            }

            (new NotificationFragment.NotificationLoadTask()).execute();
        } else {
            this.progressHelper.hideProgress();
            Toast.makeText(this.getActivity(), "network is not available...!", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * The AdView is not kept after it is added, because this screen attaches no ad listener.
     */
    public void addBottomAd() {
        AdView adView = new AdView(this.getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.prefsStore.getBannerAdsCode());
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.bottomAdLayout.addView(adView, params);
    }

    /**
     * Binds a new adapter over the shared list each time it is called, so the list shown is
     * whatever the last load left in it.
     */
    public void showNotifications() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        NotifyAdapter notifyAdapter = new NotifyAdapter(this.getActivity(), this.notifications);
        this.recyclerView.setAdapter(notifyAdapter);
    }

    public void addTopAd() {
        AdView adView = new AdView(this.getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.prefsStore.getBannerAdsCode());
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.topAdLayout.addView(adView, params);
    }

    /**
     * Fetches in doInBackground and parses and displays in onPostExecute; the response field
     * carries the raw body between the two phases.
     */
    public class NotificationLoadTask extends AsyncTask<Void,Void,Void> {
        String response = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the user id and checksum under key names taken from preferences, with the device
         * id and the stored key.
         */
        protected Void fetchNotifications(Void... params) {
            ArrayList<String> parameterKeys = new ArrayList();
            ArrayList<String> parameterValues = new ArrayList();
            parameterKeys.add(NotificationFragment.this.prefsStore.getUValue2());
            parameterValues.add(NotificationFragment.this.userId);
            parameterKeys.add(NotificationFragment.this.prefsStore.getSValue());
            parameterValues.add(NotificationFragment.this.checksum);
            this.response = NotificationFragment.this.apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.NOTIFICATION_PATH,
                    parameterKeys,
                    parameterValues,
                    NotificationFragment.this.deviceIdProvider.getDeviceId(NotificationFragment.this.context),
                    NotificationFragment.this.prefsStore.getKeySnn());
            return null;
        }

        protected void handleNotificationsResult(Void aVoid) {
            super.onPostExecute(aVoid);
            NotificationFragment.this.progressHelper.hideProgress();
            // Cleared before parsing, so a failed or empty reply leaves an empty list rather than
            // stale entries.
            NotificationFragment.this.notifications.clear();
            if (this.response != null && !this.response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    // Any value other than "True" adds no entries, which leads to the empty-state
                    // text below.
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                        JSONArray notifyArray = jsonObject.getJSONArray("notification");
                        // Each entry needs "datetime" and "notification"; a missing key throws and
                        // stops the loop, but entries already added stay, so if the third entry is
                        // bad, two are shown.
                        for (int notifyIndex = 0; notifyIndex < notifyArray.length(); notifyIndex++) {
                            JSONObject notifyObject = notifyArray.getJSONObject(notifyIndex);
                            NotifyModel notifyModel = new NotifyModel();
                            notifyModel.setDatetime(notifyObject.getString("datetime"));
                            notifyModel.setNotification(notifyObject.getString("notification"));
                            NotificationFragment.this.notifications.add(notifyModel);
                        }
                    }
                } catch (JSONException exception) {

                }

            }

            // The empty-state text is shown, and the list is still bound below with no rows.
            if (NotificationFragment.this.notifications.size() == 0) {
                NotificationFragment.this.statementText.setVisibility(View.VISIBLE);
            }

            NotificationFragment.this.showNotifications();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchNotifications(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handleNotificationsResult(aVoid);
        }
    }
}
