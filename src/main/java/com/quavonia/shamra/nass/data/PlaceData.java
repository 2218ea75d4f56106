/*
 * Holds a place's id, name, image path and city, all as strings. They are set in the constructor
 * and read through getters, with no setters.
 */
package com.quavonia.shamra.nass.data;

public class PlaceData {

    private String id;
    private String name;
    private String image_path;
    private String city;

    public PlaceData(String id, String name, String image_path, String city) {
        this.id = id;
        this.name = name;
        this.image_path = image_path;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getName() {
        return name;
    }
}
