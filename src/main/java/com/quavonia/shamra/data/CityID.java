/*
 * Wraps a single long id; it declares only this constructor, no accessors.
 */
package com.quavonia.shamra.data;

public class CityID {
    private long id;

    public CityID(long id) {
        this.id = id;
    }
}
