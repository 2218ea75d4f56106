/*
 * Mutable holder for one career entry, with seven String fields set together by the constructor
 * and each readable and writable on its own. Nothing is checked or converted, so null, empty or
 * malformed values pass through unchanged.
 */
package com.quavonia.shamra.nass.data;

/**
 * A career entry of the user: place, job, dates (stopDate null while ongoing) and description.
 * placedID is the id of the place, if it is one.
 */
public class Career {

    private String id;
    private String placeName;
    private String jobName;
    /**
     * The edit form shows only the first ten characters of this value, so it must be at least that
     * long there.
     */
    private String startDate;
    private String stopDate;
    /**
     * In the edit form a non-null value marks the place as picked. The add path builds entries
     * with null here when the typed place was not a picked suggestion.
     */
    private String placedID;
    private String description;

    /**
     * All seven parameters are Strings, so swapping two still compiles. The order is id,
     * placeName, jobName, startDate, stopDate, placedID, description.
     */
    public Career(String id, String placeName, String jobName, String startDate, String stopDate, String placedID, String description) {
        this.id = id;
        this.placeName = placeName;
        this.jobName = jobName;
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

    public String getJobName() {
        return jobName;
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

    public void setJobName(String jobName) {
        this.jobName = jobName;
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
