// Stand-in for OneSignal's SDK (not served here), its part alone: the service that receives a push
// as an Intent with the extras "title" and "body", hands it to onNotificationProcessing, and shows
// the notification that displayNotification builds.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a notification built from the Intent's title and body extras only when the subclass calls
 * displayNotification and ignores what onNotificationProcessing returns, whereas OneSignal's own
 * service displays the push itself when that method returns false.
 */
public abstract class NotificationExtenderService extends Service {

    private static final String CHANNEL_ID = "push";
    private static int lastNotificationId;
    private OSNotificationReceivedResult received;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notificationReceivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            received = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
            onNotificationProcessing(received);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(received.title)
                .setContentText(received.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult(++lastNotificationId);
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }
}
