/*
 * One notification as the notification list shows it: its date-time text and its message, both
 * kept and returned unchanged as strings.
 */
package smar.tsitetod.evelop.Model;

public class NotifyModel {

    private String datetime, notification;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
