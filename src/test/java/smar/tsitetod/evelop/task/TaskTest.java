/*
 * Tests Smart_MainFragment, which shows one fragment at a time in R.id.frame: the TaskFragment
 * with status counts, or the view, click or install task it routes to. taskScreen logs in a new
 * user, does the given number of views, opens the screen once its status has loaded and keeps the
 * controller for pause and resume. A press on next first starts an interstitial AdActivity unless
 * next() has set the interstitial preference. Each task case then drives its timer, ad tap or
 * package broadcast and checks the result reported.
 */
package smar.tsitetod.evelop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import smar.tsitetod.evelop.AppTestBase;
import smar.tsitetod.evelop.R;

@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppTestBase {

    /**
     * Kept by taskScreen so the interstitial case can pause and resume the screen around the ad.
     */
    private ActivityController<Smart_MainFragment> controller;

    // The task screen of a new user who has done this many view tasks, with its status loaded
    private Smart_MainFragment taskScreen(String mobile, int views) throws InterruptedException {
        loggedInUser("Tara", mobile, "REF0");
        doViews(views);
        controller = Robolectric.buildActivity(Smart_MainFragment.class).setup();
        Smart_MainFragment screen = controller.get();
        // The view limit field stays empty until the status reply arrives, so its text marks the
        // screen as loaded.
        waitUntil(() -> text(screen, R.id.viewtask).length() > 0);
        return screen;
    }

    private static String text(Smart_MainFragment screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Fragment shown(Smart_MainFragment screen) {
        // Pending transactions run first so the fragment found is the one last committed.
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    // Next, with no interstitial, opens this task
    private void next(Smart_MainFragment screen, Class<? extends Fragment> task) {
        prefs.setChangeInterstitial("1");
        screen.findViewById(R.id.gonext).performClick();
        assertEquals(task, shown(screen).getClass());
    }

    // A tap on the first banner ad of the task shown
    private static void openAd(Smart_MainFragment screen) {
        ((ViewGroup) shown(screen).getView().findViewById(R.id.toplinearlayout)).getChildAt(0).performClick();
    }

    @Test
    public void statusShowsLimitsAndDoneCounts() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000001", 3);
        // Limits of 10 views, 1 install and 2 clicks, against the 3 views done before the screen
        // opened.
        assertEquals("10", text(screen, R.id.viewtask));
        assertEquals("3", text(screen, R.id.complete_view));
        assertEquals("1", text(screen, R.id.downloadtask));
        assertEquals("0", text(screen, R.id.complete_download));
        assertEquals("2", text(screen, R.id.clicktask));
        assertEquals("0", text(screen, R.id.complete_click));
    }

    @Test
    public void routeByProgressPicksTheNextTask() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000002", 0);
        TaskFragment tasks = (TaskFragment) shown(screen);
        // The table requires: 2 views lead to the click task, 4 to install, 2 clicks with no views
        // back to the view task, and at 10 views clicks come next until 2, then install.
        Object[][] cases = {
                // views, clicks, installs, rejected installs: the task that opens
                {2, 0, 0, 0, ClickTaskFragment.class},
                {4, 0, 0, 0, InstallFragment.class},
                {0, 2, 0, 0, BannerFragment.class},
                {10, 1, 0, 0, ClickTaskFragment.class},
                {10, 2, 0, 0, InstallFragment.class},
        };
        for (Object[] c : cases) {
            prefs.setSuccessView(c[0].toString());
            prefs.setSuccessClick(c[1].toString());
            prefs.setSuccessInstall(c[2].toString());
            prefs.setRejectInstall(c[3].toString());
            // Every case routes from the same TaskFragment, and the fragments opened stay on the
            // back stack until the pop below.
            tasks.routeByProgress();
            assertEquals(Arrays.toString(c), c[4], shown(screen).getClass());
        }
        prefs.setSuccessView("10");
        prefs.setSuccessClick("2");
        prefs.setRejectInstall("1");
        // A null name with flag 1, POP_BACK_STACK_INCLUSIVE, pops every task fragment opened
        // above, leaving TaskFragment shown.
        screen.getSupportFragmentManager().popBackStackImmediate(null, 1);
        // With 10 views, 2 clicks and one rejected install every task is done, so routing only
        // toasts and keeps TaskFragment shown.
        tasks.routeByProgress();
        assertEquals("your task has been completed..!", ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, shown(screen));
    }

    @Test
    public void interstitialShowsFirstThenTheNextTask() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000003", 0);
        // With the preference unset, the press starts the ad activity and leaves TaskFragment in
        // place.
        screen.findViewById(R.id.gonext).performClick();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(shown(screen) instanceof TaskFragment);

        // The screen is paused while the ad is in front; a tap finishes the ad, which reports
        // onAdClosed, and on resume the view task must be shown.
        controller.pause();
        AdActivity interstitial = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(interstitial.isFinishing());
        controller.resume();
        assertTrue(shown(screen) instanceof BannerFragment);
    }

    @Test
    public void viewTaskSubmitsAfterItsSeconds() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000004", 0);
        next(screen, BannerFragment.class);
        // The view task's seconds pass as the clock advances 3 seconds; its submit is then
        // awaited.
        idleFor(3);
        waitUntil(() -> "View task done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", prefs.getSuccessView());
        assertTrue(shown(screen) instanceof TaskFragment);
    }

    @Test
    public void leavingWhileTheViewIsSubmittedIsSafe() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000007", 0);
        next(screen, BannerFragment.class);
        List<Runnable> requests = new ArrayList<>();
        // Background tasks are queued instead of run, so the submit can be held until after back
        // is pressed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        idleFor(3);
        // After 3 seconds exactly one request is queued: the view submit.
        assertEquals(1, requests.size());
        screen.onBackPressed();
        // The held request runs after leaving, and idling the main looper delivers its result,
        // which must still record the view.
        requests.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals("1", prefs.getSuccessView());
        assertTrue(shown(screen) instanceof TaskFragment);
    }

    @Test
    public void offlineTasksAreNotLeftLoading() throws Exception {
        startup();
        offline();
        Robolectric.buildActivity(Smart_MainFragment.class).setup();
        assertFalse(loading());
    }

    @Test
    public void clickTaskSubmitsWhenTheAdStaysOpen() throws Exception {
        Smart_MainFragment screen = taskScreen("9200000005", 2);
        next(screen, ClickTaskFragment.class);
        openAd(screen);
        idleFor(3);
        // The wait holds until the latest dialog is one with an OK button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okbutton) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your click task is complete.", ((TextView) dialog.findViewById(R.id.taskstatement)).getText().toString());
        dialog.findViewById(R.id.okbutton).performClick();
        assertTrue(shown(screen) instanceof TaskFragment);
    }

    @Test
    public void installTaskReportsTheAddedPackage() throws Exception {
        // Four views make next() open the install task, as in the routing table above.
        Smart_MainFragment screen = taskScreen("9200000006", 4);
        next(screen, InstallFragment.class);
        openAd(screen);

        // A 2 MiB temporary file serves as the installed package's APK, so 2 * 1024 * 1024 bytes
        // is reported as 2.0 MB.
        File apk = File.createTempFile("quiz", ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(2 * 1024 * 1024);
        }
        PackageInfo quiz = new PackageInfo();
        quiz.packageName = "com.example.quiz";
        quiz.applicationInfo = new ApplicationInfo();
        quiz.applicationInfo.packageName = quiz.packageName;
        quiz.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(quiz);
        // The package is installed before the broadcast so that, when the broadcast arrives, its
        // APK path and size can be found.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.quiz")));

        waitUntil(() -> "Install task done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Install of com.example.quiz (2.0 MB) recorded.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.taskstatement)).getText().toString());
    }
}
