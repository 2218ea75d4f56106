/*
 * Lets the user pick one point on a Google map and hands it, with a mode number and sometimes a
 * stored place, to the add-place screen. The point arrives through the inner LocationListener,
 * which is fed by a map tap, a GPS fix from LocationHelper, or, outside mode 1, a preset location
 * or place. Each time, it stores the point in location, clears the map, drops one draggable
 * marker, centres the camera and reveals the add button. Dragging that marker only rewrites
 * location. setType and setLocalPlace must be called before the map becomes ready, because
 * onMapReady reads type and place there. init_views must run before init_fragment, which uses
 * mapView and tv_message.
 */
package com.quavonia.shamra.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.callback.MapLocationListener;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.LocationHelper;
import android.support.v4.app.ActivityCompat;

/**
 * Acts as its own click handler for the three buttons and as the marker click handler. The
 * LocationListener2 calls are forwarded to the inner listener.
 */
public class MapFragment extends BaseFragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener, LocationListener2{

    private MapView mapView;
    /**
     * Set false when map initialisation or LocationHelper creation throws in onMapReady. onResume
     * then stops resuming the MapView, and the location button stops asking for fixes.
     */
    private boolean mapsSupported = true;
    /**
     * Tracks the current map type so the toggle knows which type to switch to next.
     */
    private boolean satellite = false;
    private GoogleMap google_map;
    private LocationHelper gps_manager;
    /**
     * The chosen point. It stays null until a tap, fix, preset or drag sets it, and setFaild
     * resets it to null. The add button only proceeds while it is non-null.
     */
    private LatLng location;
    private LocalPlace place;
    private ImageView btn_mode, btn_location;
    private FloatingActionButton fab_add;
    private TextView tv_message;
    /**
     * type selects the mode: 1 asks GPS for the starting point and shows the add-marker hint,
     * while any other value starts from location or place and shows the edit hint. Modes 2 and 3
     * also pass place on. hits counts onResume calls.
     */
    private int type = 1, hits = 0;

    /**
     * Shared sink for every location source. LocationHelper is constructed with it, so GPS results
     * arrive through the same setLocation as map taps.
     */
    private LocationListener listener = new LocationListener();

