/*
 * Pairs a CustomizedPlace with an int position; neither is checked, so the place may be null and
 * the position any int.
 */
package com.quavonia.shamra.data;

public class CustomizedPlaceUpdate {
    private CustomizedPlace place;
    private int position;

    public CustomizedPlaceUpdate(CustomizedPlace place, int position) {
        this.place = place;
        this.position = position;
    }
    public CustomizedPlace getPlace() {
        return place;
    }
    public int getPosition() {
        return position;
    }
    public void setPlace(CustomizedPlace place) {
        this.place = place;
    }
    public void setPosition(int position) {
        this.position = position;
    }

}
