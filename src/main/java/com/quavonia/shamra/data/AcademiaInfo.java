/*
 * Holds details for one item: abstract texts, a document string, first and last names, a list of
 * reference strings, and a comma-separated field-name string with a parallel slug string.
 * get_fields_list splits the two field strings and pairs them by position into Field objects.
 * Every other member is a plain accessor over its field.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class AcademiaInfo
{
    private long id;
    private String arabicAbstract;
    private String document;
    private String first_name;
    private String last_name;
    private String englishAbstract;
    private List<String> researchReferences;
    private String field;
    private String field_slug;

    public AcademiaInfo(long id, String arabicAbstract, String document, String first_name, String last_name, String englishAbstract, List<String> researchReferences, String field, String field_slug)
    {
        this.id = id;
        this.arabicAbstract = arabicAbstract;
        this.document = document;
        this.first_name = first_name;
        this.last_name = last_name;
        this.englishAbstract = englishAbstract;
        this.researchReferences = researchReferences;
        this.field = field;
        this.field_slug = field_slug;
    }

    public String getArabicAbstract()
    {
        return arabicAbstract;
    }

    public String getDocument()
    {
        return document;
    }

    public String getEnglishAbstract()
    {
        return englishAbstract;
    }

    public String getField()
    {
        return field;
    }

    public String getField_slug()
    {
        return field_slug;
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public long getId()
    {
        return id;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public List<String> getResearchReferences()
    {
        return researchReferences;
    }

    /**
     * Always returns a new ArrayList and never null.
     */
    public ArrayList<Field> get_fields_list()
    {
        ArrayList<Field> fields_arr = new ArrayList<>();

        // A null in either string yields an empty list rather than a partial one.
        if(field == null || field_slug == null)
            return fields_arr;

        ArrayList<String> fields = ShamraUtils.splitToList(field,",");
        ArrayList<String> slugs = ShamraUtils.splitToList(field_slug,",");

        // Name and slug counts must match exactly. If they differ, an empty list comes back: for
        // example, field "Math,Physics" with field_slug "math" gives nothing. Academia.getTagsList
        // instead gives missing slugs an empty value.
        if(fields.size() == slugs.size())
        {
            for(int i = 0; i < fields.size(); i++)
            {
                // Only exactly empty names are skipped, and a name made of spaces is kept. Slugs
                // stay paired because i advances either way.
                if(!fields.get(i).equals(""))
                    fields_arr.add(new Field(fields.get(i),slugs.get(i)));
            }
        }

        return fields_arr;
    }

    public void setArabicAbstract(String arabicAbstract)
    {
        this.arabicAbstract = arabicAbstract;
    }

    public void setDocument(String document)
    {
        this.document = document;
    }

    public void setEnglishAbstract(String englishAbstract)
    {
        this.englishAbstract = englishAbstract;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public void setField_slug(String field_slug)
    {
        this.field_slug = field_slug;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setResearchReferences(List<String> researchReferences)
    {
        this.researchReferences = researchReferences;
    }
}
