/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps). It replaces the served class of
 * the same name in this build: a marker icon, here the default marker of a hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
