package com.quavonia.shamra.data;

/**
 * To hold a salt retrieved from the server.
 */

public class Salt {

    /**
     * There is no setter, so the value stays as constructed and may be null.
     */
    private String salt;

    public Salt(String salt) {
        this.salt = salt;
    }

    public String getSalt() {
        return salt;
    }
}
