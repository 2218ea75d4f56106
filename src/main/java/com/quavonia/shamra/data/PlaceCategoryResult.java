/*
 * Pairs a list of PlaceCategory with a timestamp string. getList and getPlaceCategories return the
 * same list, and getTableName returns the constant "PlaceCategories".
 */
package com.quavonia.shamra.data;

import java.util.List;

public class PlaceCategoryResult {

    private List<PlaceCategory> Types;

    private String timestamp;

    public PlaceCategoryResult(List<PlaceCategory> list, String timestamp) {
        this.Types = list;
        this.timestamp = timestamp;
    }

    public List<PlaceCategory> getList() {
        return Types;
    }

    public List<PlaceCategory> getPlaceCategories() {
        return Types;
    }

    public String getTableName() {
        return "PlaceCategories";
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Replaces the one list that both getList and getPlaceCategories return.
     */
    public void setPlaceCategories(List<PlaceCategory> list) {
        this.Types = list;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