    @Override
    public void init_fragment(Bundle savedInstanceState) {

        // MapView needs its lifecycle forwarded by hand, starting with onCreate here. The other
        // overrides forward pause, resume, low memory and destroy.
        mapView.onCreate(savedInstanceState);
        // Everything that touches the GoogleMap runs only after this async callback, which is why
        // other methods check google_map for null.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                google_map = googleMap;
                google_map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Tapping dismisses the hint and moves the single marker to the tapped
                        // point.
                        tv_message.setVisibility(View.GONE);
                        listener.setLocation(latLng);
                    }
                });
                google_map.setOnMarkerClickListener(MapFragment.this);
                google_map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        // The dragged marker already sits at its new spot, so only the field is
                        // updated, with no clear or re-add.
                        location = marker.getPosition();
                    }
                });
                google_map.getUiSettings().setMapToolbarEnabled(false);
                try {
                    // If initialisation or LocationHelper creation throws, the catch marks maps
                    // unsupported. gps_manager may then stay null, which the null checks elsewhere
                    // cover.
                    MapsInitializer.initialize(parent);
                    gps_manager = new LocationHelper(parent, listener);
                    // Mode 1 asks for a fix. Other modes prefer an already set location over the
                    // place's coordinates, and with neither, no marker appears until the user
                    // taps.
                    if(type == 1)
                        gps_manager.getLocation();
                    else{
                        if(location != null)
                            listener.setLocation(location);
                        else if(place != null)
                            listener.setLocation(new LatLng(place.getLatitude(), place.getLongitude()));
                    }
                    mapsSupported = true;
                } catch (Exception e) {
                    mapsSupported = false;
                    e.printStackTrace();
                }
                // hits is still 0 only if the map became ready before the first onResume. Then the
                // mode's hint is shown; otherwise it is hidden.
                if(hits == 0){
                    if(type == 1)
                        tv_message.setText(parent.getResources().getString(R.string.add_marker_please));
                    else
                        tv_message.setText(parent.getResources().getString(R.string.edit_place_message));
                    tv_message.setVisibility(View.VISIBLE);
                } else
                    tv_message.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void init_views() {
        super.init_views();
        mapView = (MapView) parent.findViewById(R.id.map_view);
        fab_add = (FloatingActionButton) parent.findViewById(R.id.map_add_btn);
        btn_mode = (ImageView) parent.findViewById(R.id.map_mode_toggle);
        btn_location = (ImageView) parent.findViewById(R.id.map_location_btn);
        tv_message = (TextView) parent.findViewById(R.id.map_message_tv);
        // The add button stays hidden until setLocation or onResume has a point to hand over.
        fab_add.setVisibility(View.GONE);
    }

    @Override
    public void init_events() {
        btn_mode.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        fab_add.setOnClickListener(this);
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
        // Counted first so the hint check in onMapReady and the reuse test of the add button see
        // the number of resumes so far.
        hits++;
        if(mapView != null && mapsSupported){
            mapView.onResume();
            // In mode 1 with no point yet, a fix is requested again on each resume, but only while
            // fine location permission is granted.
            if(location == null && gps_manager != null && type == 1 &&
                    ActivityCompat.checkSelfPermission(parent, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                gps_manager.getLocation();
            // Rebuilds the marker and camera for a point kept from before the pause. clear removes
            // any other marker, so at most one remains.
            if(location != null){
                if(google_map != null)
                    google_map.clear();
                addMarker();
                updateCamera();
                fab_add.setVisibility(View.VISIBLE);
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
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_mode_toggle:
                // The flag and icon change only when the map exists, so a press before onMapReady
                // does nothing and the flag stays in step with the map type.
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
            case R.id.map_location_btn:
                if(mapsSupported && gps_manager != null)
                    gps_manager.getLocation();
                break;
            case R.id.map_add_btn:
                if(location != null) {
                    // A new AddPlaceFragment1 is made when MainActivity holds none or on the first
                    // resume (hits equal to 1). Later presses reuse the existing one.
                    if (((MainActivity) parent).add_place_fragment1 == null || hits == 1)
                        ((MainActivity) parent).add_place_fragment1 = new AddPlaceFragment1();
                    BundleHolder args = new BundleHolder(((MainActivity) parent).add_place_fragment1);
                    // The mode goes first, as a bundle under TYPE, then the point. The stored
                    // place follows only in modes 2 and 3.
                    args.getBundle().putInt("TYPE", type);
                    parent.send_data(args);
                    parent.send_data(new FragmentData(((MainActivity) parent).add_place_fragment1, location));
                    if(type == 2 || type == 3)
                        parent.send_data(new FragmentData(((MainActivity) parent).add_place_fragment1, place));
                    parent.show_fragment(((MainActivity) parent).add_place_fragment1);
                } else
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.please_set_place), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other clicked view only hides the hint.
                tv_message.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void askForLocation() {
        listener.askForLocation();
    }

    @Override
    public void stopLocation() {
        listener.stopLocation();
    }

    private class LocationListener implements MapLocationListener{
        @Override
        public void setFaild() {
            try {
                location = null;
                if (google_map != null)
                    google_map.clear();
                fab_add.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setLocation(LatLng loc, String address) {

        }

        @Override
        public void setLocation(LatLng loc) {
            try {
                location = loc;
                if (google_map != null)
                    google_map.clear();
                addMarker();
                updateCamera();
                fab_add.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void askForLocation() {
            if(gps_manager != null)
                gps_manager.getLocation();
        }

        @Override
        public void stopLocation() {
            if(gps_manager != null)
                gps_manager.stopLocationUpdates();
        }
    }

    private void addMarker(){
        if(google_map != null){
            MarkerOptions options = new MarkerOptions();
            options.position(location);
            // Hue 120 is green on the default marker hue scale. The title starts with U+200E, the
            // Unicode left-to-right mark, before the localized text.
            options.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
            options.title("\u200E"+parent.getResources().getString(R.string.you_are_here));
            options.draggable(true);
            google_map.addMarker(options);
        }
    }

    private void updateCamera(){
        if(google_map != null){
            google_map.getUiSettings().setZoomControlsEnabled(true);
            // Centres on the chosen point at zoom level 15, and also turns on the zoom controls.
            google_map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
        }
    }

    /**
     * Read in onMapReady, onResume and by the add button, so it must be set before the map is
     * ready for the mode to take effect.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Used as the starting point outside mode 1 when no location is set, and passed on in modes 2
     * and 3.
     */
    public void setLocalPlace(LocalPlace place) {
        this.place = place;
    }

}
