/*
 * Holds a status string and a slug, both set once by the constructor and never changed, since the
 * class has no setters.
 */
package com.quavonia.shamra.data;

public class AcademiaAddResearchResult
{
    private String status;
    private String slug;

    public AcademiaAddResearchResult(String status, String slug)
    {
        this.status = status;
        this.slug = slug;
    }

    public String getSlug()
    {
        return slug;
    }

    public String getStatus()
    {
        return status;
    }
}
