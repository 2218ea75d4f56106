/*
 * A GeneralCategory with an int status; the constructor passes its single name as both names to
 * the superclass.
 */
package com.quavonia.shamra.data;

public class PlaceCategory extends GeneralCategory {

    private int status;

    public PlaceCategory(int id, String name, int status) {
        super(id, name, name);
        this.status = status;
    }

    /**
     * Reads the inherited name field directly.
     */
    @Override
    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
