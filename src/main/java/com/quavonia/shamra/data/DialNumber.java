package com.quavonia.shamra.data;

/**
 * A phone or mobile number entered for a new place, with a local id for removing it again.
 */
public class DialNumber {

    private long id;
    private String number;

    public DialNumber(long id, String number) {
        this.id = id;
        this.number = number;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
