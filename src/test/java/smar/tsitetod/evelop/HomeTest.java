/*
 * Drives the home screen after startup, mostly with a registered, logged-in user. The tests check
 * that drawer rows open the right screens or links, that hide flags hide rows, and that back
 * closes the drawer before the exit dialog. They also check that the notifications fragment loads
 * its list, shows a statement when empty, and does not stay loading offline. Links are checked
 * from the intents the shadow records, not by opening them.
 */
package smar.tsitetod.evelop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smar.tsitetod.evelop.task.Smart_DetailsActivity;
import smar.tsitetod.evelop.task.Smart_MainFragment;
import smar.tsitetod.evelop.task.Smart_MoreAppActivity;
import smar.tsitetod.evelop.task.Smart_TeamActivity;
import smar.tsitetod.evelop.task.Smart_Wallet_PaymentActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each tap sees only the
     * intent its own click started; a row that starts nothing gives null.
     */
    private Intent tap(Smart_HomeActivity home, int row) {
        home.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void installTelegram() {
        // Registering the package with the shadow PackageManager is what switches the telegram row
        // from the store page to the stored link.
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
    }

    @Test
    public void eachRowDoesItsJob() throws Exception {
        loggedInUser("Hari", "9100000001", "REF0");
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        assertEquals(Smart_MainFragment.class.getName(), screen(tap(home, R.id.nav_task)));
        assertEquals(Smart_Wallet_PaymentActivity.class.getName(), screen(tap(home, R.id.nav_wallet)));
        assertEquals(Smart_DetailsActivity.class.getName(), screen(tap(home, R.id.nav_history)));
        assertEquals(Smart_TeamActivity.class.getName(), screen(tap(home, R.id.nav_myteam)));
        assertEquals(Smart_MoreAppActivity.class.getName(), screen(tap(home, R.id.nav_moreapp)));
        // Before telegram is installed, the row opens its store page; after installTelegram the
        // same row opens the link kept in prefs.
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", tap(home, R.id.nav_telegram).getDataString());
        installTelegram();
        assertEquals(prefs.getTelegramLink(), tap(home, R.id.nav_telegram).getDataString());
        assertEquals(prefs.getSubscribeLink(), tap(home, R.id.nav_subscribe).getDataString());
        assertEquals(prefs.getPrivacyPolicyLink(), tap(home, R.id.nav_privacypolicy).getDataString());
        assertEquals("market://details?id=smar.tsitetod.evelop", tap(home, R.id.nav_rateus).getDataString());
        // The share row starts a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = tap(home, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + prefs.getReferralCode()));
        // Home reopens itself and finishes the current instance.
        assertEquals(Smart_HomeActivity.class.getName(), screen(tap(home, R.id.nav_home)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void linksThatNoAppOpensAreToldOf() throws Exception {
        startup();
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        // With activity checks on, a start that no activity resolves fails, and the screen shows a
        // toast instead.
        shadowOf(app).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();
        for (int row : new int[] {R.id.nav_telegram, R.id.nav_subscribe, R.id.nav_privacypolicy}) {
            home.findViewById(row).performClick();
            assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        }
        installTelegram();
        home.findViewById(R.id.nav_telegram).performClick();
        // Three toasts come from the loop, plus one from the installed telegram row, whose link
        // still no app handles: 3 + 1 = 4.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
    }

    @Test
    public void hideFlagsHideTheirRows() throws Exception {
        loggedInUser("Gita", "9100000002", "REF0");
        // Checked before the flags change, so the GONE state below comes from the flags and not
        // from the layout.
        assertEquals(View.VISIBLE, start(Smart_HomeActivity.class).findViewById(R.id.nav_telegram).getVisibility());
        // "1" hides each row along with the view listed after it.
        prefs.setHideLink("1");
        prefs.setHideSubscribeLink("1");
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        for (int id : new int[] {R.id.nav_telegram, R.id.telegramview, R.id.nav_subscribe, R.id.subscribeview}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() throws Exception {
        loggedInUser("Om", "9100000003", "REF0");
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation and idled, so it is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        idleFor(1);
        home.onBackPressed();
        // The drawer slides as it is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            home.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the drawer, so either no dialog is showing or the latest
        // dialog has no exit buttons.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton) == null);

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No dismisses the dialog and keeps home open; a third back asks again, and yes finishes
        // it.
        exit.findViewById(R.id.nobutton).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertTrue(home.isFinishing());
    }

    private RecyclerView notifications(Smart_HomeActivity home) throws InterruptedException {
        // The fragment tagged "hello" loads its list in the background, so the adapter appears
        // only after the request returns; the extra second lets the rows lay out.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("hello").getView().findViewById(R.id.recycle_notify);
        waitUntil(() -> list.getAdapter() != null);
        idleFor(1);
        return list;
    }

    @Test
    public void notificationsAreListed() throws Exception {
        loggedInUser("Lata", "9100000004", "REF0");
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        RecyclerView list = notifications(home);
        // The server returns two notifications here; row 0 has the date-time and row 1 the message
        // checked below.
        assertEquals(2, list.getChildCount());
        assertEquals("2026-12-01 09:00", ((TextView) list.getChildAt(0).findViewById(R.id.notify_datetime)).getText().toString());
        assertEquals("Recharges are paid within 24 hours.", ((TextView) list.getChildAt(1).findViewById(R.id.notify_text)).getText().toString());

        // A new view of the same fragment loads the list again, in place of the old one
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentByTag("hello");
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        // Two, not four: the reload replaces the rows rather than adding to them.
        assertEquals(2, notifications(home).getAdapter().getItemCount());
    }

    @Test
    public void noNotificationsShowTheStatement() throws Exception {
        // With no login, the list gets zero rows and the statement view is shown.
        startup();
        Smart_HomeActivity home = start(Smart_HomeActivity.class);
        RecyclerView list = notifications(home);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notifystatement).getVisibility());
    }

    @Test
    public void offlineNotificationsAreNotLeftLoading() throws Exception {
        startup();
        // Offline is set before the screen starts, so the fragment's load meets no network: it
        // shows the toast and must not leave a loading dialog up.
        offline();
        start(Smart_HomeActivity.class);
        assertEquals("network is not available...!", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }
}
