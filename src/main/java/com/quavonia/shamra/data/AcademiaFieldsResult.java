/*
 * Wraps a list of AcademiaField entries with a timestamp string. Gson's SerializedName maps the
 * JSON key Types onto the types field. getFields and getList both return that same list reference,
 * and getTableName always returns the fixed name AcademiaFields.
 */
package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AcademiaFieldsResult
{
    private String timestamp;

    @SerializedName("Types")
    private List<AcademiaField> types;

    public AcademiaFieldsResult(List<AcademiaField> fields, String timestamp)
    {
        this.types = fields;
        this.timestamp = timestamp;
    }

    public List<AcademiaField> getFields()
    {
        return types;
    }

    public List<AcademiaField> getList()
    {
        return types;
    }

    public String getTableName()
    {
        return "AcademiaFields";
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setFields(List<AcademiaField> fields)
    {
        this.types = fields;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }
}
