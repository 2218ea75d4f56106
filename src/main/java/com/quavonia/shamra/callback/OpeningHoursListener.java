/*
 * Callback that sets opening and closing times as hour and minute integers.
 */
package com.quavonia.shamra.callback;

public interface OpeningHoursListener {
    void set_openeing(int hour, int min);
    void set_closing(int hour, int min);
}
