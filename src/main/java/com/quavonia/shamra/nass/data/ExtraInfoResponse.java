/*
 * Holds one status string, set in the constructor and read through its getter.
 */
package com.quavonia.shamra.nass.data;

public class ExtraInfoResponse {

    private String status;

    public ExtraInfoResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
