/*
 * Callback that saves a city name with extra text and a metro City, or shows the city dialog.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.City;

public interface CitySaveListener
{
    void save(String cityName, String extra, City metro);
    void show_city_dialog();
}
