/*
 * Drives the launcher screen, SmartVeryFirstActivity, against AppServer through the AppTestBase
 * helpers and checks where startup leads. It covers the values stored in prefs, the settings
 * copied from the server, the login or home screen opened, and the update dialog shown when the
 * installed version differs. It also covers no network, unreadable settings, a denied phone-state
 * permission and leaving early. startup() gives the next started intent, which is null in the
 * update case.
 */
package smar.tsitetod.evelop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import smar.tsitetod.evelop.task.Smart_LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTestBase {

    @Test
    public void launcherStoresTheNativeValues() throws Exception {
        startup();
        assertEquals(System.getProperty("server.url"), prefs.getKeyUuu());
        // Only the length of this value, 16 characters, is fixed; its content is not checked.
        assertEquals(16, prefs.getKeySnn().length());
        assertFalse(prefs.getKeyKkk().isEmpty());
        assertEquals("sign", prefs.getSValue());
        assertEquals("sign2", prefs.getSValue2());
        assertEquals("uid", prefs.getUValue());
        assertEquals("uid2", prefs.getUValue2());
    }

    @Test
    public void settingsLandThenLoginOpens() throws Exception {
        Intent next = startup();
        assertEquals(Smart_LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tg://resolve?domain=taskrewards", prefs.getTelegramLink());
        assertEquals("1", prefs.getShowView());
        assertEquals("1", prefs.getChangeBanner());
        // View and click counts are kept as comma-separated strings, not parsed into numbers.
        assertEquals("4,8", prefs.getViewCount());
        assertEquals("2,6", prefs.getViewClick());
        assertEquals("11", prefs.getBannerAdsId());
        assertEquals("21", prefs.getBannerAdsTypeId());
        assertEquals("banner-unit", prefs.getBannerAdsCode());
        assertEquals("interstitial-unit", prefs.getInterstitialAdsCode());
    }

    @Test
    public void loggedInUserGoesHome() throws Exception {
        // With the login flag set before launch, startup skips login and opens the home screen.
        prefs.setLoginFlag(true);
        assertEquals(Smart_HomeActivity.class.getName(), startup().getComponent().getClassName());
    }

    @Test
    public void otherServerVersionOffersTheUpdate() throws Exception {
        // Setting the installed versionName to 0.9 makes it differ from the server's version, so a
        // dialog appears and no screen is opened.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        assertNull(startup());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advancing the clock lets the work posted by the click run before the started intent is
        // read.
        idleFor(1);
        assertEquals("market://details?id=smar.tsitetod.evelop", shadowOf(splash).getNextStartedActivity().getDataString());

        // A second launch shows the dialog again; its negative button must finish the splash
        // without starting anything.
        startup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineToastsNetworkNotAvailable() {
        offline();
        Robolectric.buildActivity(SmartVeryFirstActivity.class).setup();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }

    @Test
    public void unreadableSettingsAreReported() throws Exception {
        JSONObject settings = AppServer.start().data.getJSONObject("settings");
        // Removing Version leaves settings the app cannot read; the finally block puts it back so
        // the server data is left as it was.
        Object version = settings.remove("Version");
        try {
            Robolectric.buildActivity(SmartVeryFirstActivity.class).setup();
            waitUntil(() -> !loading());
            assertEquals("Unable to load settings, please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            settings.put("Version", version);
        }
    }

    @Test
    public void deniedPermissionStillLoadsTheSettings() throws Exception {
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        SmartVeryFirstActivity screen = Robolectric.buildActivity(SmartVeryFirstActivity.class).setup().get();
        // The permission requested must be the first entry of the screen's own permissions array.
        assertEquals(screen.permissions[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Reading and dropping any intent already queued means the next read sees only the one
        // started after the denial.
        shadowOf(screen).getNextStartedActivity();
        // Request code 100 and a denied result are fed to the callback directly, as after the user
        // refuses.
        screen.onRequestPermissionsResult(100, screen.permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Loading goes on in the background, so the test polls until some activity is started.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Smart_LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Launched again after "don't ask again": no request is made, and startup goes on
        assertEquals(Smart_LoginActivity.class.getName(), startup().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayEndsOpensNothing() throws Exception {
        SmartVeryFirstActivity screen = Robolectric.buildActivity(SmartVeryFirstActivity.class).setup().get();
        waitUntil(() -> !loading());
        // Back is pressed after loading ends but before navigation; advancing 3 seconds past that
        // must still start nothing.
        screen.onBackPressed();
        idleFor(3);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
