/*
 * One person entry in a people search result. It holds a username, first and last name, gender,
 * image, birthdate, city, cell, address, three social account strings and a score, all as strings.
 * Everything is set through the constructor. Score is the only field with a setter, so it is the
 * single value that can change after construction.
 */
package com.quavonia.shamra.nass.data;

public class SearchData {

    private String username;
    private String firstName;
    private String lastName;
    private String gender;
    private String image;
    private String birthdate;
    private String city;
    private String cell;
    private String address;
    private String facebookAccount;
    private String twitterAccount;
    private String googleAccount;
    private String score;

    public SearchData(String username, String firstName, String lastName, String gender, String image, String birthdate, String city, String cell, String address, String facebookAccount, String twitterAccount, String googleAccount, String score) {
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.image = image;
        this.birthdate = birthdate;
        this.city = city;
        this.cell = cell;
        this.address = address;
        this.facebookAccount = facebookAccount;
        this.twitterAccount = twitterAccount;
        this.googleAccount = googleAccount;
        this.score = score;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getCell() {
        return cell;
    }

    public String getCity() {
        return city;
    }

    public String getFacebookAccount() {
        return facebookAccount;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public String getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public String getScore() {
        return score;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Replaces the score exactly as given, with no parsing or check, so null or any text is
     * stored.
     */
    public void setScore(String score) {
        this.score = score;
    }
}
