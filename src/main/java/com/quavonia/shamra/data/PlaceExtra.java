/*
 * Holds extra details of one place: contacts, owner name, hours and holiday as text, the user's
 * own rate, and the rating with its rate count. It also holds a description and one Offer with one
 * Cobon. Three more fields, hasOffer, offersList and userHasCobon, are not set by the constructor
 * and stay false, null and false until their setters run.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class PlaceExtra {

    private long id;

    private List<Contact> contacts;

    private String owner_name;

    private String opening_hour;

    private String closing_hour;

    private String holiday;

    /**
     * A whole-number rate from the user, unlike rating, which is a double and can hold fractions.
     */
    private int user_rate;

    private double rating;

    private String description;

    private int rateNumber;

    /**
     * Independent of offer: setting an Offer does not change this flag, and the flag can be true
     * while offer is null.
     */
    private boolean hasOffer;

    /**
     * Separate from the single offer field and never synced with it, so getOffer need not return
     * an element of this list.
     */
    private List<Offer> offersList;

    /**
     * Likewise independent of cobon; no method here derives one from the other.
     */
    private boolean userHasCobon;

    private Offer offer;

    private Cobon cobon;

    /**
     * Takes every field except hasOffer, offersList and userHasCobon; callers that need those must
     * call the setters after construction.
     */
    public PlaceExtra(long id, List<Contact> contacts, String owner_name, String opening_hour,
                      String closing_hour, String holiday, int user_rate, double rating,
                      String description, int rateNumber, Offer offer, Cobon cobon) {
        // Calls Object's constructor and does nothing beyond what the implicit call would do.
        super();

        this.id = id;
        this.contacts = contacts;
        this.owner_name = owner_name;
        this.opening_hour = opening_hour;
        this.closing_hour = closing_hour;
        this.holiday = holiday;
        this.user_rate = user_rate;
        this.rating = rating;
        this.description = description;
        this.rateNumber = rateNumber;
        this.offer = offer;
        this.cobon = cobon;
    }

    public String getClosing_hour() {
        return closing_hour;
    }

    public Cobon getCobon() {
        return cobon;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public String getDescription() {
        return description;
    }

    public String getHoliday() {
        return holiday;
    }

    public long getId() {
        return id;
    }

    public Offer getOffer() {
        return offer;
    }

    public List<Offer> getOffersList() {
        return offersList;
    }

    public String getOpening_hour() {
        return opening_hour;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public int getRateNumber() {
        return rateNumber;
    }

    public double getRating() {
        return rating;
    }

    public int getUser_rate() {
        return user_rate;
    }

    public boolean isHasOffer() {
        return hasOffer;
    }

    public boolean isUserHasCobon() {
        return userHasCobon;
    }

    public void setClosing_hour(String closing_hour) {
        this.closing_hour = closing_hour;
    }

    public void setCobon(Cobon cobon) {
        this.cobon = cobon;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasOffer(boolean hasOffer) {
        this.hasOffer = hasOffer;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public void setOffersList(List<Offer> offersList) {
        this.offersList = offersList;
    }

    public void setOpening_hour(String opening_hour) {
        this.opening_hour = opening_hour;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setRateNumber(int rateNumber) {
        this.rateNumber = rateNumber;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setUserHasCobon(boolean userHasCobon) {
        this.userHasCobon = userHasCobon;
    }

    public void setUser_rate(int user_rate) {
        this.user_rate = user_rate;
    }
}
