/*
 * Holds account details gathered before they are saved: a string map, a birthdate, a city id and a
 * flag for a new city. The constructor sets all four, and each can be changed through a setter.
 */
package com.quavonia.shamra.data;

import java.util.HashMap;

public class TempAccountData {
    private HashMap<String, String> map;
    private Date birthdate;
    private long city_id;
    private boolean new_city;

    public TempAccountData(HashMap<String, String> map, Date birthdate, long city_id, boolean new_city) {
        this.map = map;
        this.birthdate = birthdate;
        this.city_id = city_id;
        this.new_city = new_city;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public long getCity_id() {
        return city_id;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this
     * object.
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    public boolean isNew_city() {
        return new_city;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setNew_city(boolean new_city) {
        this.new_city = new_city;
    }
}
