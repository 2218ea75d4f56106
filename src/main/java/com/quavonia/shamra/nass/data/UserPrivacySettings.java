/*
 * Holds four on/off privacy flags, for phone number, profile photo, profile visibility and email,
 * each with a getter and a setter.
 */
package com.quavonia.shamra.nass.data;

public class UserPrivacySettings {

    private boolean phoneNumber;
    private boolean profilePhoto;
    private boolean profileVisibilty;
    private boolean email;

    /**
     * The argument order is phone number, profile photo, visibility, email. All four are boolean,
     * so swapping two arguments still compiles.
     */
    public UserPrivacySettings(boolean phoneNumber, boolean profilePhoto, boolean profileVisibilty, boolean email) {
        this.phoneNumber = phoneNumber;
        this.profilePhoto = profilePhoto;
        this.profileVisibilty = profileVisibilty;
        this.email = email;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isPhoneNumber() {
        return phoneNumber;
    }

    public boolean isProfilePhoto() {
        return profilePhoto;
    }

    public boolean isProfileVisibilty() {
        return profileVisibilty;
    }

    /**
     * The parameter is named emailVisibilty, but it sets the email flag, which isEmail reads back.
     */
    public void setEmail(boolean emailVisibilty) {
        this.email = emailVisibilty;
    }

    public void setPhoneNumber(boolean phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePhoto(boolean profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setProfileVisibilty(boolean profileVisibilty) {
        this.profileVisibilty = profileVisibilty;
    }
}
