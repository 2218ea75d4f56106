/*
 * Mutable holder for one education entry, with seven String fields set together by the constructor
 * and each readable and writable on its own. Values are stored exactly as given, with no checks,
 * so null or malformed dates and ids pass through unchanged.
 */
package com.quavonia.shamra.nass.data;

/**
 * An education of the user: place, speciality, dates (stopDate null while ongoing) and description.
 * placedID is the id of the place, if it is one.
 */
public class Education {

    private String id;
    private String placeName;
    /**
     * Holds the value that jobName holds in Career; the other six fields match Career's.
     */
    private String specialityName;
    /**
     * Kept as a plain String with no format enforced here, so any ordering or date arithmetic
     * needs parsing first.
     */
    private String startDate;
    private String stopDate;
    /**
     * Stored as a String rather than a number, so a missing place is null, not zero.
     */
    private String placedID;
    private String description;

    /**
     * All seven parameters are Strings, so swapping two still compiles. The order is id,
     * placeName, specialityName, startDate, stopDate, placedID, description.
     */
    public Education(String id, String placeName, String specialityName, String startDate, String stopDate, String placedID, String description) {
        this.id = id;
        this.placeName = placeName;
        this.specialityName = specialityName;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.placedID = placedID;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlacedID() {
        return placedID;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public void setPlacedID(String placedID) {
        this.placedID = placedID;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }
}
