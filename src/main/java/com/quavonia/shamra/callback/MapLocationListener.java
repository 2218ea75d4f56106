/*
 * Callback that receives a map LatLng, optionally with an address, plus signals to start, stop and
 * report failure.
 */
package com.quavonia.shamra.callback;

import com.google.android.gms.maps.model.LatLng;

public interface MapLocationListener
{
    void setLocation(LatLng position);
    void setLocation(LatLng position,String address);
    void askForLocation();
    void stopLocation();
    void setFaild();
}
