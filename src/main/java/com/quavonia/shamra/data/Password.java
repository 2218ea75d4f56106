package com.quavonia.shamra.data;

/**
 * The password and its confirmation of a new account, sent as {"first":..,"second":..}.
 */
public class Password {

    private String first;
    private String second;

    public Password(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
