/*
 * Holds extra profile details: a name, a sticker file, three social account strings, a score, an
 * email and a cell number, all as strings. Everything is set in the constructor. Only score has a
 * setter, so it is the single value that can change afterwards.
 */
package com.quavonia.shamra.nass.data;

public class UserExtraData {

    private String arName;
    private String stickerFile;
    private String facebookAccount;
    private String googleAccount;
    private String twitterAccount;
    private String score;
    private String email;
    private String cell;

    public UserExtraData(String arName, String stickerFile, String facebookAccount, String googleAccount, String twitterAccount, String score, String email, String cell) {
        this.arName = arName;
        this.stickerFile = stickerFile;
        this.facebookAccount = facebookAccount;
        this.googleAccount = googleAccount;
        this.twitterAccount = twitterAccount;
        this.score = score;
        this.email = email;
        this.cell = cell;
    }

    public String getArName() {
        return arName;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAccount() {
        return facebookAccount;
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public String getScore() {
        return score;
    }

    public String getStickerFile() {
        return stickerFile;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    /**
     * Stores the new score as given with no check, so null or non-numeric text is accepted.
     */
    public void setScore(String score) {
        this.score = score;
    }
}
