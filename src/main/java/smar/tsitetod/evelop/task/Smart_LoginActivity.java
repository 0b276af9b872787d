/*
 * Signs a user in. The button handler reads the typed mobile number and password, the device
 * model, the stored IMEI values and a fresh random token, then starts LoginTask if the network is
 * up. LoginTask posts these as parallel key and value lists. On a successful JSON reply it
 * decrypts the user id with the stored key, writes the session into PrefStore and replaces itself
 * with the home screen. The register link opens the registration screen without finishing this
 * one.
 */
package smar.tsitetod.evelop.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.Smart_HomeActivity;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.AppHelper;
import smar.tsitetod.evelop.core.AesCrypto;
import smar.tsitetod.evelop.core.DeviceIdProvider;
import smar.tsitetod.evelop.core.NetworkChecker;
import smar.tsitetod.evelop.core.PrefStore;

public class Smart_LoginActivity extends AppCompatActivity {

    private ApiClient apiClient;
    private Context context;
    private EditText mobileInput,passwordInput;
    private Button loginButton;
    private TextView registerLink;
    private String mobile,password,model,token,uuid,imei,imei2;
    private DeviceIdProvider deviceHelper;
    private PrefStore prefs;
    private AppHelper loader;
    private NetworkChecker networkChecker;

    /**
     * Picks each character at random from the current uuid field, so uuid must be set first; a
     * null uuid throws a NullPointerException. A 36-character UUID string supplies hex digits and
     * '-'.
     */
    public String randomString(int length) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int iq = 0; iq < length; iq++)
            sb.append(uuid.charAt(rnd.nextInt(uuid.length())));
        return sb.toString();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = Smart_LoginActivity.this;
        apiClient=new ApiClient(context);
        deviceHelper=new DeviceIdProvider();
        prefs=new PrefStore(getApplicationContext());
        networkChecker=new NetworkChecker(getApplicationContext());
        loader=new AppHelper(this);
        mobileInput = findViewById(R.id.login_mobileno);
        passwordInput = findViewById(R.id.login_password);
        registerLink = findViewById(R.id.txtfoeregister);
        loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loader.showProgress();
                mobile = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                model = Build.MODEL;
                // A new UUID on every tap makes the random characters differ per attempt. It is
                // assigned before the randomString calls that read it.
                uuid= UUID.randomUUID().toString();

                // Example: 2 random characters, then the 32-character hex MD5, then 1 random
                // character, giving a 35-character token.
                token=randomString(2)+prefs.hashMd5(ApiClient.buildKey(context)+mobile+ApiEndpoints.getHashSalt())+randomString(1);
                imei = prefs.getImei();
                imei2 = prefs.getImei2();

                if (networkChecker.isNetworkAvailable()){
                    new LoginTask().execute();
                } else {
                    // Hidden here because no task will run to hide it.
                    loader.hideProgress();
                    Toast.makeText(getApplicationContext(),"network is not available",Toast.LENGTH_LONG).show();
                }
            }
        });

        // open registration screen
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent m = new Intent(getApplicationContext(), Smart_RegistrationActivity.class);
                // The login screen stays on the back stack, so Back returns to it.
                startActivity(m);
            }
        });

    }


    public class LoginTask extends AsyncTask<Void, Void, Void> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> urlKey = new ArrayList<>();
            ArrayList<String> urlValue = new ArrayList<>();

            urlKey.add(ApiConstants.KEY_MOBILE);
            urlValue.add(mobile);
            urlKey.add(ApiConstants.KEY_PASSWORD);
            urlValue.add(password);
            urlKey.add(ApiConstants.KEY_MODEL);
            urlValue.add(model);
            urlKey.add(ApiConstants.KEY_TOKEN);
            urlValue.add(token);
            urlKey.add(ApiConstants.KEY_IMEI);
            urlValue.add(imei);
            // Three entries with the fixed value "temp" are sent along with the real fields.
            urlKey.add(ApiConstants.KEY_FIRST_TEMP);
            urlValue.add("temp");
            urlKey.add(ApiConstants.KEY_SECOND_TEMP);
            urlValue.add("temp");
            urlKey.add(ApiConstants.KEY_THIRD_TEMP);
            urlValue.add("temp");
            urlKey.add(ApiConstants.KEY_IMEI2);
            urlValue.add(imei2);

            // Runs off the main thread; result may be null, which onPostExecute checks.
            result = apiClient.postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.LOGIN_PATH,urlKey,urlValue, deviceHelper.getDeviceId(context),prefs.getKeySnn());

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Hidden before parsing, so the indicator disappears whatever the reply holds.
            loader.hideProgress();

            try {
                if (result != null && !result.equalsIgnoreCase("")) {
                    JSONObject mainObject = new JSONObject(result);
                    String suc = mainObject.getString("Success");

                    if (suc.equalsIgnoreCase("true")) {
                        Toast.makeText(Smart_LoginActivity.this, "" + mainObject.getString("Message"), Toast.LENGTH_LONG).show();
                        // Decryption happens before any write. If it throws because of bad Base64
                        // or a wrong key length, the catch below skips every session write; the
                        // success toast has already been shown.
                        String id = AesCrypto.decrypt(mainObject.getString("UserId"), prefs.getKeySnn());
                        prefs.setUserId(id);
                        prefs.setUserName(mainObject.getString("Name"));
                        prefs.setReferralCode(mainObject.getString("ref_code"));
                        // Stores the mobile number as typed, not a value taken from the reply.
                        prefs.setContact(mobile);
                        prefs.setLoginFlag(true);
                        // randomString(6) reuses the UUID generated by this login tap.
                        prefs.setDeviceUuid(randomString(6));


                        Intent m = new Intent(Smart_LoginActivity.this, Smart_HomeActivity.class);
                        startActivity(m);
                        // finish removes the login screen, so Back from home does not return to
                        // it.
                        finish();

                    } else {
                        Toast.makeText(Smart_LoginActivity.this, "" + mainObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }


    }

}
