/*
 * Pairs a list of AcademiaType with a timestamp and the fixed table name "AcademiaTypes"; getList
 * and getTypes return the same stored list.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class AcademiaTypesResult {

    private List<AcademiaType> Types;
    private String timestamp;

    /**
     * Stores the list reference given, without copying.
     */
    public AcademiaTypesResult(List<AcademiaType> list, String timestamp) {
        this.Types = list;
        this.timestamp = timestamp;
    }

    public List<AcademiaType> getList() {
        return Types;
    }

    /**
     * Returns a constant, whatever the list holds.
     */
    public String getTableName() {
        return "AcademiaTypes";
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public List<AcademiaType> getTypes() {
        return this.Types;
    }

    public void setTimestamp(String string) {
        this.timestamp = string;
    }

    public void setTypes(List<AcademiaType> list) {
        this.Types = list;
    }
}
