package com.quavonia.shamra.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.callback.MapLocationListener;

/**
 * Requests one location through the Play services client and reports it, with an optional name, to
 * the MapLocationListener.
 */
public class LocationHelper implements com.google.android.gms.common.api.c_2.b_2,
        com.google.android.gms.common.api.c_2.c_3, com.google.android.gms.location.f,
        com.google.android.gms.maps.c_2.c_3 {

    /**
     * Static, so each new helper replaces the client, and disconnectApi acts on the one created
     * last.
     */
    private static com.google.android.gms.common.api.c_2 apiClient;
    private final Context context;
    private MapLocationListener callback;
    private LocationRequest locationRequest;
    private String locationName;
    Location lastLocation;

    public LocationHelper(Context context, MapLocationListener callback) {
        this.context = context;
        this.callback = callback;
        apiClient = new com.google.android.gms.common.api.c_2.a_2(this.context)
                .a((com.google.android.gms.common.api.c_2.b_2) this)
                .a((com.google.android.gms.common.api.c_2.c_3) this)
                .a(com.google.android.gms.location.g.a).b();
        locationRequest = new LocationRequest();
        locationRequest.a(120000); // 2 minute interval
        locationRequest.b(120000);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static void disconnectApi() {
        if (apiClient != null && apiClient.j()) {
            apiClient.g();
        }
    }

    public Location getLocation() {
        return requestLocation("");
    }

    public Location requestLocation(String name) {
        try {
            // Stored before connecting so the location callback can choose the named or unnamed
            // setLocation.
            locationName = name;
            if (!apiClient.j()) {
                apiClient.e();
            } else {
                apiClient.h();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns the field as it is now. Locations are delivered through the callback.
        return lastLocation;
    }

    @Override
    public void a(int arg0) {

    }

    @Override
    public void a(Location location) {
        // A fix is reported once, then updates stop and the client disconnects. The next request
        // reconnects.
        if (location != null && callback != null) {
            try {
                if (locationName != null && !locationName.equals("")) {
                    callback.setLocation(new LatLng(location.getLatitude(), location.getLongitude()), locationName);
                } else {
                    callback.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
                stopLocationUpdates();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Reached when the location or the callback is null. The user sees the failure toast.
            Toast.makeText(context, context.getResources().getString(R.string.location_failure), Toast.LENGTH_LONG).show();
            Log.e("Failed", "Connected but location = null");
            callback.setFaild();
        }
    }

    @Override
    public synchronized void a(Bundle arg0) {
        // context must be a MainActivity or this cast throws.
        if (android.support.v4.a.a_2.a((MainActivity) context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.a.a_2.a((MainActivity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3465);
        } else {
            com.google.android.gms.location.g.b.a(apiClient, locationRequest, this);
        }
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.h marker) {
        return false;
    }

    public void stopLocationUpdates() {
        if (apiClient != null && apiClient.j()) {
            com.google.android.gms.location.g.b.a(apiClient, this);
            apiClient.g();
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.a_2 connectionResult) {
        // When the connection fails, falls back to the platform LocationManager with the same
        // callback and name.
        new LocationService(context, callback).requestLocation(locationName);
        Log.e("Failed", "Not connected");
    }
}
