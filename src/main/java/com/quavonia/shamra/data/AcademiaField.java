/*
 * Describes one entry by id, name and slug, plus an integer status. The name is stored in
 * arabicFullName but read and written through getName and setName. The entry counts as selectable
 * only when its slug is non-null and non-empty. The status initializer of 0 is always overwritten
 * by the constructor.
 */
package com.quavonia.shamra.data;

public class AcademiaField
{
    private String id;
    private String arabicFullName;
    private String slug;
    private int status = 0;

    public AcademiaField(String id, String name,String slug,int status)
    {
        this.id = id;
        this.arabicFullName = name;
        this.status = status;
        this.slug = slug;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return arabicFullName;
    }

    public String getSlug()
    {
        return slug;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isSelectable()
    {
        return (slug != null && !slug.equals(""));
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.arabicFullName = name;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
