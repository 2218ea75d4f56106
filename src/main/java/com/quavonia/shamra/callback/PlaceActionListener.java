/*
 * Callback for place actions: report, add a photo, ask for ownership, and draw a path.
 */
package com.quavonia.shamra.callback;

public interface PlaceActionListener
{
    void report_place();
    void add_photo();
    void askForOwningPlace();
    void draw_path();
}
