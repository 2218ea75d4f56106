/*
 * Carries one comment's id, text, datetime, the CommentUser attached to it and a count of its
 * child comments. The constructor sets all five together and each can be replaced afterwards
 * through its setter.
 */
package com.quavonia.shamra.data;

public class CommentingResult {
    private long child_comments_count;
    private long id;
    /**
     * Holds the CommentUser reference exactly as passed in, null included, and getUser() returns
     * that same reference.
     */
    private CommentUser user;
    private String text;
    private String datetime;

    public CommentingResult(long child_comments_count, long id, CommentUser user, String text, String datetime) {
        this.child_comments_count = child_comments_count;
        this.id = id;
        this.user = user;
        this.text = text;
        this.datetime = datetime;
    }

    public long getChild_comments_count() {
        return child_comments_count;
    }

    public String getDatetime() {
        return datetime;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setChild_comments_count(long child_comments_count) {
        this.child_comments_count = child_comments_count;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }
}
