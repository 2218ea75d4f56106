/*
 * Pairs a list of NewsNotification with a flag saying whether more exist. The flag is stored in
 * more but read and written through hasNext and setHasNext.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class NotificationsResult {

    private List<NewsNotification> notifications;

    private boolean more;

    public NotificationsResult(List<NewsNotification> notifications, boolean more) {
        this.notifications = notifications;
        this.more = more;
    }

    public List<NewsNotification> getNotifications() {
        return notifications;
    }

    public boolean hasNext() {
        return more;
    }

    public void setHasNext(boolean more) {
        this.more = more;
    }

    public void setNotifications(List<NewsNotification> notifications) {
        this.notifications = notifications;
    }
}
