/*
 * Stand-in for Google Maps' MapsInitializer (play-services-maps), which loads the map code from the
 * Google Play services app, absent here. It replaces the served class of the same name in this
 * build: the stand-in maps need no loading, so initialize succeeds (ConnectionResult.SUCCESS, 0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
