package com.quavonia.shamra.data;

/**
 * A place type of the PlaceTypes table (ID, Name). status is the update status of the lookup
 * lists; callers build types with 0.
 */
public class PlaceType {

    private int id;
    private String name;
    private int status;

    public PlaceType(int id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
