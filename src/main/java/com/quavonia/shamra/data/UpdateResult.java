/*
 * Holds a list of UpdateEntity items and a timestamp string from an update response.
 */
package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateResult {
    /**
     * Gson fills list from the key list or from any of the alternate keys, so one class reads
     * several response shapes; on write the key is always list.
     */
    @SerializedName(value = "list", alternate = {"Types", "Category", "cities", "types"})
    private List<UpdateEntity> list;
    private String timestamp;

    public UpdateResult(List<UpdateEntity> list, String timestamp) {
        this.list = list;
        this.timestamp = timestamp;
    }

    public List<UpdateEntity> getList() {
        return list;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setList(List<UpdateEntity> list) {
        this.list = list;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
