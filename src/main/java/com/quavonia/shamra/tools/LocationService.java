/*
 * Gets a location from the platform LocationManager and reports it synchronously to a
 * MapLocationListener. requestLocation checks which providers are on and registers for updates,
 * network first and GPS as needed. It reads the provider's cached last fix, passes it to the
 * callback and removes the updates before returning. The object is built with new and used as a
 * LocationListener rather than run as a started service.
 */
package com.quavonia.shamra.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.MapLocationListener;

public class LocationService extends Service implements LocationListener {

    private final Context context;
    private MapLocationListener callback;
    Location lastLocation;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationRequested = false;
    /**
     * Coordinates of the latest fix, used to build the LatLng sent to the callback.
     */
    double latitude;
    double longitude;

    protected LocationManager locationManager;

    public LocationService(Context context, MapLocationListener callback) {
        this.context = context;
        this.callback = callback;
        // The system service comes from the given context, because an object made with new has no
        // Service context of its own.
        locationManager = (LocationManager) this.context.getSystemService(Service.LOCATION_SERVICE);
    }

    public Location requestLocation(String name) {
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, only a log line is written: no registration, callback or
            // toast happens, and the previous lastLocation is returned.
            if (!gpsEnabled && !networkEnabled) {
                Log.e("Shamra", "no network provider is enabled");
            } else {
                locationRequested = true;
                if (networkEnabled) {
                    // 60000 ms and 10 m are the minimum time and distance between updates.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // GPS is tried when the network provider is off or gave no cached fix, so a
                // lastLocation kept from an earlier call is not reported again.
                if (gpsEnabled && (!networkEnabled || lastLocation == null)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            60000,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                if (lastLocation != null && callback != null) {
                    // An empty or null name selects the one-argument setLocation.
                    if (name != null && !name.equals("")) {
                        callback.setLocation(new LatLng(latitude, longitude), name);
                    } else {
                        callback.setLocation(new LatLng(latitude, longitude));
                    }
                    // Updates stop after a successful report and also on failure.
                    stopLocationUpdates();
                } else {
                    // When no cached fix exists, the callback is not called and the user sees only
                    // the failure toast.
                    stopLocationUpdates();

                    Toast.makeText(context, context.getResources().getString(R.string.location_failure), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            // Failures such as a SecurityException from requestLocationUpdates when permission is
            // missing are printed, and the current lastLocation is returned.
            ex.printStackTrace();
        }
        return lastLocation;
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            // Removing this listener cancels the registrations on both providers at once.
            locationManager.removeUpdates(LocationService.this);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the object is used directly as a listener.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the stored fields change here; the callback is not notified.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        lastLocation = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
    }
}
