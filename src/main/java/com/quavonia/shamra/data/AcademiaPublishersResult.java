/*
 * Wraps a publisher list with a timestamp and the fixed table name "AcademiaPublishers"; getList
 * and getPublishers return the same list object.
 */
package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcademiaPublishersResult {

    /**
     * Gson reads and writes this field under the JSON key "Types" instead of the field name.
     */
    @SerializedName("Types")
    private List<AcademiaPublisher> types;
    private String timestamp;

    public AcademiaPublishersResult(List<AcademiaPublisher> list, String timestamp) {
        types = list;
        this.timestamp = timestamp;
    }

    public List<AcademiaPublisher> getList() {
        return types;
    }

    public List<AcademiaPublisher> getPublishers() {
        return types;
    }

    /**
     * Constant, independent of the list contents.
     */
    public String getTableName()
    {
        return "AcademiaPublishers";
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setPublishers(List<AcademiaPublisher> list) {
        types = list;
    }

    public void setTimestamp(String string) {
        this.timestamp = string;
    }
}
