package com.quavonia.shamra.data;

/**
 * The user of an honor board entry.
 */
public class Person {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
