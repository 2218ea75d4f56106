/*
 * Keeps the settings and cached content for one home-screen widget as a single Gson JSON string in
 * private SharedPreferences. The key is formed from a fixed prefix plus the widget id. save writes
 * the whole object, load rebuilds it, and delete removes the key when a widget goes away.
 */
package com.quavonia.shamra.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavonia.shamra.tools.PlaceConstants;

import java.util.List;

/**
 * Gson maps fields to JSON keys by field name, so renaming a field such as city_name stops
 * existing saved entries from filling it.
 */
public final class WeatherWidgetData {
        private int appWidgetId;
        private int kind;
        private int day = 0;
        private String type;
        private String city_name;
        private City city;
        private List<Weather> weatherList;
        private User user;


        /**
         * Only the widget id and kind are set here; city, type, weather list and user stay null
         * until their setters run.
         */
        public WeatherWidgetData(int appWidg, int appKind) {
            this.appWidgetId = appWidg;
            this.kind = appKind;
        }

    /**
     * Removing a key that was never saved leaves the store unchanged; commit writes synchronously
     * before returning.
     */
    public static void delete(Context ctx, int appWidgetId) {
        SharedPreferences.Editor prefs = ctx.getSharedPreferences(PlaceConstants.PREFS_NAME, 0).edit();
        prefs.remove(PlaceConstants.KEY_PREFIX + appWidgetId);
        prefs.commit();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, the same file and mode that save and delete use.
     */
    public static WeatherWidgetData load(Context ctx, int appWidgetId) {
        WeatherWidgetData wid;
        SharedPreferences prefs = ctx.getSharedPreferences(PlaceConstants.PREFS_NAME, 0);
        Gson gson = new Gson();

        // For widget 7 the key is KEY_PREFIX followed by "7"; a missing key yields the empty
        // default.
        String json = prefs.getString(PlaceConstants.KEY_PREFIX + appWidgetId, "");

        // getString with a non-null default never returns null here, so the Gson branch always
        // runs; Gson returns null for empty input, which means an unsaved widget still loads as
        // null.
        if (json != null)
            wid = gson.fromJson(json, WeatherWidgetData.class);
        else
            wid = null;

        return wid;
    }

    /**
     * Replaces any earlier entry for this id with the full serialized object, including the
     * weather list and user.
     */
    public static void save(Context ctx, int appWidgetId, WeatherWidgetData appWidgetData) {
        SharedPreferences.Editor prefs = ctx.getSharedPreferences(PlaceConstants.PREFS_NAME, 0).edit();

        Gson gson = new Gson();

        String json = gson.toJson(appWidgetData);
        prefs.putString(PlaceConstants.KEY_PREFIX + appWidgetId, json);
        prefs.commit();
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    /**
     * Returns the stored city, or null if none was set.
     */
    public City getCity() {
        if (city != null)
            return city;
        return null;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getDay() {
        return day;
    }

    public int getKind() {
        return kind;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public List<Weather> getWeatherList() {
        return weatherList;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWeatherList(List<Weather> weatherList) {
        this.weatherList = weatherList;
    }
}
