package com.quavonia.shamra.data;

/**
 * A field of study of a research, as a name and the slug searched by.
 */
public class Field {

    private String name;
    private String slug;

    public Field(String name, String slug) {
        this.name = name;
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
