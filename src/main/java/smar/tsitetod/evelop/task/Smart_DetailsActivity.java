/*
 * Shows the signed-in user's history list. onCreate reads the user id and name from PrefStore,
 * hashes them, optionally adds banner ads, and starts HistoryLoadTask when the network is
 * available. The task posts the id and the hash in the background. Back on the main thread it
 * parses the JSON reply into TaskModel rows and binds them through HistoryAdapter via showHistory.
 * The progress indicator shown in onCreate is hidden either on the no-network branch or when the
 * task finishes.
 */
package smar.tsitetod.evelop.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import smar.tsitetod.evelop.Model.TaskModel;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.adapter.HistoryAdapter;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class Smart_DetailsActivity extends AppCompatActivity {


    /**
     * Filled only in onPostExecute and handed to the adapter afterwards, so rows appear in reply
     * order.
     */
    private ArrayList<TaskModel> taskList = new ArrayList<>();
    private PrefStore prefs;
    private RecyclerView recyclerView;
    private Context context;
    private View topView,bottomView;
    private LinearLayout bottomLayout, topLayout;
    private TextView historyStatement;
    private ApiClient apiClient;
    /**
     * hashedKey is computed once in onCreate and sent with the history request.
     */
    private String userId, userName, hashedKey;
    private AppHelper loader;
    private DeviceIdProvider deviceHelper;
    private NetworkChecker networkChecker;

    /**
     * Builds a banner whose ad unit id comes from PrefStore, loads it with one registered test
     * device, and appends it to the top container. addBottomAd does the same for the bottom
     * container.
     */
    public void addTopAd() {
        AdView mAdView;
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(prefs.getBannerAdsCode());

        AdRequest.Builder builder1 = new AdRequest.Builder();
        builder1.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest iniAdRequest = builder1.build();
        mAdView.loadAd(iniAdRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.addView(mAdView, params);
    }

    public void addBottomAd() {
        AdView mAdView;
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(prefs.getBannerAdsCode());

        AdRequest.Builder builder1 = new AdRequest.Builder();
        builder1.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest iniAdRequest = builder1.build();
        mAdView.loadAd(iniAdRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.addView(mAdView, params);
    }

    /**
     * Creates a fresh adapter over taskList each call. Only onPostExecute calls it, once per
     * finished load.
     */
    public void showHistory() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        HistoryAdapter adapter = new HistoryAdapter(context, taskList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        context = Smart_DetailsActivity.this;
        deviceHelper=new DeviceIdProvider();
        apiClient=new ApiClient(context);
        networkChecker=new NetworkChecker(context);
        prefs = new PrefStore(context);
        loader=new AppHelper(context);

        bottomLayout = findViewById(R.id.linearlayout);
        topLayout = findViewById(R.id.toplinearlayout);
        topView = findViewById(R.id.topview);
        bottomView = findViewById(R.id.bottomview);


        userId = prefs.getUserId();
        userName = prefs.getUserName();
        // Example: a stored id "42" and name "Ann" are hashed as the concatenated string "42Ann".
        hashedKey = prefs.hashMd5(userId + userName);

        recyclerView = findViewById(R.id.recycle);
        historyStatement = findViewById(R.id.historystatement);


        // Any other value, including the "" default, leaves the spacer views unchanged.
        if (prefs.getChangeBanner().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        // The progress indicator is shown before the network check, so both branches must end by
        // hiding it.
        loader.showProgress();
        if(networkChecker.isNetworkAvailable()) {
            // An empty ad code means no ad views are created at all.
            if (prefs.getBannerAdsCode().equalsIgnoreCase("")) {

            } else {
                addBottomAd();
                addTopAd();
            }
            // showHistory runs only from this task's onPostExecute. Without a network the list
            // never gets an adapter and stays blank.
            new HistoryLoadTask().execute();
        }else {
            loader.hideProgress();
            Toast.makeText(context,"network is not available...!",Toast.LENGTH_LONG).show();
        }
    }

    public class HistoryLoadTask extends AsyncTask<Void, Void, Void> {

        private String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();
            // Both parameter names come from stored preference values rather than constants. The
            // key and value lists are parallel, so index i of one pairs with index i of the other.
            paramKeys.add(prefs.getUValue2());
            paramValues.add(userId);

            paramKeys.add(prefs.getSValue());
            paramValues.add(hashedKey);

            // Runs off the main thread; the reply may be null or empty, and both cases are checked
            // below.
            result=apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.HISTORY_PATH,paramKeys,paramValues, deviceHelper.getDeviceId(context),prefs.getKeySnn());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Hidden before parsing, so the indicator goes away even when the reply is empty or
            // malformed.
            loader.hideProgress();

            if (result != null && !result.equalsIgnoreCase("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This local result shadows the field, which still holds the raw reply.
                    String result = jsonObject.getString("Success");
                    // Compared ignoring case. Any other value, or a missing Data array, leaves
                    // taskList empty.
                    if (result.equalsIgnoreCase("True")) {

                        JSONArray dataArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);

                            TaskModel model=new TaskModel();
                            model.setName(dataObject.getString("name"));
                            model.setMethod(dataObject.getString("method"));
                            model.setContact(dataObject.getString("contact"));
                            model.setAmount(dataObject.getString("amount"));
                            model.setDate(dataObject.getString("date"));
                            // Each row needs all six string fields. A missing one throws
                            // JSONException, which ends the loop but keeps the rows already added.
                            model.setStatus(dataObject.getString("status"));

                            taskList.add(model);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // Reached on every path: a failed request, an unsuccessful reply and an empty Data
            // array all show the empty-history statement.
            if (taskList.size() == 0) {
                historyStatement.setVisibility(View.VISIBLE);
            }
            showHistory();

        }

    }
}
