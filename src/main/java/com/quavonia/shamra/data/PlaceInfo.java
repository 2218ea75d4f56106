/*
 * Carries every detail of one place as a plain mutable holder: location, contact channels, opening
 * and closing hours, rating figures, an owner name, photos, holidays, three offer slots, a user
 * coupon and a QR code split in two parts. The constructor fills every field at once, and each
 * getter or setter reads or replaces a single field with no checks, conversion or copying. Nulls
 * pass straight through, and lists are shared with whoever passed them in. Nothing here depends on
 * the order of calls.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class PlaceInfo {

    /**
     * Numeric-looking values such as lat, lng, rating, rateNumber, hits and userRate are kept as
     * text, so a caller that needs a number must parse it and deal with a null or malformed value
     * itself; a rating of "4.5" stays the string "4.5".
     */
    private String name, lat, lng, vicinity, rating, rateNumber, hits, path, description, facebook,
            twitter, landNumber, mobileNumber, fax, closing_hour, opening_hour, email, website, city,
            fname, lname, type, userRate, src, srcThumb;
    /**
     * Held by reference: getMedia hands back this same list, so adding to the returned list
     * changes this place.
     */
    private List<PlacePhoto> media;
    /**
     * Holiday entries as strings in whatever order the caller supplied; no format is enforced
     * here.
     */
    private List<String> holiday;
    /**
     * Single offer for the R slot, replaced through setAdvRPIOffer.
     */
    private Offer AdvRPlOffer;
    /**
     * The T slot is the only offer slot holding a list; it may be null or empty, and nothing here
     * tells the two apart.
     */
    private List<Offer> AdvTPlOffer;
    private Offer AdvWPlOffer;
    /**
     * Coupon attached to the user, kept as a SimpleCobon with an id and a code.
     */
    private SimpleCobon userCode;
    private String QrPre;//QR code first part
    private String QrPost;//QR code second part


    /**
     * Takes the three offers in R, W, T order, unlike the field order R, T, W. Because R and W are
     * both Offer, swapping them at a call site still compiles but fills the wrong slots.
     */
    public PlaceInfo(String name, String lat, String lng, String vicinity, String rating, String rateNumber, String hits,
                     String path, String description, String facebook, String twitter, String landNumber, String mobileNumber,
                     String fax, String closing_hour, String opening_hour, String email, String website, String city, String fname,
                     String lname, String type, List<PlacePhoto> media, String userRate, String src,
                     String srcThumb, List<String> holiday, Offer advRPlOffer, Offer advWPlOffer, List<Offer> advTPlOffer, SimpleCobon userCode,
                     String qrPre, String qrPost) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.vicinity = vicinity;
        this.rating = rating;
        this.rateNumber = rateNumber;
        this.hits = hits;
        this.path = path;
        this.description = description;
        this.facebook = facebook;
        this.twitter = twitter;
        this.landNumber = landNumber;
        this.mobileNumber = mobileNumber;
        this.fax = fax;
        this.closing_hour = closing_hour;
        this.opening_hour = opening_hour;
        this.email = email;
        this.website = website;
        this.city = city;
        this.fname = fname;
        this.lname = lname;
        this.type = type;
        this.media = media;
        this.userRate = userRate;
        this.src = src;
        this.srcThumb = srcThumb;
        this.holiday = holiday;
        AdvRPlOffer = advRPlOffer;
        AdvTPlOffer = advTPlOffer;
        AdvWPlOffer = advWPlOffer;
        this.userCode = userCode;
        QrPre = qrPre;
        QrPost = qrPost;
    }

    public Offer getAdvRPlOffer() {
        return AdvRPlOffer;
    }

    public List<Offer> getAdvTPlOffer() {
        return AdvTPlOffer;
    }

    public Offer getAdvWPIOffer() {
        return AdvWPlOffer;
    }

    public String getCity() {
        return city;
    }

    public String getClosing_hour() {
        return closing_hour;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFax() {
        return fax;
    }

    public String getFname() {
        return fname;
    }

    public String getHits() {
        return hits;
    }

    /**
     * Returns the stored holiday list itself, not a copy, so edits made by the caller are seen by
     * this object.
     */
    public List<String> getHoliday() {
        return holiday;
    }

    public String getLandNumber() {
        return landNumber;
    }

    public String getLat() {
        return lat;
    }

    public String getLname() {
        return lname;
    }

    public String getLng() {
        return lng;
    }

    public List<PlacePhoto> getMedia() {
        return media;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getOpening_hour() {
        return opening_hour;
    }

    public String getPath() {
        return path;
    }

    public String getQRPost() {
        return QrPost;
    }

    /**
     * Returns the first part exactly as stored; nothing here joins it with the second part.
     */
    public String getQRPre() {
        return QrPre;
    }

    public String getRateNumber() {
        return rateNumber;
    }

    public String getRating() {
        return rating;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcThumb() {
        return srcThumb;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getType() {
        return type;
    }

    public SimpleCobon getUserCode() {
        return userCode;
    }

    public String getUserRate() {
        return userRate;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getWebsite() {
        return website;
    }

    public void setAdvRPIOffer(Offer advRPlOffer) {
        AdvRPlOffer = advRPlOffer;
    }

    /**
     * Swaps in a new list reference for the T slot rather than merging into the old list.
     */
    public void setAdvTPlOffer(List<Offer> advTPlOffer) {
        AdvTPlOffer = advTPlOffer;
    }

    public void setAdvWPIOffer(Offer advWPlOffer) {
        AdvWPlOffer = advWPlOffer;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClosing_hour(String closing_hour) {
        this.closing_hour = closing_hour;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setHoliday(List<String> holiday) {
        this.holiday = holiday;
    }

    public void setLandNumber(String landNumber) {
        this.landNumber = landNumber;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Replaces the whole photo list; because no copy is taken, elements the caller adds to the
     * passed list later also show up here.
     */
    public void setMedia(List<PlacePhoto> media) {
        this.media = media;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpening_hour(String opening_hour) {
        this.opening_hour = opening_hour;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setQRPost(String QrPost) {
        this.QrPost = QrPost;
    }

    public void setQRPre(String QrPre) {
        this.QrPre = QrPre;
    }

    public void setRateNumber(String rateNumber) {
        this.rateNumber = rateNumber;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcThumb(String srcThumb) {
        this.srcThumb = srcThumb;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserCode(SimpleCobon userCode) {
        this.userCode = userCode;
    }

    public void setUserRate(String userRate) {
        this.userRate = userRate;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
