/*
 * Shows search result places as orange markers on a Google map, with an optional green marker for
 * the user, and opens a place's detail screen when its marker's info window is tapped. setData
 * must run before the map is ready, because onMapReady reads location and places there. When a
 * location was given it is marked and centred; otherwise the camera centres on the first place.
 * Each place marker is kept in table so info window taps can find its Place, and with_location
 * decides whether onResume redraws the user marker.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.MapLocationListener;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.FragmentData;

import java.util.HashMap;
import java.util.List;

public class MapResultFragment extends BaseFragment implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener{

    private MapView mapView;
    /**
     * Set false if anything in onMapReady throws; onResume then no longer resumes the MapView or
     * moves the camera.
     */
    private boolean mapsSupported = true;
    private boolean satellite = false;
    private GoogleMap google_map;
    private LatLng location;
    private List<Place> places;
    private ImageView btn_mode;
    /**
     * Maps each place marker to its Place. The user marker is never put in, so it resolves to
     * null.
     */
    private HashMap<Marker, Place> table;
    /**
     * True only when setData got a location. It is needed because onMapReady fills location with
     * the first place when none was given, and that point must not get a user marker.
     */
    private boolean with_location = false;

    private LocationListener listener = new LocationListener();

    /**
     * Handle to the single user marker, so addMarker can remove the old one without clearing the
     * place markers.
     */
    private Marker user_marker;

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback(){

            @Override
            public void onMapReady(GoogleMap googleMap) {
                google_map = googleMap;
                // A fresh table on each map ready, so entries for markers of an earlier map are
                // dropped.
                table = new HashMap<>();
                try {
                    MapsInitializer.initialize(parent);
                    // setLocation clears the map, so it has to run before the place markers are
                    // added; reversing the order would wipe them.
                    if (location != null)
                        listener.setLocation(location);
                    else {
                        // places must be non-null and, when no location was given, hold at least
                        // one entry. Otherwise the exception lands in the catch, which sets
                        // mapsSupported to false.
                        location = new LatLng(places.get(0).getLat(), places.get(0).getLng());
                        updateCamera();
                    }
                    google_map.getUiSettings().setMapToolbarEnabled(false);
                    for(Place place : places){
                        MarkerOptions options = new MarkerOptions();
                        options.position(new LatLng(place.getLat(), place.getLng()));
                        // Hue 30 is orange on the default marker hue scale. Place markers cannot
                        // be dragged, and their titles start with the left-to-right mark like the
                        // user marker's.
                        options.icon(BitmapDescriptorFactory.defaultMarker(30.0F));
                        options.title("\u200E" + place.getName());
                        options.draggable(false);
                        Marker marker = googleMap.addMarker(options);
                        table.put(marker, place);
                    }
                    // Only info window clicks are registered here, and each one resolves its
                    // marker through table.
                    googleMap.setOnInfoWindowClickListener(MapResultFragment.this);
                } catch (Exception e) {
                    mapsSupported = false;
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void init_views() {
        super.init_views();
        mapView = (MapView)parent.findViewById(R.id.result_map_view);
        btn_mode = (ImageView)parent.findViewById(R.id.result_map_mode_toggle);
    }

    @Override
    public void init_events() {
        btn_mode.setOnClickListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null && mapsSupported){
            mapView.onResume();
            if(location != null){
                // The user marker is redrawn only when the location came from setData. The camera
                // returns to location in either case.
                if(with_location)
                    addMarker();
                updateCamera();
            }
        }
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_result, container, false);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.result_map_mode_toggle:
                // The flag and icon change only once the map exists, keeping the flag in step with
                // the map type.
                if(!satellite){
                    if(google_map != null){
                        google_map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        satellite = true;
                        btn_mode.setImageResource(R.drawable.sattelite_view);
                    }
                } else{
                    if(google_map != null){
                        google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        satellite = false;
                        btn_mode.setImageResource(R.drawable.map_view);
                    }
                }
                break;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A marker missing from the table, such as the user marker, gives a null place and opens
        // nothing.
        final Place place = table.get(marker);
        if (place == null)
            return;
        try {
            // The Handler is bound to the calling thread's looper. The PlaceFragment gets the
            // place through send_data and is shown 100 ms after the tap.
            Handler delay = new Handler();
            delay.postDelayed(new Runnable() {
                public void run() {
                    PlaceFragment fragment = new PlaceFragment();
                    parent.send_data(new FragmentData(fragment, place));
                    parent.show_fragment(fragment);
                }
            }, 100);
        } catch (Exception e) {
            // A failure in scheduling is logged with its message and nothing opens.
            Log.e("Exception", "Exception :: " + e.getMessage());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    private class LocationListener implements MapLocationListener{
        @Override
        public void setFaild() {

        }

        @Override
        public void setLocation(LatLng loc) {
            try {
                location = loc;
                if (google_map != null)
                    google_map.clear();
                addMarker();
                updateCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setLocation(LatLng loc, String address) {

        }

        @Override
        public void askForLocation() {

        }

        @Override
        public void stopLocation() {

        }
    }

    /**
     * Replaces the user marker by removing the previous handle rather than clearing the map, so
     * place markers and their table entries stay valid.
     */
    private void addMarker(){
        if(google_map != null){
            MarkerOptions options = new MarkerOptions();
            options.position(location);
            options.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
            options.title("\u200E"+parent.getResources().getString(R.string.you_are_here));
            options.draggable(false);
            if(user_marker != null)
                user_marker.remove();
            user_marker = google_map.addMarker(options);
        }
    }

    private void updateCamera(){
        if(google_map != null){
            google_map.getUiSettings().setZoomControlsEnabled(true);
            // Centres on location at zoom level 15 and turns on the zoom controls.
            google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
        }
    }

    /**
     * Stores both inputs. A null location turns off the user marker and makes onMapReady centre on
     * the first place.
     */
    public void setData(LatLng location, List<Place> places){
        this.places = places;
        this.location = location;
        if(this.location == null)
            with_location = false;
        else
            with_location = true;
    }
}
