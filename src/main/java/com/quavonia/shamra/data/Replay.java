/*
 * Pairs one reply's data, fixed by the constructor, with three list-state flags that only the
 * setters change. The text, author and datetime of a reply therefore stay as they were built.
 */
package com.quavonia.shamra.data;

/**
 * A reply to a comment, with the replying user's name, picture and gender, plus the list state
 * flags of the replies dialog.
 */
public class Replay {

    private long id;
    private String text;
    private String datetime;
    private String username;
    /**
     * user_pic holds the author's picture reference as text, next to the names and gender used to
     * show the author.
     */
    private String user_pic;
    private String firstName;
    private String lastName;
    private String gender;

    /**
     * These flags are not constructor arguments, so each new Replay starts with all three set to
     * false.
     */
    private boolean is_new = false;
    private boolean image_loaded = false;
    private boolean deleting = false;

    public Replay(long id, String text, String datetime, String username, String user_pic, String firstName, String lastName, String gender) {
        this.id = id;
        this.text = text;
        this.datetime = datetime;
        this.username = username;
        this.user_pic = user_pic;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getText() {
        return text;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isImage_loaded() {
        return image_loaded;
    }

    /**
     * Unlike the other flag getters, this one drops the usual is prefix and is named after the
     * field itself.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public void setImage_loaded(boolean image_loaded) {
        this.image_loaded = image_loaded;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
