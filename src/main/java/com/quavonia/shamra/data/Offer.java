/*
 * Holds a discount offer whose start and end dates are kept twice, as the raw strings and as Date
 * values parsed from them with ShamraUtils.parseDate. The constructor parses both at once, the
 * string setters parse again, and the Date getters parse on demand while their cached value is
 * null. String and Date therefore stay paired unless a Date is set directly.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

public class Offer {

    private int id;

    private String offerDescription;

    private int discountPercent;

    private int offerType;

    private int cobonsCount;

    private int givenCobonsCount;

    private String startDate;

    private String endDate;

    private String qrCode;

    private Date start_date;

    private Date end_date;

    public Offer(int id, String offerDescription, int discountPercent, int offerType, int cobonsCount,
                 int givenCobonsCount, String startDate, String endDate, String qrCode) {
        // Calls Object's constructor; it has no effect beyond the implicit call.
        super();

        this.id = id;
        this.offerDescription = offerDescription;
        this.discountPercent = discountPercent;
        this.offerType = offerType;
        this.cobonsCount = cobonsCount;
        this.givenCobonsCount = givenCobonsCount;
        this.startDate = startDate;
        this.endDate = endDate;
        this.qrCode = qrCode;

        // Parsed here so the Date getters can normally return a cached value; if parsing gives
        // null, the getters retry on each call.
        this.start_date = ShamraUtils.parseDate(startDate);
        this.end_date = ShamraUtils.parseDate(endDate);
    }

    public int getCobonsCount() {
        return cobonsCount;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * If end_date is null, whether from parsing or from setEnd_date(null), it is rebuilt from
     * endDate on this call.
     */
    public Date getEnd_date() {
        if (end_date == null) {
            end_date = ShamraUtils.parseDate(endDate);
        }

        return end_date;
    }

    public int getGivenCobonsCount() {
        return givenCobonsCount;
    }

    public int getId() {
        return id;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public int getOfferType() {
        return offerType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public Date getStart_date() {
        if (start_date == null) {
            start_date = ShamraUtils.parseDate(startDate);
        }

        return start_date;
    }

    public void setCobonsCount(int cobonsCount) {
        this.cobonsCount = cobonsCount;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     * Parses at once so end_date matches the new string; without this, getEnd_date would keep
     * returning the old date.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
        end_date = ShamraUtils.parseDate(endDate);
    }

    /**
     * Sets only the Date and leaves endDate as it was, so getEndDate and getEnd_date can then
     * disagree.
     */
    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public void setGivenCobonsCount(int givenCobonsCount) {
        this.givenCobonsCount = givenCobonsCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Keeps startDate and start_date paired, in the same way as setEndDate does for the end date.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
        start_date = ShamraUtils.parseDate(startDate);
    }

    /**
     * Like setEnd_date, this leaves the startDate string unchanged.
     */
    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }
}
