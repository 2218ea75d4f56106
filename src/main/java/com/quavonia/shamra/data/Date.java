package com.quavonia.shamra.data;

/**
 * A calendar date as year, month (1-12) and day, as the date pickers and ShamraUtils.parseDate
 * give it. Gson writes it as {"year":..,"month":..,"day":..}.
 */
public class Date {

    private int year;
    private int month;
    private int day;

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public String getDayTwoDigits() {
        return (day < 10 ? "0" : "") + day;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthTwoDigits() {
        return (month < 10 ? "0" : "") + month;
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
