package com.quavonia.shamra.data;

/**
 * The publisher of a research, as a name and the slug searched by.
 */
public class Publisher {

    private String name;
    private String slug;

    public Publisher(String name, String slug) {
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
