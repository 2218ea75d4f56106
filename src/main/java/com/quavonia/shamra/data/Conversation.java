package com.quavonia.shamra.data;

/**
 * Describes one conversation: a string id, a next_link string, a ChatUser, the last ChatMessage,
 * an unseen count and an enabled flag. The constructor sets all six and each has its own setter,
 * and no setter touches another field, so replacing last_message leaves unseen_num as it was.
 */
public class Conversation {
    private String id;
    private String next_link;
    private ChatUser user;
    private ChatMessage last_message;
    /**
     * No range check is made on this count; it is stored exactly as given by the constructor or
     * setUnseen_num.
     */
    private int unseen_num;
    private boolean enabled;

    public Conversation(String id, String next_link, ChatUser user, ChatMessage last_message, int unseen_num, boolean enabled) {
        this.id = id;
        this.next_link = next_link;
        this.user = user;
        this.last_message = last_message;
        this.unseen_num = unseen_num;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public ChatMessage getLast_message() {
        return last_message;
    }

    public String getNext_link() {
        return next_link;
    }

    public ChatUser getUser() {
        return user;
    }

    public int getUnseen_num() {
        return unseen_num;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_message(ChatMessage last_message) {
        this.last_message = last_message;
    }

    public void setNext_link(String next_link) {
        this.next_link = next_link;
    }

    public void setUnseen_num(int unseen_num) {
        this.unseen_num = unseen_num;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }
}
