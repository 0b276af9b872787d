package smar.tsitetod.evelop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import appserver.AppServer;
import smar.tsitetod.evelop.core.ApiClient;
import smar.tsitetod.evelop.core.ApiConstants;
import smar.tsitetod.evelop.core.ApiEndpoints;
import smar.tsitetod.evelop.core.PrefStore;
import smar.tsitetod.evelop.task.Smart_LoginActivity;

import java.util.ArrayList;

/**
 * Starts the server stand-in, and the app as a user would: the launcher with the phone-state
 * permission granted.
 */
public abstract class AppTestBase {

    protected Application app;
    protected PrefStore prefs;
    protected SmartVeryFirstActivity splash;
    private ExecutorService background;

    @Before
    public void startServer() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefStore(app);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        background = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    // Requests still running end in this test, not in the next one
    @After
    public void finishRequests() throws InterruptedException {
        background.shutdown();
        background.awaitTermination(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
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

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Whether a loading indicator still covers the screen
    protected static boolean loading() {
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing();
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
        login(mobile, "secret1");
        waitUntil(() -> prefs.isLoggedIn());
    }

    // The login screen, after a tap on login with this mobile and password
    protected Smart_LoginActivity login(String mobile, String password) {
        Smart_LoginActivity screen = start(Smart_LoginActivity.class);
        type(screen, R.id.login_mobileno, mobile);
        type(screen, R.id.login_password, password);
        screen.findViewById(R.id.login).performClick();
        return screen;
    }

    protected void register(String name, String mobile, String password, String referral) {
        post(ApiConstants.REGISTER_PATH, ApiConstants.USERNAME_KEY, name, ApiConstants.MOBILE_KEY, mobile,
                ApiConstants.PASSWORD_KEY, password, ApiConstants.REFERRAL_KEY, referral);
    }

    // Asks the server stand-in directly, with names and values in turn
    protected String post(String path, String... pairs) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            names.add(pairs[i]);
            values.add(pairs[i + 1]);
        }
        String answer = new ApiClient(app).postRequest(ApiEndpoints.getBaseUrl() + path, names, values, "test", prefs.getKeySnn());
        assertTrue(answer, answer.contains("\"Success\":\"true\""));
        return answer;
    }

    // The logged-in user's views done on the server, each worth the reward
    protected void doViews(int count) {
        for (int i = 0; i < count; i++) {
            post(ApiConstants.VIEW_ENDPOINT, prefs.getUValue2(), prefs.getUserId());
        }
    }
}
