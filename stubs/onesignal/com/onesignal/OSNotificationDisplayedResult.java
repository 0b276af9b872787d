// Stand-in for OneSignal's SDK (not served here): the notification that was shown.
package com.onesignal;

public class OSNotificationDisplayedResult {

    public final int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
