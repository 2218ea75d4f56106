/*
 * Obtains a location fix through the fused location API of Google Play services and hands it to a
 * MapLocationListener. requestLocation records an optional place name and connects or reconnects
 * the GoogleApiClient. onConnected then either asks the hosting MainActivity for fine-location
 * permission or registers for high-accuracy updates every 2 minutes. An update is reported to the
 * callback, with the name when one was given, and afterwards updates are removed and the client
 * disconnects. If the connection fails, the request moves to LocationService, which uses the
 * platform LocationManager.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.callback.MapLocationListener;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener {

    /**
     * Holds the client of the most recently built helper, so the static disconnectApi reaches only
     * that one.
     */
    private static GoogleApiClient apiClient;
    private final GoogleApiClient client;
    private final Context context;
    private MapLocationListener callback;
    private LocationRequest locationRequest;
    private String locationName;
    Location lastLocation;

    public LocationHelper(Context context, MapLocationListener callback) {
        this.context = context;
        this.callback = callback;
        client = new GoogleApiClient.Builder(this.context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API).build();
        apiClient = client;
        locationRequest = new LocationRequest();
        locationRequest.setInterval(120000); // 2 minute interval
        // The fastest interval equals the normal one, so updates do not arrive more often than
        // every 2 minutes.
        locationRequest.setFastestInterval(120000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static void disconnectApi() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public Location getLocation() {
        return requestLocation("");
    }

    public Location requestLocation(String name) {
        try {
            locationName = name;
            // reconnect drops and re-establishes an existing connection, so onConnected runs again
            // and registers updates afresh.
            if (!client.isConnected()) {
                client.connect();
            } else {
                client.reconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The fix arrives later through the callback; this returns whatever lastLocation holds at
        // call time.
        return lastLocation;
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix is reported once, then updates are removed and the client disconnects, so each
        // requestLocation yields a single report.
        if (location != null && callback != null) {
            try {
                // An empty or null name selects the one-argument setLocation.
                if (locationName != null && !locationName.equals("")) {
                    callback.setLocation(new LatLng(location.getLatitude(), location.getLongitude()), locationName);
                } else {
                    callback.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
                stopLocationUpdates();
            } catch (Exception ex) {
                // If the callback throws, the exception is printed and stopLocationUpdates is
                // skipped.
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.location_failure), Toast.LENGTH_LONG).show();
            Log.e("Failed", "Connected but location = null");
            callback.setFaild();
        }
    }

    @Override
    public synchronized void onConnected(Bundle arg0) {
        // context is cast to MainActivity, so the helper must be built with that activity. Without
        // permission it asks for it with request code 3465 and registers no updates on this
        // connection.
        if (ActivityCompat.checkSelfPermission((MainActivity) context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 3465);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    /**
     * Also disconnects, so the next requestLocation goes through connect() again.
     */
    public void stopLocationUpdates() {
        if (client != null && client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            client.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Falls back to the platform providers with the same callback and place name.
        new LocationService(context, callback).requestLocation(locationName);
        Log.e("Failed", "Not connected");
    }
}
