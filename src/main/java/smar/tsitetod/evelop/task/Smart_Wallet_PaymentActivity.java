/*
 * Shows the user's wallet balance and sends recharge requests for an amount typed by the user.
 * onCreate wires the views and helpers, adds banners when allowed, and starts BalanceLoadTask,
 * which writes the returned balance into balanceText. The submit button rejects an empty amount
 * and otherwise starts RechargeTask. That task posts the user id, contact, amount and checksum; on
 * success it starts a fresh BalanceLoadTask so that the shown balance updates. Both tasks share
 * the userId and checksum computed once in onCreate.
 */
package smar.tsitetod.evelop.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class Smart_Wallet_PaymentActivity extends AppCompatActivity {
    private Context  context;
    private ApiClient apiClient;
    private AppHelper progressHelper;
    private NetworkChecker networkChecker;
    private TextView balanceText;
    private PrefStore prefsStore;
    private EditText amountInput;
    private Button submitButton;
    private View topView ,bottomView;
    private LinearLayout bottomAdLayout,topAdLayout;
    /**
     * All three are read from preferences once in onCreate; the checksum is the MD5 of user id
     * plus user name.
     */
    private String checksum,userId,contact;
    private DeviceIdProvider deviceIdProvider;

    public Smart_Wallet_PaymentActivity() {
    }

    /**
     * Builds a standard banner from the stored ad unit code and adds it to the top layout; the
     * view is not kept.
     */
    public void addTopAd() {
        AdView adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.prefsStore.getBannerAdsCode());
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.topAdLayout.addView(adView, params);
    }

    public void addBottomAd() {
        AdView adView = new AdView(this.context);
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
     * The helpers and preferences must be created before the ad, balance and button code below,
     * because all of that code reads them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallet__payment);
        this.context = this;
        this.apiClient = new ApiClient(this.context);
        this.deviceIdProvider = new DeviceIdProvider();
        this.progressHelper = new AppHelper(this.context);
        this.networkChecker = new NetworkChecker(this.context);
        this.prefsStore = new PrefStore(this.context);
        this.bottomAdLayout = findViewById(R.id.linearlayout);
        this.topAdLayout = findViewById(R.id.toplinearlayout);
        this.amountInput = findViewById(R.id.editrecharge);
        this.submitButton = findViewById(R.id.submitrecharge);
        this.balanceText = this.findViewById(R.id.totalcount);
        this.topView = this.findViewById(R.id.topview);
        this.bottomView =this.findViewById(R.id.bottomview);

        this.contact = this.prefsStore.getContact();
        this.userId = this.prefsStore.getUserId();
        this.checksum = this.prefsStore.hashMd5(this.userId + this.prefsStore.getUserName());

        // A stored "1" reveals the spacer views around the content.
        if (this.prefsStore.getChangeBanner().equalsIgnoreCase("1")) {

        this.topView.setVisibility(View.VISIBLE);
        this.bottomView.setVisibility(View.VISIBLE);
        }

        // Progress is shown before the network check; the no-network branch and BalanceLoadTask's
        // result handler both hide it.
        this.progressHelper.showProgress();
        if (this.networkChecker.isNetworkAvailable()) {

            if (!this.prefsStore.getBannerAdsCode().equalsIgnoreCase("")) {
                this.addBottomAd();
                this.addTopAd();
            }

            (new Smart_Wallet_PaymentActivity.BalanceLoadTask()).execute();
        } else {
            this.progressHelper.hideProgress();
            Toast.makeText(this.context, "Network not available", Toast.LENGTH_LONG).show();
        }

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only an empty field is rejected here; any other text is sent to the server
                // exactly as typed.
                if (Smart_Wallet_PaymentActivity.this.amountInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(Smart_Wallet_PaymentActivity.this.context, "please! enter valid amount", Toast.LENGTH_LONG).show();
                } else {
                    // The progress indicator shown here is hidden either in the no-network branch
                    // or when RechargeTask finishes.
                    Smart_Wallet_PaymentActivity.this.progressHelper.showProgress();
                    if (Smart_Wallet_PaymentActivity.this.networkChecker.isNetworkAvailable()) {
                        (new Smart_Wallet_PaymentActivity.RechargeTask()).execute();
                    } else {
                        Smart_Wallet_PaymentActivity.this.progressHelper.hideProgress();
                        Toast.makeText(Smart_Wallet_PaymentActivity.this.context, "network is not available...!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    /**
     * Fetches the balance off the UI thread and shows it on the UI thread; the response field
     * carries the raw body between the two phases.
     */
    public class BalanceLoadTask extends AsyncTask<Void,Void,Void> {

        String response = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the user id and checksum under key names from preferences to the balance endpoint.
         */
        protected Void fetchBalance(Void... params) {
            ArrayList<String> parameterKeys = new ArrayList();
            ArrayList<String> parameterValues = new ArrayList();
            parameterKeys.add(Smart_Wallet_PaymentActivity.this.prefsStore.getUValue2());
            parameterValues.add(Smart_Wallet_PaymentActivity.this.userId);
            parameterKeys.add(Smart_Wallet_PaymentActivity.this.prefsStore.getSValue());
            parameterValues.add(Smart_Wallet_PaymentActivity.this.checksum);
            this.response = Smart_Wallet_PaymentActivity.this.apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.WALLET_BALANCE_PATH,
                    parameterKeys,
                    parameterValues,
                    Smart_Wallet_PaymentActivity.this.deviceIdProvider.getDeviceId(Smart_Wallet_PaymentActivity.this.context),
                    Smart_Wallet_PaymentActivity.this.prefsStore.getKeySnn());
            return null;
        }

        /**
         * Runs on the UI thread; it hides progress first, so a bad or empty reply still clears the
         * indicator.
         */
        protected void showBalance(Void aVoid) {
            super.onPostExecute(aVoid);
            Smart_Wallet_PaymentActivity.this.progressHelper.hideProgress();
            if (this.response != null && !this.response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                        // The balance is shown as the server sent it, for example "120.50" becomes
                        // "Total Amount: ₹120.50".
                        Smart_Wallet_PaymentActivity.this.balanceText.setText("Total Amount: \u20b9" + dataObject.getString("current_balance"));
                    } else {
                        Toast.makeText(Smart_Wallet_PaymentActivity.this.context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException exception) {

                }

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchBalance(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showBalance(aVoid);
        }
    }

    /**
     * Sends one recharge request and then, on success, starts a new balance load.
     */
    public class RechargeTask extends AsyncTask<Void,Void,Void> {

        String response = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds parallel key and value lists, in which each value sits at the same index as its
         * key, then posts them with the device id and the stored key.
         */
        protected Void submitRecharge(Void... params) {
            ArrayList<String> parameterKeys = new ArrayList();
            ArrayList<String> parameterValues = new ArrayList();
            parameterKeys.add(Smart_Wallet_PaymentActivity.this.prefsStore.getUValue2());
            parameterValues.add(Smart_Wallet_PaymentActivity.this.userId);
            parameterKeys.add(ApiConstants.PARAM_RECHARGE_FLAG);
            parameterValues.add("1");
            parameterKeys.add(ApiConstants.PARAM_CONTACT);
            parameterValues.add(contact);
            parameterKeys.add(ApiConstants.PARAM_AMOUNT);
            // The amount is read from the EditText when the background work runs, not when the
            // button was pressed.
            parameterValues.add(Smart_Wallet_PaymentActivity.this.amountInput.getText().toString());
            parameterKeys.add(Smart_Wallet_PaymentActivity.this.prefsStore.getSValue());
            parameterValues.add(Smart_Wallet_PaymentActivity.this.checksum);
            this.response = Smart_Wallet_PaymentActivity.this.apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.WALLET_RECHARGE_PATH,
                    parameterKeys,
                    parameterValues,
                    Smart_Wallet_PaymentActivity.this.deviceIdProvider.getDeviceId(Smart_Wallet_PaymentActivity.this.context),
                    Smart_Wallet_PaymentActivity.this.prefsStore.getKeySnn());
            return null;
        }

        /**
         * Runs on the UI thread; it hides progress and then shows the server's "Msg" whichever way
         * the request went.
         */
        protected void handleRechargeResult(Void aVoid) {
            super.onPostExecute(aVoid);
            Smart_Wallet_PaymentActivity.this.progressHelper.hideProgress();
            if (this.response != null && !this.response.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(this.response);
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                        Toast.makeText(Smart_Wallet_PaymentActivity.this.context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                        (new Smart_Wallet_PaymentActivity.BalanceLoadTask()).execute();
                        Smart_Wallet_PaymentActivity.this.amountInput.setText("");
                    } else {
                        // The amount field is cleared on failure as well as on success.
                        Smart_Wallet_PaymentActivity.this.amountInput.setText("");
                        Toast.makeText(Smart_Wallet_PaymentActivity.this.context, jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException exception) {
                }


            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return submitRecharge(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            handleRechargeResult(aVoid);
        }
    }
}
