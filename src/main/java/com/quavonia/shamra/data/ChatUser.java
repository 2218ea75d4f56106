/*
 * Holds a chat participant's username, email, profile_picture and image strings, first and last
 * names, city, other_city_info, cell and gender, plus a reaction count and a reacted flag. Each
 * field has a getter and setter whose names keep the underscore spelling, such as getFirst_name.
 */
package com.quavonia.shamra.data;

public class ChatUser {
    private String username;
    private String email;
    private String profile_picture;
    private String first_name;
    private String last_name;
    /**
     * other_city_info sits alongside city as a separate string; neither is checked against the
     * other.
     */
    private String other_city_info;
    private String cell;
    /**
     * image and profile_picture are separate fields, each stored and returned as given.
     */
    private String image;
    private String gender;
    private String city;
    /**
     * setReacted and setReaction_count are independent; changing one does not touch the other.
     */
    private long reaction_count;
    /**
     * Read through isReacted, following the boolean getter convention.
     */
    private boolean reacted;

    /**
     * Ten String parameters come first in a row, so passing two of them in swapped order compiles
     * without error; the long count and the boolean come last.
     */
    public ChatUser(String username, String email, String profile_picture, String first_name, String last_name, String other_city_info, String cell, String image, String gender, String city, long reaction_count, boolean reacted) {
        this.username = username;
        this.email = email;
        this.profile_picture = profile_picture;
        this.first_name = first_name;
        this.last_name = last_name;
        this.other_city_info = other_city_info;
        this.cell = cell;
        this.image = image;
        this.gender = gender;
        this.city = city;
        this.reaction_count = reaction_count;
        this.reacted = reacted;
    }

    public String getCell() {
        return cell;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getOther_city_info() {
        return other_city_info;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public long getReaction_count() {
        return reaction_count;
    }

    public String getUsername() {
        return username;
    }

    public boolean isReacted() {
        return reacted;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setOther_city_info(String other_city_info) {
        this.other_city_info = other_city_info;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    /**
     * Changes only the flag; reaction_count keeps its value.
     */
    public void setReacted(boolean reacted) {
        this.reacted = reacted;
    }

    public void setReaction_count(long reaction_count) {
        this.reaction_count = reaction_count;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
