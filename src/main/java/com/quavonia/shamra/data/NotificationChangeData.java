/*
 * Wraps a single Subscribes value as user_subscribe; the constructor and setter store it and the
 * getter returns it unchanged.
 */
package com.quavonia.shamra.data;

public class NotificationChangeData {

    private Subscribes user_subscribe;

    public NotificationChangeData(Subscribes user_subscribe) {
        this.user_subscribe = user_subscribe;
    }

    public Subscribes getUser_subscribe() {
        return user_subscribe;
    }

    public void setUser_subscribe(Subscribes user_subscribe) {
        this.user_subscribe = user_subscribe;
    }
}
