/*
 * Collects sign-up details, checks them locally and posts them to the registration endpoint.
 * Tapping register copies the field texts into member strings, reads device data, generates a
 * fresh UUID and builds hashToken; randomString depends on that UUID. validateForm then gates the
 * request. RegisterTask sends the member strings as parallel key and value lists and shows the
 * server's message, closing the screen on success.
 */
package smar.tsitetod.evelop.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class Smart_RegistrationActivity extends AppCompatActivity {

    //get activity objects
    private EditText usernameField;
    private EditText mobileField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText referralField;
    private Button registerButton;
    private CheckBox termsCheckBox;
    /**
     * Tapping it opens the privacy policy link stored in preferences.
     */
    private TextView privacyLink;


    private ApiClient apiClient;
    private AppHelper loadingDialog;
    private NetworkChecker networkChecker;
    private DeviceIdProvider deviceIdProvider;
    private PrefStore prefs;
    private Context context;

    //declare properties
    private String username, mobileNumber, password, confirmPassword, referralCode, deviceModel;
    /**
     * uuid is reassigned on every register tap and is the only character pool for randomString.
     * hashToken is rebuilt on every tap, before validation runs.
     */
    private String imei, hashToken, imei2, uuid;

    //Generate random string
    public String randomString(int i) {
        // Each of the i characters is picked independently and uniformly from the 36-character
        // UUID string, which includes hex digits and hyphens. For example, randomString(2) on
        // "3f2a-..." could return "a-" or "33". uuid must already be set, or charAt fails.
        Random r = new Random();
        StringBuilder sb = new StringBuilder(i);
        for (int x = 0; x < i; x++) {
            sb.append(uuid.charAt(r.nextInt(uuid.length())));
        }
        return sb.toString();
    }

    //--------------------validate form data------------------
    public String validateForm() {
        // Returns the text "true" or "false" rather than a boolean, and callers compare it
        // ignoring case.
        String isValid = "false";
        EditText view = null;
        String msg = "";

        // The field checks run in order and stop at the first failure, so only that one field gets
        // an error. For example, username "ab" with mobile "123" marks only the username field.
        if (username.isEmpty() || username.length() < 3) {
            view = usernameField;
            msg = "username must have 3 character!";
        } else if (mobileNumber.isEmpty() || (mobileNumber.length() < 10) || mobileNumber.length() > 10) {
            view = mobileField;
            msg = "enter valid mobile number!";
        } else if (password.isEmpty() || password.length() < 6) {
            view = passwordField;
            msg = "password must have 6 character long!";
        } else if (confirmPassword.isEmpty()||!confirmPassword.equals(password)) {
            view = confirmPasswordField;
            msg = "retype your password correctly!";
        } else {
            isValid = "true";
        }


        // Referral and terms are checked only after all field checks pass, and their failures are
        // reported with a toast instead of a field error.
        if (isValid.equalsIgnoreCase("true")) {
            if (referralCode.isEmpty()) {
                isValid = "false";
                Toast.makeText(context, "please enter valid referral code.", Toast.LENGTH_LONG).show();
            } else {
                if (termsCheckBox.isChecked()) {
                    isValid = "true";
                } else {
                    isValid = "false";
                    Toast.makeText(context, "plese agree with Terms of Servie & Privacy Policy.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // view is set in every failing branch above, so it is not null when isValid is "false"
            // here.
            view.setError(msg);
        }

        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        //set fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //initialize objects
        context = Smart_RegistrationActivity.this;
        apiClient = new ApiClient(context);
        deviceIdProvider = new DeviceIdProvider();
        loadingDialog = new AppHelper(Smart_RegistrationActivity.this);
        // Network and preference helpers get the application context, while the dialog gets the
        // activity, since a dialog needs an activity window.
        networkChecker = new NetworkChecker(getApplicationContext());
        prefs = new PrefStore(getApplicationContext());


        usernameField = findViewById(R.id.reg_username);
        mobileField = findViewById(R.id.reg_mobileno);
        passwordField = findViewById(R.id.reg_password);
        confirmPasswordField = findViewById(R.id.reg_confirmpass);
        referralField = findViewById(R.id.reg_refferal);
        registerButton = findViewById(R.id.register);
        termsCheckBox = findViewById(R.id.ckeckbox);
        privacyLink = findViewById(R.id.regtxt);

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The link comes from preferences. An intent with no handler is caught and
                    // reported with a toast.
                    Intent marketintent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getPrivacyPolicyLink()));
                    startActivity(marketintent);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(Smart_RegistrationActivity.this, "No app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are read again on each tap into member fields, which RegisterTask
                // reads later on its background thread.
                username = usernameField.getText().toString();
                mobileNumber = mobileField.getText().toString();
                password = passwordField.getText().toString();
                confirmPassword = confirmPasswordField.getText().toString();
                referralCode = referralField.getText().toString();

                //get device information
                deviceModel = Build.MODEL;
                imei = prefs.getImei();
                imei2 = prefs.getImei2();
                uuid = UUID.randomUUID().toString();

                //generate token code
                hashToken = randomString(1) + prefs.hashMd5(ApiClient.buildKey(context) + mobileNumber + ApiClient.getRequestSalt()) + randomString(2);

                //validate user inputs
                if (validateForm().equalsIgnoreCase("true")) {
                    // Shown only after validation passes. The offline branch hides it at once, and
                    // otherwise RegisterTask.onPostExecute hides it.
                    loadingDialog.showProgress();
                    if (networkChecker.isNetworkAvailable()) {
                        new RegisterTask().execute();
                    } else {
                        loadingDialog.hideProgress();
                        Toast.makeText(Smart_RegistrationActivity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    //---------------------------------send registration task------------------------
    public class RegisterTask extends AsyncTask<Void, Void, Void> {
        String responseJson = "";

        public RegisterTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // keys and value are parallel lists: entry i of one pairs with entry i of the other.
            // Every add must therefore be made in matching pairs and in the same order.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> value = new ArrayList<>();

            //prepare data request
            keys.add(ApiConstants.USERNAME_KEY);
            value.add(username);
            keys.add(ApiConstants.MOBILE_KEY);
            value.add(mobileNumber);
            // This key is always sent with an empty value.
            keys.add(ApiConstants.EMPTY_VALUE_KEY);
            value.add("");
            keys.add(ApiConstants.PASSWORD_KEY);
            value.add(password);
            keys.add(ApiConstants.DEVICE_MODEL_KEY);
            value.add(deviceModel);
            keys.add(ApiConstants.REFERRAL_KEY);
            value.add(referralCode);
            keys.add(ApiConstants.TOKEN_KEY);
            value.add(hashToken);
            keys.add(ApiConstants.IMEI_KEY);
            value.add(imei);
            // These two keys are always sent with the literal value "temp".
            keys.add(ApiConstants.PLACEHOLDER_KEY);
            value.add("temp");
            keys.add(ApiConstants.SECOND_PLACEHOLDER_KEY);
            value.add("temp");
            keys.add(ApiConstants.IMEI2_KEY);
            value.add(imei2);

            //send request to apiClient
            responseJson = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.REGISTER_PATH, keys, value, deviceIdProvider.getDeviceId(context), prefs.getKeySnn());

            return null;
        }

        //handle response here
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.hideProgress();

            // Any failure, such as a missing "Success" or "Message" key or malformed JSON, is
            // swallowed. The user then sees no message and stays on the screen.
            try {
                if (responseJson != null && !responseJson.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    String resultObj = jsonObject.getString("Success");
                    // A case-insensitive "true" shows the server message and closes the screen.
                    // Any other value shows the message and leaves the form filled so the user can
                    // retry.
                    if (resultObj.equalsIgnoreCase("true")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("Message") + "", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("Message") + "", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
