/*
 * Wraps one PlaceData in a field named new_place, stored as given and replaceable through the
 * setter.
 */
package com.quavonia.shamra.data;

public class NewPlace {

    private PlaceData new_place;

    public NewPlace(PlaceData new_place) {
        this.new_place = new_place;
    }

    public PlaceData getNew_place() {
        return new_place;
    }

    public void setNew_place(PlaceData new_place) {
        this.new_place = new_place;
    }
}
