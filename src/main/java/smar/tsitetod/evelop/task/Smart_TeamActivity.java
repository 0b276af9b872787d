/*
 * Shows the current user's team as a vertical list, optionally framed by two banner ads. onCreate
 * reads the user id and builds an MD5 token from preferences. It then shows a progress dialog and,
 * when online, adds the ads and starts LoadTeamTask. That task posts the id and token in the
 * background, and on the main thread parses the reply into teamMembers and binds the list.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.Model.TeamModel;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.adapter.TeamListAdapter;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class Smart_TeamActivity extends AppCompatActivity {
    //get objects
    private Context context;
    private ApiClient apiClient;
    private DeviceIdProvider deviceIdProvider;
    private NetworkChecker networkChecker;
    private PrefStore prefs;
    private AppHelper loadingDialog;

    //Array lists
    private ArrayList<TeamModel> teamMembers = new ArrayList<>();


    //get values
    private String userId, token;

    //get view objects
    private LinearLayout topBannerLayout, bottomBannerLayout;
    /**
     * Made visible only when the change-banner preference is "1"; otherwise they keep their layout
     * visibility.
     */
    private View topView, bottomView;

    //objects
    private RecyclerView recyclerView;


    /**
     * Builds a standard banner for the ad unit stored in preferences, with a fixed test-device id
     * added to the request, and appends it to the top layout. Each call adds another AdView.
     */
    public void addTopAd() {

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder ad = new AdRequest.Builder();
        ad.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(ad.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topBannerLayout.addView(adView, params);
    }


    /**
     * Same as addTopAd, using the same ad unit, but appends the banner to the bottom layout.
     */
    public void addBottomAd() {

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getBannerAdsCode());
        AdRequest.Builder ad = new AdRequest.Builder();
        ad.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adView.loadAd(ad.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomBannerLayout.addView(adView, params);
    }

    /**
     * Uses a single-column vertical list over the same teamMembers list that LoadTeamTask fills.
     */
    public void setupRecycler()
    {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        TeamListAdapter adapter = new TeamListAdapter(context,teamMembers);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        context=Smart_TeamActivity.this;
        deviceIdProvider =new DeviceIdProvider();
        prefs = new PrefStore(context);
        networkChecker = new NetworkChecker(context);
        loadingDialog = new AppHelper(context);
        apiClient = new ApiClient(context);
        recyclerView = findViewById(R.id.recycle_team);

        topBannerLayout = findViewById(R.id.toplinearlayout);
        bottomBannerLayout = findViewById(R.id.linearlayout);

        topView = findViewById(R.id.topview);
        bottomView = findViewById(R.id.bottomview);




        //get data
        userId=prefs.getUserId();
        // The same recipe as the other screens: MD5 of the token prefix followed by the request
        // salt.
        token=prefs.hashMd5(AppHelper.getTokenPrefix() + ApiClient.getRequestSalt());


        //set data
        if (prefs.getChangeBanner().equalsIgnoreCase("1")) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        loadingDialog.showProgress();
        if (networkChecker.isNetworkAvailable()){
            // Ads are added only when an ad unit is stored. The bottom banner is added first,
            // though each banner goes into its own layout.
            if (!prefs.getBannerAdsCode().equalsIgnoreCase("")) {
                addBottomAd();
                addTopAd();
            }
            new LoadTeamTask().execute();
        }

        else{
            loadingDialog.hideProgress();
            Toast.makeText(context,"network is not available...!",Toast.LENGTH_LONG).show();
        }
    }

    public class LoadTeamTask extends AsyncTask<Void, Void, Void>{

        String responseJson = "";

        public LoadTeamTask()
        {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // Two pairs are sent: the user id under its fixed key, and the token under the key
            // name read from preferences. Index i in keys pairs with index i in values.
            keys.add(ApiConstants.USER_ID_KEY);
            values.add(userId);
            keys.add(prefs.getSValue());
            values.add(token);

            responseJson = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.TEAM_PATH, keys, values, deviceIdProvider.getDeviceId(context), prefs.getKeySnn());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.hideProgress();

            //handle response here
            if (responseJson != null && !responseJson.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        // This reply uses "Data" with a capital D, and only each member's "name"
                        // is read. If element 3 of 5 has no name, the first two are kept and
                        // parsing stops there.
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i=0; i<jsonArray.length();i++){
                            JSONObject obj=jsonArray.getJSONObject(i);

                            //add data to model and array list
                            TeamModel teamModel= new TeamModel();
                            teamModel.setName(obj.getString("name"));
                            teamMembers.add(teamModel);
                        }
                    }
                    else {
                        // When "Success" is not "true", the server's message is shown briefly. A
                        // missing message throws and is swallowed by the catch below.
                        Toast.makeText(context,jsonObject.getString("Message")+"",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ignored) {
                }
            }
            // Runs whether parsing succeeded or not, so the list shows every member added before
            // any failure.
            setupRecycler();
        }
    }
}
