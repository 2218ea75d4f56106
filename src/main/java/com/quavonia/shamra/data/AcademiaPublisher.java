/*
 * Holds one publisher record: a string id, its Arabic full name, a slug and an int status, all set
 * by the constructor and read back through getters.
 */
package com.quavonia.shamra.data;

public class AcademiaPublisher {
    private String id;
    private String arabicFullName;
    private String slug;
    private int status=0;

    /**
     * The slug has no setter, so this constructor is the only place it is assigned.
     */
    public AcademiaPublisher(String id, String nameA, String slugA, int status) {
        this.id = id;
        arabicFullName = nameA;
        slug = slugA;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the Arabic full name; the getter and setter use the shorter name.
     */
    public String getName() {
        return arabicFullName;
    }

    public String getSlug() {
        return slug;
    }

    public int getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String arabicFullName) {
        this.arabicFullName = arabicFullName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
