/*
 * Callback that moves to a nearby Place or dismisses the current view.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Place;

public interface PlaceListener
{
    void nearby_move(Place place);
    void dismiss();
}
