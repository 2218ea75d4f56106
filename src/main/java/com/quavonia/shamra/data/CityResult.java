/*
 * Wraps a City list with a timestamp and the fixed table name "Cities"; getCities and getList
 * return the same stored list.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class CityResult {
    private List<City> cities;
    private String timestamp;

    /**
     * The list is kept by reference, not copied.
     */
    public CityResult(List<City> list, String timestamp) {
        cities = list;
        this.timestamp = timestamp;
    }


    public List<City> getCities() {
        return cities;
    }

    public List<City> getList() {
        return cities;
    }

    /**
     * Constant string, unrelated to the list contents.
     */
    public String getTableName()
    {
        return "Cities";
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCities(List<City> list) {
        this.cities = list;
    }

    public void setTimestamp(String string) {
        this.timestamp = string;
    }
}
