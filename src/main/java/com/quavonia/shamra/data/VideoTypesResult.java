/*
 * Holds a list of VideoType entries and a timestamp string.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;
import java.util.List;

public class VideoTypesResult {
    private ArrayList<VideoType> Types;
    private String timestamp;

    public VideoTypesResult(ArrayList<VideoType> types, String timestamp) {
        this.Types = types;
        this.timestamp = timestamp;
    }

    /**
     * Returns the same Types list as getTypes, typed as List; both expose the stored list itself,
     * not a copy.
     */
    public List<VideoType> getList() {
        return Types;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ArrayList<VideoType> getTypes() {
        return Types;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTypes(ArrayList<VideoType> types) {
        this.Types = types;
    }
}
