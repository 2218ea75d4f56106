/*
 * Carries one place's data from the list and search replies to the screens that show it. Most
 * fields are fixed at construction. Only path, userRate and username have setters, so these are
 * the only values a screen can change on a place it is already showing.
 */
package com.quavonia.shamra.data;

/**
 * A place as listed by the search and list requests. rating -1 means not rated, distance -1
 * means unknown; userRate is the user's own rate, -1 until loaded and 0 when not rated.
 */
public class Place {

    private long id;
    private String name;
    private double lat;
    private double lng;
    private String vicinity;
    /**
     * rating is a double average, and rateNumber is an int count of rates kept beside it.
     */
    private double rating;
    private int rateNumber;
    private int hits;
    private String path;
    private String description;
    private String city;
    private String type;
    private double distance;
    private int userRate;
    /**
     * hasoffer is kept as an int rather than a boolean.
     */
    private int hasoffer;
    private String username;

    /**
     * All sixteen arguments are positional and follow field order. Several share a type, so
     * swapping lat and lng, or hits and hasoffer, still compiles without error. Example: Place(7,
     * "X", 33.5, 36.3, ...) sets lat to 33.5 and lng to 36.3.
     */
    public Place(long id, String name, double lat, double lng, String vicinity, double rating, int rateNumber,
                 int hits, String path, String description, String city, String type, double distance,
                 int userRate, int hasoffer, String username) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.vicinity = vicinity;
        this.rating = rating;
        this.rateNumber = rateNumber;
        this.hits = hits;
        this.path = path;
        this.description = description;
        this.city = city;
        this.type = type;
        this.distance = distance;
        this.userRate = userRate;
        this.hasoffer = hasoffer;
        this.username = username;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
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

    public long getId() {
        return id;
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

    public int getRateNumber() {
        return rateNumber;
    }

    public double getRating() {
        return rating;
    }

    public String getType() {
        return type;
    }

    public int getUserRate() {
        return userRate;
    }

    public String getUsername() {
        return username;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Changes userRate on this same object, so every holder of the reference sees the new rate.
     */
    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
