/*
 * Holds a user's account and profile data, from names and contact details to login flags, tokens
 * and subscribed categories. Several pairs of accessors with different names share one field, such
 * as getPhone and getCell or getFirstName and getFirst_name. The notification flag is kept as the
 * string 1 or 0 behind boolean accessors. Whenever birthdate is set through the constructor or
 * either birthdate setter, set_date_values parses it with ShamraUtils.parseDate and caches year,
 * month and day.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class User {
    private long id;
    private String username;
    private String password;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private String birthdate;
    private String cell;
    private String image;
    private String city;
    private String preferredCity;
    private boolean remembered;
    private boolean logged;
    /**
     * Stored as a string; the constructor and setNotification write only 1 or 0, and
     * isNotification reads it back.
     */
    private String notification;
    /**
     * Starts as an empty string rather than null, and keeps that value unless setSalt is called.
     */
    private String salt = "";
    private boolean isCustomer;
    /**
     * Read and written only through getKey and setKey.
     */
    private String astro_auth_token;
    /**
     * year, month and day start at 0 and change only when set_date_values parses birthdate without
     * an exception.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private boolean social = false;
    private String otherCityInfo;
    private List<Category> subscribes;
    private String chat_token;
    private String pass_change;
    private String contset;
    private String network;

    public User(long id, String username, String password, String email, String firstName, String lastName,
                String gender, String birthdate, String cell, String city, String preferredCity,
                boolean remembered, boolean logged, String image, boolean notification, boolean isCustomer) {

        this.id = id;
        this.username = username;
        this.password = password;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.birthdate = birthdate;
        this.cell = cell;
        this.image = image;
        this.city = city;
        this.preferredCity = preferredCity;
        this.remembered = remembered;
        this.logged = logged;
        // The boolean becomes the 1 or 0 string that isNotification compares against.
        this.notification = notification ? "1" : "0";
        this.isCustomer = isCustomer;

        // Runs last, after birthdate is assigned, because it parses that field. Field initializers
        // have already set year, month and day to 0, so a failed parse leaves them at 0.
        set_date_values();
    }

    /**
     * Same field as getBirthdate; both names return birthdate.
     */
    public String getBirth_date() {
        return birthdate;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCell() {
        return cell;
    }

    public String getChat_token() {
        return chat_token;
    }

    public String getCity() {
        return city;
    }

    public String getContset() {
        return contset;
    }

    public int getDay() {
        return day;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirst_name() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns astro_auth_token; no getter exists under that field's own name.
     */
    public String getKey() {
        return astro_auth_token;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLast_name() {
        return lastName;
    }

    public int getMonth() {
        return month;
    }

    public String getNetwork() {
        return network;
    }

    public String getOtherCityInfo() {
        return otherCityInfo;
    }

    public String getPass_change() {
        return pass_change;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Another name for getCell: both return cell.
     */
    public String getPhone() {
        return cell;
    }

    public String getPreferredCity() {
        return preferredCity;
    }

    public String getSalt() {
        return salt;
    }

    public List<Category> getSubscribes() {
        return subscribes;
    }

    public String getUsername() {
        return username;
    }

    public int getYear() {
        return year;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public boolean isLogged() {
        return logged;
    }

    /**
     * True only for the exact string 1; null or any other value gives false.
     */
    public boolean isNotification() {
        return notification != null && notification.equals("1");
    }

    public boolean isRemembered() {
        return remembered;
    }

    public boolean isSocial() {
        return social;
    }

    /**
     * Like setBirthdate, this updates birthdate and then recomputes year, month and day from it.
     */
    public void setBirth_date(String birth_date) {
        this.birthdate = birth_date;
        set_date_values();
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
        set_date_values();
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setChat_token(String chat_token) {
        this.chat_token = chat_token;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContset(String contset) {
        this.contset = contset;
    }

    public void setCustomer(boolean customer) {
        isCustomer = customer;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirst_name(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKey(String astro_auth_token) {
        this.astro_auth_token = astro_auth_token;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLast_name(String last_name) {
        this.lastName = last_name;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Stores the flag as 1 or 0 to match how the constructor writes it.
     */
    public void setNotification(boolean notification) {
        this.notification = notification ? "1" : "0";
    }

    public void setOtherCityInfo(String otherCityInfo) {
        this.otherCityInfo = otherCityInfo;
    }

    public void setPass_change(String pass_change) {
        this.pass_change = pass_change;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Writes the same cell field as setCell.
     */
    public void setPhone(String phone) {
        this.cell = phone;
    }

    public void setPreferredCity(String preferredCity) {
        this.preferredCity = preferredCity;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSocial(boolean social) {
        this.social = social;
    }

    public void setSubscribes(List<Category> subscribes) {
        this.subscribes = subscribes;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Public, so callers may run it again; it reads birthdate each time rather than taking an
     * argument.
     */
    public void set_date_values() {
        try {
            // If parseDate throws or returns null, none of the three fields change, so they keep
            // the values from the last successful parse, or 0.
            Date date = ShamraUtils.parseDate(birthdate);

            year = date.getYear();
            month = date.getMonth();
            day = date.getDay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
