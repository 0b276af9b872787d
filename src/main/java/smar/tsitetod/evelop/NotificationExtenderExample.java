/*
 * Adjusts each incoming push notification before it is shown. It attaches an extender that sets
 * the builder's colour, displays the notification through the service, and logs the id of the
 * displayed notification.
 */
package smar.tsitetod.evelop;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class NotificationExtenderExample extends NotificationExtenderService
{
    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult notificationReceivedResult) {
        final NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(final NotificationCompat.Builder builder) {
                // The hex literal goes through BigInteger because its value exceeds
                // Integer.MAX_VALUE, so Integer.parseInt would throw. intValue keeps only the low
                // 32 bits, which gives the packed colour int.
                return builder.setColor(new BigInteger("FFFF0000", 16).intValue());
            }
        };
        Log.d("OneSignalExample", "Notification displayed with id: " + this.displayNotification(overrideSettings).androidNotificationId);
        // Returning true reports the notification as handled, after it has already been displayed
        // above.
        return true;
    }
}
