/*
 * Shows a three-column grid of apps fetched from the server and opens an app's link when its tile
 * is tapped. onCreate shows a progress dialog and checks the network. It then starts LoadAppsTask,
 * which posts one hashed token, parses the JSON reply into the shared apps list and, on the main
 * thread, hides the dialog and binds the list through setupRecycler. The tap listener reads the
 * same list by adapter position.
 */
package smar.tsitetod.evelop.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import smar.tsitetod.evelop.Model.AppModel;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.adapter.AppListAdapter;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;
import smar.tsitetod.evelop.core.RecyclerTouchListener;

public class Smart_MoreAppActivity extends AppCompatActivity {
    //get objects
    private Context context;
    private ApiClient apiClient;
    private DeviceIdProvider deviceIdProvider;
    private NetworkChecker networkChecker;
    private PrefStore prefs;
    /**
     * Shown at the start of onCreate. It is hidden either in the offline branch or in
     * LoadAppsTask.onPostExecute, so any new exit path must hide it too.
     */
    private AppHelper loadingDialog;

    //Array lists
    private ArrayList<AppModel> apps = new ArrayList<>();

    // objects
    private RecyclerView recyclerView;
    /**
     * Holds the link of the most recently tapped tile. It is overwritten on each tap and starts
     * empty.
     */
    private String selectedUrl ="";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        context=Smart_MoreAppActivity.this;
        apiClient = new ApiClient(this);
        deviceIdProvider =new DeviceIdProvider();
        recyclerView = findViewById(R.id.moreapprecycle);
        networkChecker = new NetworkChecker(this);
        prefs = new PrefStore(this);
        loadingDialog = new AppHelper(this);
        // The progress dialog is shown before the network check, so both branches below are
        // responsible for hiding it.
        loadingDialog.showProgress();
        if (networkChecker.isNetworkAvailable()){
            // The server is asked only while the list is empty. If the list already holds items,
            // they are bound directly without a new request.
            if (apps.size()==0){
                new LoadAppsTask().execute();
            }
            else
                setupRecycler();
        }
        else{
            loadingDialog.hideProgress();
            Toast.makeText(this,"network not available",Toast.LENGTH_LONG).show();
        }
        // Registered even when offline. With no adapter or an empty list no taps reach
        // onItemClick, so the position is always within the list's bounds.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the RecyclerView and matches the index in apps, because
                // the adapter was built over this same list.
                selectedUrl=apps.get(position).getUrl();

                // An ACTION_VIEW intent with no handler throws ActivityNotFoundException. The
                // catch turns that into a toast instead of a crash.
                try {
                    Intent marketintent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl));
                    startActivity(marketintent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        }));

    }

    public void setupRecycler()
    {
        // Three columns laid out vertically. For example, seven apps fill two full rows of three
        // plus one tile on a third row.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list itself, so it shows whatever LoadAppsTask has added by the
        // time this runs.
        AppListAdapter adapter = new AppListAdapter(this,apps);
        recyclerView.setAdapter(adapter);
    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void>{

        String responseJson = "";

        public LoadAppsTask()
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
            // A single key/value pair is sent. The key name comes from preferences, and the value
            // is an MD5 of the token prefix followed by the request salt.
            keys.add(prefs.getSValue());
            values.add(prefs.hashMd5(AppHelper.getTokenPrefix() + ApiClient.getRequestSalt()));

            // A null or empty reply is skipped by the check below, which leaves the list empty.
            // onPostExecute still binds that empty list.
            responseJson = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.MORE_APPS_PATH, keys, values, deviceIdProvider.getDeviceId(context), prefs.getKeySnn());

            if (responseJson != null && !responseJson.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);

                    // getString throws JSONException when "Success" is absent, and that is caught
                    // below. Only a case-insensitive "true" goes on to read "data".
                    String resultObj = jsonObject.getString("Success");
                    if (resultObj.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element needs all four string fields. If element 3 of 5 lacks
                        // "logo", elements 1 and 2 stay in the list, and parsing stops at the
                        // exception.
                        for(int i=0; i<jsonArray.length();i++)
                        {
                            AppModel appListModel=new AppModel();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            appListModel.setName(obj.getString("name"));
                            appListModel.setPackageName(obj.getString("package_name"));
                            appListModel.setLink(obj.getString("link"));
                            appListModel.setLogo(obj.getString("logo"));
                            apps.add(appListModel);
                        }
                    }
                }
                catch (JSONException ignored)
                {}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground finishes. The adapter is therefore
            // created only after all additions to apps are done.
            loadingDialog.hideProgress();
            setupRecycler();

        }
    }
}
