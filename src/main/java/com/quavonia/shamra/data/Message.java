package com.quavonia.shamra.data;

/**
 * A row of the Messages table: a notification kept for one user.
 */
public class Message extends Notification {

    private long user_id;

    public Message(String category, String message, long user_id, String title, String timestamp) {
        super(category, message, title, timestamp);
        this.user_id = user_id;
    }

    public long getUser_id() {
        return user_id;
    }
}
