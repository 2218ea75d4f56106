/*
 * Stand-in for Google Maps' Marker (play-services-maps), whose real markers live in the map drawn by
 * the Google Play services app. It replaces the served class of the same name in this build: a
 * marker added to the stand-in GoogleMap, holding its options, its position, whether its info window
 * shows and whether it was removed.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private boolean infoWindowShown = false;
    private boolean removed = false;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
