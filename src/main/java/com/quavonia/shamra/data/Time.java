/*
 * Holds an hour and a minute, both fixed at construction. The two-digit getters pad single digits
 * for display.
 */
package com.quavonia.shamra.data;

/**
 * A time of day as hour and minute.
 */
public class Time {

    private int hour;
    private int minute;

    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    /**
     * Adds one leading zero below 10: 7 gives "07", while 12 stays "12".
     */
    public String getHourTwoDigits() {
        return (hour < 10 ? "0" : "") + hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getMinuteTwoDigits() {
        return (minute < 10 ? "0" : "") + minute;
    }
}
