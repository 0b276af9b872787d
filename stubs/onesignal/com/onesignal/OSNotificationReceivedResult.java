// Stand-in for OneSignal's SDK (not served here): a push as the app receives it.
package com.onesignal;

public class OSNotificationReceivedResult {

    final String title, body;

    OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
