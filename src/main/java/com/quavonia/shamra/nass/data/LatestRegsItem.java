/*
 * Holds a name, a city and an integer profile value. All three are set by the constructor and
 * exposed through getters only, so an instance never changes after it is built.
 */
package com.quavonia.shamra.nass.data;

public class LatestRegsItem {

    private String name;
    private String city;
    private int profile;

    public LatestRegsItem(String name, String city, int profile) {
        this.name = name;
        this.city = city;
        this.profile = profile;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public int getProfile() {
        return profile;
    }
}
