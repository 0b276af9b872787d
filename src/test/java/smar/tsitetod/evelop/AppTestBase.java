package smar.tsitetod.evelop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.PrefStore;
import smar.tsitetod.evelop.task.Smart_LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts the server stand-in, and the app as a user would: the launcher with the phone-state
 * permission granted.
 */
public abstract class AppTestBase {

    protected Application app;
    protected PrefStore prefs;
    protected SmartVeryFirstActivity splash;

    @Before
    public void startServer() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefStore(app);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    // Runs the main looper, and the clock by step, until the condition holds
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Startup through the launcher until it opens the next screen; returns that screen's intent
    protected Intent startup() throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SmartVeryFirstActivity.class, launcher).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialogShown());
        return shadowOf(splash).peekNextStartedActivity();
    }

    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // A new registered user, logged in through the login screen
    protected void loggedInUser(String name, String mobile, String referral) throws InterruptedException {
        startup();
        register(name, mobile, "secret1", referral);
        Smart_LoginActivity login = start(Smart_LoginActivity.class);
        type(login, R.id.login_mobileno, mobile);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> prefs.isLoggedIn());
    }

    protected String register(String name, String mobile, String password, String referral) {
        ArrayList<String> names = new ArrayList<>(Arrays.asList(ApiConstants.USERNAME_KEY, ApiConstants.MOBILE_KEY, ApiConstants.PASSWORD_KEY, ApiConstants.REFERRAL_KEY));
        ArrayList<String> values = new ArrayList<>(Arrays.asList(name, mobile, password, referral));
        String answer = new ApiClient(app).postRequest(ApiEndpoints.getBaseUrl() + ApiConstants.REGISTER_PATH, names, values, "test", prefs.getKeySnn());
        assertNotNull(answer);
        return answer;
    }
}
