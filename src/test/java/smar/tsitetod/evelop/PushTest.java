/*
 * Checks that a push intent carrying a title and body resolves to NotificationExtenderExample and
 * that running the service posts one notification with that title, that body and a red accent
 * colour. The notification id is read from the last word of the first log line under the service's
 * tag, and the manager must hold the same notification under that id.
 */
package smar.tsitetod.evelop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushShowsARedNotificationUnderTheReturnedId() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName())
                .putExtra("title", "Bonus day").putExtra("body", "Every task pays double today.");
        // The query resolves services by action and package, so get(0) throws if no service is
        // declared for this action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(NotificationExtenderExample.class.getName(), services.get(0).serviceInfo.name);

        // startCommand(0, 1) passes flags 0 and start id 1; the checks below run with no wait, so
        // the notification must be posted within this call.
        Robolectric.buildService(NotificationExtenderExample.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Bonus day", shadowOf(notification).getContentTitle().toString());
        assertEquals("Every task pays double today.", shadowOf(notification).getContentText().toString());
        // 0xFFFF0000 is opaque red in ARGB.
        assertEquals(0xFFFF0000, notification.color);
        String logged = ShadowLog.getLogsForTag("OneSignalExample").get(0).msg;
        // The id is the text after the last space, so a message ending in " 7" gives 7; parseInt
        // throws if that text is not a number.
        int id = Integer.parseInt(logged.substring(logged.lastIndexOf(' ') + 1));
        assertEquals(notification, shadowOf(manager).getNotification(id));
    }
}
