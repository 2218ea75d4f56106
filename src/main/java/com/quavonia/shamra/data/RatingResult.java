/*
 * Stores three strings and converts only the rate count to an int when it is read.
 */
package com.quavonia.shamra.data;

/**
 * To hold result of setting a rate on a place.
 */

public class RatingResult {

    private String place, rate, rateNumber;

    public RatingResult(String place, String rate, String rateNumber) {
        this.place = place;
        this.rate = rate;
        this.rateNumber = rateNumber;
    }

    public String getPlace() {
        return place;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Parses on each call. A null or non-numeric value such as "12a" prints the stack trace and
     * yields 0, so 0 can mean either no ratings or unreadable data.
     */
    public int getRateNumber() {
        int number = 0;
        try {
            number = Integer.parseInt(rateNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
}
