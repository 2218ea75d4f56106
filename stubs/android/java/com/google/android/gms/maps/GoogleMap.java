/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps), which only the Google Play services
 * app can draw. It replaces the served class of the same name in this build and keeps the members
 * the app calls: markers, lines, camera and map type are recorded; click(), clickMarker(), dragMarker()
 * and clickInfoWindow() hand a user's tap to the listeners the app set, as the real map does.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.getTarget() != null)
            cameraTarget = update.getTarget();
        if (update.getZoom() != null)
            cameraZoom = update.getZoom();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- what a user sees and does on the map (the tests' side)

    public List<Marker> getMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers)
            if (!marker.isRemoved())
                shown.add(marker);
        return shown;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** A tap on the map at a point. */
    public void click(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(point);
    }

    /** A tap on a marker: the listener's answer true consumes it, else the info window opens. */
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
            marker.showInfoWindow();
    }

    /** A long press on a draggable marker, moved to a point and let go there. */
    public void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable())
            return;
        if (markerDragListener != null)
            markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** A tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null)
            infoWindowClickListener.onInfoWindowClick(marker);
    }
}
