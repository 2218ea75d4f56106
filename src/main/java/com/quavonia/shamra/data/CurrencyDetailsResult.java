/*
 * Holds a list of CurrencyPoint rates, start and end date strings and five further strings, and
 * answers date queries over that list. getFirstDate and getLastDate parse the stored date strings
 * through ShamraUtils.parseDate and, when that yields null, fall back to the end and the start of
 * Rates, which treats the list as running newest first. The filter methods parse each point's date
 * on every call, so nothing is cached and a list set through setRates takes effect at once.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurrencyDetailsResult {
    String a;
    String b;
    String c;
    String d;
    String e;
    String startDate;
    String endDate;
    /**
     * The field name starts with a capital letter; the date and filter methods check it for null
     * before use, while getRates returns it as is.
     */
    private List<CurrencyPoint> Rates;

    public CurrencyDetailsResult(List<CurrencyPoint> rates, String a, String b, String c, String d, String e, String startDate, String endDate) {
        Rates = rates;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getE() {
        return e;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Example: an unparsable startDate with three points in Rates gives the date of Rates.get(2);
     * with Rates null or empty the result is null.
     */
    public Date getFirstDate() {
        Date date = ShamraUtils.parseDate( startDate);
        if (date == null && Rates != null && Rates.size() > 0) {
            return Rates.get(Rates.size() - 1).get_date();
        }
        return date;
    }

    /**
     * Mirror of getFirstDate: an unparsable endDate with a non-empty Rates gives Rates.get(0)'s
     * date, which is itself null if that point's exchangeDate does not parse.
     */
    public Date getLastDate() {
        Date date = ShamraUtils.parseDate(endDate);
        if (date == null  && Rates != null && Rates.size() > 0){
            return Rates.get(0).get_date();
        }
        return date;
    }

    /**
     * month runs from 1 to 12 and year is the full year, as in data.Date, so March 2020 is month 3,
     * year 2020. The reverse walk yields oldest first, and unparsable dates are skipped.
     */
    public List<CurrencyPoint> getMonthRecords (int month, int year) {
        // A fresh list is returned on each call, empty rather than null when Rates is null or
        // nothing matches.
        List<CurrencyPoint> monthList = new ArrayList<CurrencyPoint>();
        if (Rates != null) {
            for (int i = Rates.size()-1; i >= 0 ; i--) {
                Date d = ShamraUtils.parseDate(Rates.get(i).getExchangeDate());
                if (d != null && d.getMonth() == month && d.getYear() == year) {
                    monthList.add(Rates.get(i));
                }
            }
        }
        return monthList;
    }

    public List<CurrencyPoint> getRates() {
        return Rates;
    }

    /**
     * Matches Date.getDay(), the day of the month, and returns the first match or null.
     */
    public CurrencyPoint getRecordByDay (int day) {
        // Only the day of the month is compared, not month or year, so when Rates spans several
        // months the point returned depends on list order.
        if (Rates != null) {
            Iterator<CurrencyPoint> iterator = Rates.iterator();
            while (iterator.hasNext()) {
                CurrencyPoint item = iterator.next();
                Date d = item.get_date();
                if (d != null && d.getDay() == day) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRates(List<CurrencyPoint> rates) {
        Rates = rates;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
