/*
 * Callback that starts or stops requests for the device location.
 */
package com.quavonia.shamra.callback;

public interface LocationListener2
{
    void askForLocation();
    void stopLocation();
}
