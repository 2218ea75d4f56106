package com.quavonia.shamra.data;

/**
 * An author entered for a new research: full name and email, sent with its role in the
 * research's JSON.
 */
public class AcademiaContributer {

    private String fullName;
    private String email;

    public AcademiaContributer(String fullName, String email) {
        this.fullName = fullName;
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }
}
