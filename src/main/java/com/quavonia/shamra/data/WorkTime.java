package com.quavonia.shamra.data;

/**
 * Opening or closing time of a new place, sent as {"hour":..,"minute":..}.
 */
public class WorkTime {

    private int hour;
    private int minute;

    public WorkTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
