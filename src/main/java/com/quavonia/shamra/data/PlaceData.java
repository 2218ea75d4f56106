/*
 * Gathers a place's details into fields that only the constructor sets: name, vicinity,
 * description and contact strings, coordinates, city, category types, opening and closing times,
 * and holidays. The class has no getters or setters, so its own methods neither read nor change
 * these values after construction.
 */
package com.quavonia.shamra.data;

import java.util.List;
import java.util.Map;

public class PlaceData {

    private String name;

    private String vicinity;

    private String description;

    private String landNumber;

    private String mobileNumber;

    private String email;

    private String facebook;

    private String twitter;

    private String website;

    private double lat;

    private double lng;

    private CityID city;

    /**
     * Each entry is a map from a string key to an Integer; it is stored as given, with no check of
     * keys or values.
     */
    private List<Map<String, Integer>> types;

    private WorkTime opening_hour;

    private WorkTime closing_hour;

    private List<String> holiday;

    public PlaceData(String name, String vicinity, String description, String landNumber, String mobileNumber,
                     String email, String facebook, String twitter, String website, double lat, double lng, CityID city,
                     List<Map<String, Integer>> types, WorkTime opening_hour, WorkTime closing_hour, List<String> holiday) {
        this.name = name;
        this.vicinity = vicinity;
        this.description = description;
        this.landNumber = landNumber;
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.facebook = facebook;
        this.twitter = twitter;
        this.website = website;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.types = types;
        this.opening_hour = opening_hour;
        this.closing_hour = closing_hour;
        this.holiday = holiday;
    }
}
