/*
 * Holds one chat message: string id and text, the sending ChatUser, a long datetime and seen
 * value, and its ConversationID. Two flags, failed and sending, are not constructor arguments and
 * only change through their setters.
 */
package com.quavonia.shamra.data;

public class ChatMessage {
    private String id;
    private String text;
    private ChatUser user;
    private long datetime;
    /**
     * Starts false for every newly constructed message.
     */
    private boolean failed;
    /**
     * A long, not a boolean; stored and returned as given.
     */
    private long seen;
    private ConversationID conversation;
    /**
     * Like failed, it is false after construction.
     */
    private boolean sending;

    /**
     * User and conversation are kept as the references passed in.
     */
    public ChatMessage(String id, String text, ChatUser user, long datetime, long seen, ConversationID conversation) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.datetime = datetime;
        this.seen = seen;
        this.conversation = conversation;
    }

    public ConversationID getConversation() {
        return conversation;
    }

    public long getDatetime() {
        return datetime;
    }

    public String getId() {
        return id;
    }

    public long getSeen() {
        return seen;
    }

    public String getText() {
        return text;
    }

    public ChatUser getUser() {
        return user;
    }

    /**
     * Returns false until setFailed(true) is called.
     */
    public boolean isFailed() {
        return failed;
    }

    public boolean isSending() {
        return sending;
    }

    public void setConversation(ConversationID conversation) {
        this.conversation = conversation;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeen(long seen) {
        this.seen = seen;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }
}
