/*
 * Holds a page of notifications and a flag that tells whether more can be requested.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class MessagesResult {

    private List<Notification> notifications;
    private boolean more;

    public MessagesResult(List<Notification> notifications, boolean more){
        this.notifications = notifications;
        this.more = more;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public boolean hasNext() {
        return more;
    }

    /**
     * Changes the flag that hasNext returns; the flag is independent of the notification list and
     * is never derived from its size.
     */
    public void setHasNext(boolean more) {
        this.more = more;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
