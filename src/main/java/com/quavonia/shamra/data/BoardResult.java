/*
 * Pairs a Person with a points value held as a String. With no constructor declared, both fields
 * start null until set.
 */
package com.quavonia.shamra.data;

public class BoardResult {
    private Person user;
    private String points;

    public String getPoints() {
        return points;
    }

    public Person getUser() {
        return user;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setUser(Person user) {
        this.user = user;
    }
}
