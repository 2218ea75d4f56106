/*
 * Holds a role's id, Arabic and English full names and an int status. It has no setters, so the
 * values given to the constructor are fixed for the object's life.
 */
package com.quavonia.shamra.data;

public class AcademiaRole {
    private String id;
    private String arabicFullName;
    private String englishFullName;
    private int status=0;

    public AcademiaRole(String id, String arabicFullName, String englishFullName, int status) {
        this.id = id;
        this.arabicFullName = arabicFullName;
        this.englishFullName = englishFullName;
        this.status = status;
    }

    public String getArabicFullName() {
        return arabicFullName;
    }

    public String getEnglishFullName() {
        return englishFullName;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

}
