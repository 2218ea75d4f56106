/*
 * Adds an Arabic name, slug and status to GeneralCategory, keeping its own copy of the name.
 */
package com.quavonia.shamra.data;

public class AcademiaType extends GeneralCategory {
    private String arabicFullName;
    private String slug;
    private int status = 0;

    public AcademiaType(String id, String nameA, String slugA, int status) {
        // The id is passed as the first two superclass arguments and the name as the third.
        super(id, id, nameA);
        this.arabicFullName = nameA;
        this.status = status;
        this.slug = slugA;
    }

    @Override
    public String getName() {
        return this.arabicFullName;
    }

    public String getSlug() {
        return this.slug;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public void setName(String name) {
        // Writes the inherited label as well as the local name, so both stay equal after a rename.
        this.label = name;
        this.arabicFullName = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
