package com.quavonia.shamra.data;

/**
 * A city of the Cities table (ID, Name). status is the update status the lookup lists carry
 * (0 insert, 1 update, 2 delete); callers build cities with 0.
 */
public class City {

    private long id;
    private String name;
    private int status;

    public City(long id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
