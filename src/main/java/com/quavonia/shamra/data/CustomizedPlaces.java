/*
 * Wraps a list of CustomizedPlace items as a WebGeneral with type value 4, keeping the caller's
 * list itself.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class CustomizedPlaces extends WebGeneral{
    private List<CustomizedPlace> places;

    public CustomizedPlaces(List<CustomizedPlace> places) {
        super(4);
        this.places = places;
    }

    public List<CustomizedPlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<CustomizedPlace> places) {
        this.places = places;
    }



}
