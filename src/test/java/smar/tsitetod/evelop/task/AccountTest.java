/*
 * Exercises the wallet, recharge history, team and more-apps screens for a logged-in test user
 * against AppServer. Small helpers read a TextView's text, wait for a RecyclerView to get its
 * adapter, open the wallet and wait until its total shows a given balance, and submit a recharge
 * amount. The balance comes from view tasks done through doViews: these cases show 2 per view, so
 * 3 views give 6 and 1 view gives 2.
 */
package smar.tsitetod.evelop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import smar.tsitetod.evelop.AppTestBase;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.core.ApiConstants;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private RecyclerView loaded(android.app.Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // The adapter is set once the reply arrives; the extra second of idling lets the rows lay
        // out so getChildCount counts them.
        waitUntil(() -> list.getAdapter() != null);
        idleFor(1);
        return list;
    }

    private Smart_Wallet_PaymentActivity wallet(String balance) throws InterruptedException {
        Smart_Wallet_PaymentActivity screen = start(Smart_Wallet_PaymentActivity.class);
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.totalcount).equals("Total Amount: \u20b9" + balance));
        return screen;
    }

    private static void recharge(Smart_Wallet_PaymentActivity screen, String amount) {
        type(screen, R.id.editrecharge, amount);
        screen.findViewById(R.id.submitrecharge).performClick();
    }

    @Test
    public void rechargeShowsTheMessageReloadsAndClears() throws Exception {
        loggedInUser("Veer", "9300000001", "REF0");
        doViews(3);
        // Three views give a starting balance of 6; a recharge of 4 must leave 2 once the screen
        // reloads.
        Smart_Wallet_PaymentActivity screen = wallet("6");
        recharge(screen, "4");
        waitUntil(() -> "Recharge request of 4 submitted".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for 2 confirms the balance was reloaded after the request, and the amount field
        // must then be cleared.
        wallet("2");
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.editrecharge));
    }

    @Test
    public void emptyAndTooLargeAmountsAreRefused() throws Exception {
        loggedInUser("Neha", "9300000002", "REF0");
        doViews(1);
        Smart_Wallet_PaymentActivity screen = wallet("2");
        // An empty amount is refused before any request, so its toast is checked without waiting.
        recharge(screen, "");
        assertEquals("please! enter valid amount", ShadowToast.getTextOfLatestToast());
        // 50 is above the balance of 2; this refusal arrives asynchronously, so its toast is
        // awaited, then the balance must still read 2.
        recharge(screen, "50");
        waitUntil(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        wallet("2");
    }

    @Test
    public void offlineScreensAreNotLeftLoading() throws Exception {
        startup();
        offline();
        for (Class<? extends android.app.Activity> type : Arrays.asList(Smart_DetailsActivity.class, Smart_TeamActivity.class, Smart_MoreAppActivity.class)) {
            start(type);
            // The class name is the assertion message, so a failure names the screen left loading.
            assertFalse(type.getSimpleName(), loading());
        }
        Smart_Wallet_PaymentActivity screen = start(Smart_Wallet_PaymentActivity.class);
        assertFalse(loading());
        // Offline, the recharge is refused with a toast and the loading state must not stay on.
        recharge(screen, "4");
        assertEquals("network is not available...!", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }

    @Test
    public void historyListsTheRechargesOrItsStatement() throws Exception {
        loggedInUser("Ira", "9300000003", "REF0");
        Smart_DetailsActivity empty = start(Smart_DetailsActivity.class);
        // With no recharges yet the list is empty and the statement view shows in its place.
        assertEquals(0, loaded(empty, R.id.recycle).getChildCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.historystatement).getVisibility());

        doViews(2);
        // Two views give a balance of 4; a recharge of 3 is posted straight to the recharge path
        // with the stored credentials, so the history shows one pending entry for 3.
        post(ApiConstants.WALLET_RECHARGE_PATH, prefs.getUValue2(), prefs.getUserId(), ApiConstants.PARAM_CONTACT, "9300000003", ApiConstants.PARAM_AMOUNT, "3");
        Smart_DetailsActivity screen = start(Smart_DetailsActivity.class);
        RecyclerView list = loaded(screen, R.id.recycle);
        assertEquals(1, list.getChildCount());
        View entry = list.getChildAt(0);
        assertEquals("Ira Recharge 9300000003 3 Pending", text(entry, R.id.history_name) + " " + text(entry, R.id.history_method) + " "
                + text(entry, R.id.history_contact) + " " + text(entry, R.id.history_amount) + " " + text(entry, R.id.history_status));
        // Only the date text's length, ten characters, is fixed.
        assertEquals(10, text(entry, R.id.history_date).length());
        assertEquals(View.GONE, screen.findViewById(R.id.historystatement).getVisibility());
    }

    @Test
    public void teamListsTheUsersWhoUsedTheReferralCode() throws Exception {
        loggedInUser("Dev", "9300000004", "REF0");
        // Two users register with this user's referral code and one with REF0, so the team must
        // list exactly the two, in the order they registered.
        register("Kiran", "9300000005", "secret1", prefs.getReferralCode());
        register("Uma", "9300000006", "secret1", prefs.getReferralCode());
        register("Other", "9300000007", "secret1", "REF0");
        RecyclerView list = loaded(start(Smart_TeamActivity.class), R.id.recycle_team);
        assertEquals(2, list.getChildCount());
        assertEquals("Kiran", text(list.getChildAt(0), R.id.team_name));
        assertEquals("Uma", text(list.getChildAt(1), R.id.team_name));
    }

    @Test
    public void moreAppsShowInThreeColumnsAndOpenTheirLink() throws Exception {
        startup();
        Smart_MoreAppActivity screen = start(Smart_MoreAppActivity.class);
        RecyclerView list = loaded(screen, R.id.moreapprecycle);
        // The grid must use three spans; with four apps the items take more than one row.
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(4, list.getChildCount());
        View steps = list.getChildAt(1);
        assertEquals("Step Counter", text(steps, R.id.app_name));
        // The tap point is the centre of the second item: its position plus half its width and
        // height.
        float x = steps.getX() + steps.getWidth() / 2f, y = steps.getY() + steps.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap goes to the list as a down and an up 10 ms apart through dispatchTouchEvent
        // rather than as performClick on the item.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The item must open its link on the local test server at port 8089.
        assertEquals("http://127.0.0.1:8089/apps/steps", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
