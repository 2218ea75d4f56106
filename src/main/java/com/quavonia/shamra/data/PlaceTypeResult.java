/*
 * Pairs a list of place types with a timestamp string and reports a fixed table name.
 */
package com.quavonia.shamra.data;

import java.util.List;

/**
 * A class to hold types of place together with their timestamp.
 */
public class PlaceTypeResult {

    private List<PlaceType> types;
    private String timestamp;

    public PlaceTypeResult(List<PlaceType> types, String timestamp) {
        this.types = types;
        this.timestamp = timestamp;
    }

    /**
     * Reads the same types field as getTypes, so a call to setTypes changes what both return.
     */
    public List<PlaceType> getList() {
        return types;
    }

    /**
     * Constant, independent of the types held or the timestamp.
     */
    public String getTableName() {
        return "PlaceTypes";
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<PlaceType> getTypes() {
        return types;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTypes(List<PlaceType> types) {
        this.types = types;
    }
}
