/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps). It replaces the served class of the
 * same name in this build: a camera move to a target and/or zoom, which the stand-in GoogleMap
 * records.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public Float getZoom() {
        return zoom;
    }
}
