/*
 * Holds display and click counts for one record, keyed by id, and keeps its date as the raw
 * recDate string. get_date parses that string through ShamraUtils.parseDate on every call. The
 * result is never cached, so a setRecDate call takes effect at once.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;


public class ADRecord
{
    private long id;
    private String recDate;
    private long displayCount;
    private long clickCount;

    public ADRecord(long id, String recDate, long displayCount, long clickCount)
    {
        this.id = id;
        this.recDate = recDate;
        this.displayCount = displayCount;
        this.clickCount = clickCount;
    }

    public long getClickCount()
    {
        return clickCount;
    }

    public long getDisplayCount()
    {
        return displayCount;
    }

    public long getId()
    {
        return id;
    }

    public String getRecDate()
    {
        return recDate;
    }

    public Date get_date()
    {
        return ShamraUtils.parseDate(recDate);
    }

    public void setClickCount(long clickCount)
    {
        this.clickCount = clickCount;
    }

    public void setDisplayCount(long displayCount)
    {
        this.displayCount = displayCount;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setRecDate(String recDate)
    {
        this.recDate = recDate;
    }
}
