/*
 * Holds one comment as a mutable bean: the fields passed to the constructor, six boolean flags
 * that start false and change only through setters, and the comment's own reply data (a list of
 * Replay items, a ReplyListAdapter and a page counter). No field is derived from another, so
 * setting replies leaves replays_count and totals as they were, and callers must keep related
 * fields in step themselves.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.adapters.ReplyListAdapter;

import java.util.List;

public class Comment {
    private long id;
    private String text;
    private String datetime;
    private String user_pic;
    private String username;
    /**
     * totals is a long, but the constructor takes an int, so values built through the constructor
     * stay within the int range; setTotals accepts the full long range.
     */
    private long totals;
    /**
     * These counts and votes are kept as the raw strings given to the constructor, with no parsing
     * or validation here, so code converting them to numbers must handle null or non-numeric text.
     */
    private String replays_count;
    private String votes;
    private String yes;
    private String no;
    private String my_vote;
    private String first_name;
    private String last_name;
    private String gender;

    /**
     * None of these three flags or the three below is a constructor parameter, so every new
     * Comment starts with all six false.
     */
    private boolean is_new = false;
    private boolean opened = false;
    private boolean image_loaded = false;

    private boolean updating = false;
    private boolean deleting = false;
    private boolean replying = false;

    /**
     * replies and replyAdapter stay null until their setters are called, so readers must check for
     * null first; replies_page starts at 0.
     */
    private List<Replay> replies;
    private ReplyListAdapter replyAdapter;
    private int replies_page = 0;

    /**
     * Sets every server-supplied field; the six flags, reply list, adapter and page counter keep
     * their defaults.
     */
    public Comment(long id, String text, String datetime, String user_pic, String username, int totals, String replays_count, String votes, String yes, String no, String my_vote, String first_name, String last_name, String gender) {
        this.id = id;
        this.text = text;
        this.datetime = datetime;
        this.user_pic = user_pic;
        this.username = username;
        this.totals = totals;
        this.replays_count = replays_count;
        this.votes = votes;
        this.yes = yes;
        this.no = no;
        this.my_vote = my_vote;
        this.first_name = first_name;
        this.last_name = last_name;
        this.gender = gender;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMy_vote() {
        return my_vote;
    }

    public String getNo() {
        return no;
    }

    public String getReplays_count() {
        return replays_count;
    }

    public List<Replay> getReplies() {
        return replies;
    }

    public int getReplies_page() {
        return replies_page;
    }

    public ReplyListAdapter getReplyAdapter() {
        return replyAdapter;
    }

    public String getText() {
        return text;
    }

    public long getTotals() {
        return totals;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUsername() {
        return username;
    }

    public String getVotes() {
        return votes;
    }

    public String getYes() {
        return yes;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isImage_loaded() {
        return image_loaded;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isReplying() {
        return replying;
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * The accessor for is_new is named is_new() rather than following the isX pattern the other
     * flags use.
     */
    public boolean is_new() {
        return is_new;
    }


    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage_loaded(boolean image_loaded) {
        this.image_loaded = image_loaded;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMy_vote(String my_vote) {
        this.my_vote = my_vote;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setReplays_count(String replays_count) {
        this.replays_count = replays_count;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getReplies().
     */
    public void setReplies(List<Replay> replies) {
        this.replies = replies;
    }

    public void setReplies_page(int replies_page) {
        this.replies_page = replies_page;
    }

    public void setReplyAdapter(ReplyListAdapter replyAdapter) {
        this.replyAdapter = replyAdapter;
    }

    public void setReplying(boolean replying) {
        this.replying = replying;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTotals(long totals) {
        this.totals = totals;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }
}
