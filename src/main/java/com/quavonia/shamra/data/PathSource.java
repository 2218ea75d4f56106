package com.quavonia.shamra.data;

/**
 * A new image path (src) for the place with the given id.
 */
public class PathSource {

    private long id;
    private String src;

    public PathSource(long id, String src) {
        this.id = id;
        this.src = src;
    }

    public long getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }
}
