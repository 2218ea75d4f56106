/*
 * Links one place id to one integer type value; both are set in the constructor and can be
 * replaced later through the setters.
 */
package com.quavonia.shamra.data;

public class LocalPlaceType {

    private long place_id;
    private int type;

    public LocalPlaceType(long place_id, int type) {
        this.place_id = place_id;
        this.type = type;
    }


    public long getPlace_id() {
        return place_id;
    }

    public int getType() {
        return type;
    }

    public void setPlace_id(long place_id) {
        this.place_id = place_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
