/*
 * Holds a status string and a long place id.
 */
package com.quavonia.shamra.data;

public class AddPlaceResult {
    private long placeID;
    private String status;

    /**
     * The int placeID argument is widened to the long field; the setter accepts a full long.
     */
    public AddPlaceResult(String status, int placeID) {
        this.status = status;
        this.placeID = placeID;
    }


    public long getPlaceID() {
        return placeID;
    }

    public String getStatus() {
        return status;
    }


    public void setPlaceID(long placeID) {
        this.placeID = placeID;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
