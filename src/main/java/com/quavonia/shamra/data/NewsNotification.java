/*
 * Holds one news item delivered as a notification, built on Notification with the kind fixed to
 * "news". The constructor fills the content fields. The id, user_id, label, read and is_new fields
 * are set afterwards through setters and start as 0, 0, "", false and true.
 */
package com.quavonia.shamra.data;

public class NewsNotification extends Notification {

    private String description;

    private String date_time;

    private String thumbnail;

    private String url;

    private String source;

    private String type;

    private long id;

    private long user_id;

    private String label = "";

    private boolean read = false;

    private boolean is_new = true;

    public NewsNotification(String title, String description, String date_time, String thumbnail,
                            String url, String source, String type) {
        // The superclass gets "news" plus description, title and date_time. Title is kept only
        // there, while description and date_time are also stored in this class.
        super("news", description, title, date_time);
        this.description = description;
        this.date_time = date_time;
        this.thumbnail = thumbnail;
        this.url = url;
        this.source = source;
        this.type = type;
    }

    public String getDate_time() {
        return date_time;
    }

    /**
     * Changes only this class's date_time; the value passed to the superclass constructor stays as
     * it was.
     */
    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setUserID(long user_id) {
        this.user_id = user_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean is_new() {
        return is_new;
    }
}
