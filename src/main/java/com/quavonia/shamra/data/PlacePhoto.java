package com.quavonia.shamra.data;

/**
 * A photo of a place: id, path (file name, later prefixed with the media url), description and
 * the name of the user who added it. name is the file name without its extension, set by the
 * caller.
 */
public class PlacePhoto {

    private long id;
    private String path;
    private String description;
    private String userName;
    private String name;

    public PlacePhoto(long id, String path, String description, String name) {
        this.id = id;
        this.path = path;
        this.description = description;
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
