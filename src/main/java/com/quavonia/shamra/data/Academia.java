/*
 * Holds one item's fields, mostly as strings, including a comma-separated tag-name string and a
 * parallel comma-separated tag-slug string. getTagsList splits both strings and pairs them by
 * position into Tag objects, and getPublisher_ar falls back across two publisher fields. The
 * constructor sets neither id, publisher nor contributerSlug, so they keep their defaults (0 and
 * null) until their setters run.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class Academia
{
    private long id;
    private String publisher;
    private String publisher_slug;
    private String publisher_ar;
    private String title_ar;
    private String title_en;
    private String category_ar;
    private String field;
    private String field_slug;
    /**
     * Comma-separated tag names. Entry i is paired with entry i of tagSlug in getTagsList.
     */
    private String tags;
    private String tagSlug;
    private String contributers_ar;
    private String content;
    /**
     * The hit count is kept as text, and AcademiaItem.getLongHits parses it into a long.
     */
    private String hits;
    private String timestamp;
    private String publication_date;
    private String slug;
    private String contributerSlug;

    /**
     * All fifteen arguments are Strings, so a swapped position still compiles. Note that hits
     * comes before tagSlug, and field, field_slug and publisher_slug come last.
     */
    public Academia(String publisher_ar, String title_ar, String title_en, String category_ar, String tags, String contributers_ar, String hits, String tagSlug, String content, String timestamp, String publication_date, String slug,String field, String field_slug,String publisher_slug)
    {
        this.publisher_ar = publisher_ar;
        this.title_ar = title_ar;
        this.category_ar = category_ar;
        this.tags = tags;
        this.contributers_ar = contributers_ar;
        this.hits = hits;
        this.tagSlug = tagSlug;
        this.content = content;
        this.timestamp = timestamp;
        this.publication_date = publication_date;
        this.slug = slug;
        this.title_en = title_en;
        this.field = field;
        this.field_slug = field_slug;
        this.publisher_slug = publisher_slug;
    }

    public String getCategory_ar()
    {
        return category_ar;
    }

    public String getContent()
    {
        return content;
    }

    public String getContributerSlug()
    {
        return contributerSlug;
    }

    public String getContributers_ar()
    {
        return contributers_ar;
    }

    public String getField()
    {
        return field;
    }

    public String getField_slug()
    {
        return field_slug;
    }

    public String getHits()
    {
        return hits;
    }

    public long getId()
    {
        return id;
    }

    public String getPublication_date()
    {
        return publication_date;
    }

    public String getPublisher()
    {
        return publisher;
    }

    public String getPublisher_ar()
    {
        // Tries publisher_ar first, then publisher, then an empty string, so the result is never
        // null. An empty but non-null publisher_ar still wins over publisher.
        if(publisher_ar != null)
            return publisher_ar;

        if(publisher != null)
            return publisher;

        return "";
    }

    public String getPublisher_slug()
    {
        return publisher_slug;
    }

    public String getSlug()
    {
        return slug;
    }

    public String getTagSlug()
    {
        return tagSlug;
    }

    public String getTags()
    {
        return tags;
    }

    public List<Tag> getTagsList()
    {
        // A fresh list is built on each call, and names are matched to slugs by index, not by
        // value.
        List<Tag> tags_arr = new ArrayList<>();
        List<String> tags_list = ShamraUtils.splitToList(tags,",");
        List<String> tags_slugs = ShamraUtils.splitToList(tagSlug,",");

        for(int i = 0; i < tags_list.size(); i++)
        {
            // Whitespace-only names are skipped while i still advances, so slugs stay aligned. For
            // example, names [a, " ", c] with slugs [x, y, z] give Tag(a,x) and Tag(c,z).
            if(tags_list.get(i).trim().equals(""))
                continue;

            String slug = "";

            // When there are fewer slugs than names, the extra tags get an empty slug instead of
            // an index error. Any surplus slugs are ignored.
            if(i < tags_slugs.size())
                slug = tags_slugs.get(i);

            // The name is stored untrimmed; trim is used only for the blank test.
            tags_arr.add(new Tag(tags_list.get(i),slug));
        }

        return tags_arr;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getTitle_ar()
    {
        return title_ar;
    }

    public String getTitle_en()
    {
        return title_en;
    }

    public void setCategory_ar(String category_ar)
    {
        this.category_ar = category_ar;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContributerSlug(String contributerSlug)
    {
        this.contributerSlug = contributerSlug;
    }

    public void setContributers_ar(String contributers_ar)
    {
        this.contributers_ar = contributers_ar;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public void setField_slug(String field_slug)
    {
        this.field_slug = field_slug;
    }

    public void setHits(String hits)
    {
        this.hits = hits;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setPublication_date(String publication_date)
    {
        this.publication_date = publication_date;
    }

    /**
     * getPublisher_ar reads this value only when publisher_ar is null.
     */
    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }

    public void setPublisher_ar(String publisher_ar)
    {
        this.publisher_ar = publisher_ar;
    }

    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    public void setTagSlug(String tagSlug)
    {
        this.tagSlug = tagSlug;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setTitle_ar(String title_ar)
    {
        this.title_ar = title_ar;
    }

    public void setTitle_en(String title_en)
    {
        this.title_en = title_en;
    }
}
