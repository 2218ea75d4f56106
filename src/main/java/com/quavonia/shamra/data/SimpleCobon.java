/*
 * Holds a coupon's id and code as strings; PlaceInfo returns one from getUserCode.
 */
package com.quavonia.shamra.data;

public class SimpleCobon {

    /**
     * Both values are free strings with no format check.
     */
    private String id, cobonCode;

    public SimpleCobon(String id, String cobonCode) {
        this.id = id;
        this.cobonCode = cobonCode;
    }

    public String getCobonCode() {
        return cobonCode;
    }

    public String getId() {
        return id;
    }

    public void setCobonCode(String cobonCode) {
        this.cobonCode = cobonCode;
    }

    public void setId(String id) {
        this.id = id;
    }
}
