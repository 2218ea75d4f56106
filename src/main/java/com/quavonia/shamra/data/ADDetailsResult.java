/*
 * Holds a list of ADRecord entries together with a Statistics list and four strings, and answers
 * date queries over the records. Each query reads a record's recDate string and converts it to a
 * Date through ShamraUtils.parseDate. A null parse result is skipped, or returned as null for the
 * single-date queries. The start and last dates come from the two ends of the list, while the
 * month and day queries scan the whole list in stored order.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ADDetailsResult
{
    private String a;
    /**
     * All date queries read this list directly, so they see any change made through setAdvRecords.
     */
    private List<ADRecord> AdvRecords;
    private String b;
    private String c;
    private String d;
    private List<Statistics> statistics;

    public ADDetailsResult(List<ADRecord> advRecords, List<Statistics> statistics, String a, String b, String c, String d)
    {
        this.AdvRecords = advRecords;
        this.statistics = statistics;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public String getA()
    {
        return a;
    }

    public List<ADRecord> getAdvRecords()
    {
        return AdvRecords;
    }

    public String getB()
    {
        return b;
    }

    public String getC()
    {
        return c;
    }

    public String getD()
    {
        return d;
    }

    public Date getLastDate()
    {
        // A null or empty list returns null instead of failing on get(size - 1). The result is the
        // latest date only when the list is kept in date order.
        if(AdvRecords != null && AdvRecords.size() > 0)
        {
            return ShamraUtils.parseDate(AdvRecords.get(AdvRecords.size() - 1).getRecDate());
        }

        return null;
    }

    /**
     * Uses Date.getMonth (1 to 12) and getYear (the full year), so March 2021 is month 3, year
     * 2021. Records whose dates fail to parse are skipped.
     */
    public List<ADRecord> getMonthRecords(int month, int year)
    {
        // A new list is always returned, even when AdvRecords is null or nothing matches, so
        // callers never receive null here.
        List<ADRecord> records = new ArrayList<>();

        if(AdvRecords != null)
        {
            for (int i = 0; i < AdvRecords.size(); i++)
            {
                String dateStr = AdvRecords.get(i).getRecDate();
                Date date = ShamraUtils.parseDate(dateStr);

                // A record whose date parses to null is dropped, and the scan goes on with the
                // next one.
                if(date == null)
                    continue;

                int rec_month = date.getMonth();
                int rec_year = date.getYear();

                // Month and year must both match, so a query for month 3 of 2021 excludes a record
                // from month 3 of 2020.
                if(rec_month == month && rec_year == year)
                    records.add(AdvRecords.get(i));
            }
        }

        return records;
    }

    /**
     * Date.getDay is the day of the month. Returns the first match, or null.
     */
    public ADRecord getRecordByDay(int day)
    {
        if(AdvRecords != null)
        {
            // Returns on the first day match in list order. If the list spans several months, day
            // 5 of the earlier month wins over day 5 of a later one.
            for (ADRecord record : AdvRecords)
            {
                String dateStr = record.getRecDate();
                Date date = ShamraUtils.parseDate(dateStr);

                if(date == null)
                    continue;

                int rec_day = date.getDay();

                if(rec_day == day)
                   return record;
            }
        }

        return null;
    }

    public Date getStartDate()
    {
        // Index 0 gives the earliest date only when the list is in date order. A null or empty
        // list returns null.
        if(AdvRecords != null && AdvRecords.size() > 0)
        {
            return ShamraUtils.parseDate(AdvRecords.get(0).getRecDate());
        }

        return null;
    }

    public List<Statistics> getStatistics()
    {
        return statistics;
    }

    public void setA(String a)
    {
        this.a = a;
    }

    /**
     * Only the reference is replaced and nothing is cached, so later queries use the new list at
     * once.
     */
    public void setAdvRecords(List<ADRecord> advRecords)
    {
        this.AdvRecords = advRecords;
    }

    public void setB(String b)
    {
        this.b = b;
    }

    public void setC(String c)
    {
        this.c = c;
    }

    public void setD(String d)
    {
        this.d = d;
    }

    public void setStatistics(List<Statistics> statistics)
    {
        this.statistics = statistics;
    }
}
