/*
 * Holds a notification's four text fields, all set together by the constructor, and Message
 * extends it with the user the notification belongs to. timestamp is the only field that can
 * change after construction, through setTimestamp.
 */
package com.quavonia.shamra.data;

/**
 * A pushed or stored notification: its category (e.g. "support", "contest", "news", "update"),
 * message, title and timestamp.
 */
public class Notification {

    private String category;
    private String message;
    private String title;
    private String timestamp;

    public Notification(String category, String message, String title, String timestamp) {
        this.category = category;
        this.message = message;
        this.title = title;
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The timestamp is kept as plain text, so a caller must format it before setting it.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
