package com.quavonia.shamra.data;

/**
 * A tag of a research, as a name and the slug searched by.
 */
public class Tag {

    private String name;
    private String slug;

    public Tag(String name, String slug) {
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
