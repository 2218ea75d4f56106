/*
 * Holds one advertisement with its texts, keywords, schedule, image, package, state values and
 * money amounts, all set at once by the constructor and each exposed through a plain getter and
 * setter. Dates and display hours are kept as strings, and status, approved, advType and
 * displayPlace as raw ints; nothing here checks or converts any of them.
 */
package com.quavonia.shamra.data;

public class Advertisment {
    /**
     * A long id, unlike the String id used by Ad.
     */
    private long id;
    private String advHeader;
    private String advDetails;
    private String targetUrl;
    private String advKeywords;
    /**
     * Start and end dates are plain strings; nothing here compares them or checks that the start
     * comes first.
     */
    private String startDate;
    private String endDate;
    /**
     * Display hours are also strings, stored and returned exactly as given.
     */
    private String displayHourStart;
    private String displayHourEnd;
    private String advImage;
    private int advPackage;
    private int status;
    private int approved;
    private int advType;
    private int displayPlace;
    /**
     * credit and budget are doubles, so sums of them can carry binary rounding error.
     */
    private double credit;
    private double budget;
    /**
     * Read through isWorking rather than a get method, following the boolean getter convention.
     */
    private boolean working;

    /**
     * The eighteen parameters must be passed in this order: nine strings follow the id, then five
     * ints, two doubles and a boolean, so two neighbours of the same type can be swapped without a
     * compile error.
     */
    public Advertisment(long id, String advHeader, String advDetails, String targetUrl, String advKeywords, String startDate, String endDate, String displayHourStart, String displayHourEnd,
                        String advImage, int advPackage, int status, int approved, int advType, int displayPlace, double credit, double budget, boolean working) {
        this.id = id;
        this.advHeader = advHeader;
        this.advDetails = advDetails;
        this.targetUrl = targetUrl;
        this.advKeywords = advKeywords;
        this.startDate = startDate;
        this.endDate = endDate;
        this.displayHourStart = displayHourStart;
        this.displayHourEnd = displayHourEnd;
        this.advImage = advImage;
        this.advPackage = advPackage;
        this.status = status;
        this.approved = approved;
        this.advType = advType;
        this.displayPlace = displayPlace;
        this.credit = credit;
        this.budget = budget;
        this.working = working;
    }


    public String getAdvDetails() {
        return advDetails;
    }

    public String getAdvHeader() {
        return advHeader;
    }

    public String getAdvImage() {
        return advImage;
    }

    public String getAdvKeywords() {
        return advKeywords;
    }

    public int getAdvPackage() {
        return advPackage;
    }

    public int getAdvType() {
        return advType;
    }

    /**
     * Returns the raw int, not a boolean.
     */
    public int getApproved() {
        return approved;
    }

    public double getBudget() {
        return budget;
    }

    public double getCredit() {
        return credit;
    }

    public String getDisplayHourEnd() {
        return displayHourEnd;
    }

    public String getDisplayHourStart() {
        return displayHourStart;
    }

    public int getDisplayPlace() {
        return displayPlace;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Reflects only the value last stored; nothing here derives it from the dates or budget.
     */
    public boolean isWorking() {
        return working;
    }

    public void setAdvDetails(String advDetails) {
        this.advDetails = advDetails;
    }

    public void setAdvHeader(String advHeader) {
        this.advHeader = advHeader;
    }

    public void setAdvImage(String advImage) {
        this.advImage = advImage;
    }

    public void setAdvKeywords(String advKeywords) {
        this.advKeywords = advKeywords;
    }

    public void setAdvPackage(int advPackage) {
        this.advPackage = advPackage;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setDisplayHourEnd(String displayHourEnd) {
        this.displayHourEnd = displayHourEnd;
    }

    public void setDisplayHourStart(String displayHourStart) {
        this.displayHourStart = displayHourStart;
    }

    public void setDisplayPlace(int displayPlace) {
        this.displayPlace = displayPlace;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Accepts any string; the end date is not checked against it.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Only way to change the working flag after construction.
     */
    public void setWorking(boolean working) {
        this.working = working;
    }
}
