/*
 * Wraps one Academia source record with its index, type, numeric id and a Highlight, plus a
 * deleting flag that starts false and changes only through setDeleting. getLongHits turns the
 * source's string hit count into a long.
 */
package com.quavonia.shamra.data;

public class AcademiaItem
{
    private String _index;
    private String _type;
    private long _id;
    private Academia _source;
    private Highlight highlight;
    private boolean deleting =  false;

    public AcademiaItem(String index, String type, long id, Academia source, Highlight highlight)
    {
        this._index = index;
        this._type = type;
        this._id = id;
        this._source = source;
        this.highlight = highlight;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    /**
     * Any failure is caught and printed, and 0 is returned. This covers null or non-numeric hits
     * such as "12a" and a null _source, so 0 also stands for an error.
     */
    public long getLongHits()
    {
        long hits = 0;

        try
        {
            hits = Long.parseLong(_source.getHits());
        }catch (Exception e){e.printStackTrace();}

        return hits;
    }

    public long get_id()
    {
        return _id;
    }

    public String get_index()
    {
        return _index;
    }

    public Academia get_source()
    {
        return _source;
    }

    public String get_type()
    {
        return _type;
    }

    public boolean isDeleting()
    {
        return deleting;
    }

    public void setDeleting(boolean deleting)
    {
        this.deleting = deleting;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public void set_id(long _id)
    {
        this._id = _id;
    }

    public void set_index(String _index)
    {
        this._index = _index;
    }

    public void set_source(Academia _source)
    {
        this._source = _source;
    }

    public void set_type(String _type)
    {
        this._type = _type;
    }
}
