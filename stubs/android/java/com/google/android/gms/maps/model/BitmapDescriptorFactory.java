/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps), whose icons are made by
 * the Google Play services app. It replaces the served class of the same name in this build and
 * keeps the members the app calls: the default marker, in red or in a hue (0-360).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_ORANGE = 30.0F;
    public static final float HUE_GREEN = 120.0F;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0F || hue >= 360.0F)
            throw new IllegalArgumentException("hue must be in [0, 360)");
        return new BitmapDescriptor(hue);
    }
}
