/*
 * A read-only record of one place: with no constructor or setters, its fields keep whatever values
 * the object was built with, and callers reach them only through the getters. It holds the same
 * location, rating, hit and owner fields as Place, but has no description, rateNumber or userRate.
 */
package com.quavonia.shamra.data;

/**
 * A place shown in the places card of the web search; invId is the place's id.
 */
public class CustomizedPlace {

    private long invId;
    private String name;
    private double lat;
    private double lng;
    private String vicinity;
    private double rating;
    private int hits;
    private String path;
    private String city;
    private String type;
    private double distance;
    /**
     * hasoffer is kept as an int rather than a boolean.
     */
    private int hasoffer;
    private String username;

    public String getCity() {
        return city;
    }

    public double getDistance() {
        return distance;
    }

    public int getHasoffer() {
        return hasoffer;
    }

    public int getHits() {
        return hits;
    }

    public long getInvId() {
        return invId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public double getRating() {
        return rating;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getVicinity() {
        return vicinity;
    }
}
