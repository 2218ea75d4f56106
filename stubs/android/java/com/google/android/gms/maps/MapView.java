/*
 * Stand-in for Google Maps' MapView (play-services-maps), whose real map is drawn by the Google Play
 * services app, absent here, so it never reaches onMapReady. It replaces the served class of the
 * same name in this build and keeps the members the app calls: the lifecycle calls are recorded
 * and getMapAsync hands one GoogleMap, which records markers, lines and camera moves, to the
 * callback on the main thread, as the real view does once its map is ready.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private boolean created = false;
    private boolean resumed = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        created = false;
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null)
            map = new GoogleMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map handed to the callbacks (null before getMapAsync); for the tests' checks. */
    public GoogleMap getMap() {
        return map;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isResumed() {
        return resumed;
    }
}
