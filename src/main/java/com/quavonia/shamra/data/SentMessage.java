/*
 * Describes one message: its id, text, sender, seen flag, conversation id and a numeric datetime.
 * All values are stored as given and can be replaced through setters.
 */
package com.quavonia.shamra.data;

public class SentMessage {

    /**
     * seen is a string, not a boolean, so callers must compare its text to decide whether the
     * message was read.
     */
    private String id, text, user, seen, conversation_id;
    /**
     * A long with no unit fixed here; callers must know whether it counts seconds or milliseconds.
     */
    private long datetime;

    /**
     * Five String parameters come before datetime, so the compiler cannot check their order.
     */
    public SentMessage(String id, String text, String user, String seen, String conversation_id, long datetime) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.seen = seen;
        this.conversation_id = conversation_id;
        this.datetime = datetime;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public long getDatetime() {
        return datetime;
    }

    public String getId() {
        return id;
    }

    public String getSeen() {
        return seen;
    }

    public String getText() {
        return text;
    }

    public String getUser() {
        return user;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
