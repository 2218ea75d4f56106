/*
 * Extends Place with contact, schedule and verification details. The constructor forwards sixteen
 * of its values, including hits and descriptionW, to Place's constructor and keeps the rest in
 * this class. Unlike LocalPlace, which uses Time and Day objects, this class keeps hours and
 * holidays as plain strings, and it does no parsing or format checks of its own.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class MyPlace extends Place{

    /**
     * verified is stored as the int it was given; nothing here limits it to 0 or 1.
     */
    private int verified;
    /**
     * Hours, phone numbers and type_id are kept as raw strings, so callers must parse or validate
     * them before using them as times or numbers.
     */
    private String type_id, mobileNumber, landNumber, closing_hour, opening_hour, website, email, twitter, facebook;
    /**
     * holiday is stored as the list reference that was passed in and may be null.
     */
    private List<String> holiday;
    private long city_id;

    /**
     * Argument order matters: hits and descriptionW are the last two parameters here, but the
     * constructor forwards them right after star in the call to Place. Passing them in another
     * position would put values into the wrong Place fields, and the compiler would catch this
     * only where the types differ.
     */
    public MyPlace(int id, String name, double lat, double lng, String address, double score, int gallery,
                   int voice, String thumbnail, String src, String name2, String lang, double myscore,
                   int star, int verified, String type_id, String mobileNumber, String landNumber,
                   String closing_hour, String opening_hour, String website, String email,
                   String twitter, String facebook, List<String> holiday, long city_id, int hits,
                   String descriptionW){
        // The super call must come first, so every Place field is set before the fields of this
        // class are assigned.
        super(id, name, lat, lng, address, score, gallery, voice, thumbnail, src, name2, lang,
                myscore, star, hits, descriptionW);
        this.verified = verified;
        this.type_id = type_id;
        this.mobileNumber = mobileNumber;
        this.landNumber = landNumber;
        this.closing_hour = closing_hour;
        this.opening_hour = opening_hour;
        this.website = website;
        this.email = email;
        this.twitter = twitter;
        this.facebook = facebook;
        this.holiday = holiday;
        this.city_id = city_id;
    }

    public long getCity_id() {
        return city_id;
    }

    public String getClosing_hour() {
        return closing_hour;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public List<String> getHoliday() {
        return holiday;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOpening_hour() {
        return opening_hour;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getType_id() {
        return type_id;
    }

    public int getVerified() {
        return verified;
    }

    public String getWebsite() {
        return website;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public void setClosing_hour(String closing_hour) {
        this.closing_hour = closing_hour;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setHoliday(List<String> holiday) {
        this.holiday = holiday;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOpening_hour(String opening_hour) {
        this.opening_hour = opening_hour;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
