/*
 * Holds one page of Academia records with its page number, page count and total count. It extends
 * AcademiaResultGeneral, so it can be handled wherever that type is expected.
 */
package com.quavonia.shamra.data;

import java.util.List;

/**
 * to hold researches retrieved to be displayed in the list
 */
public class ResearchesResult extends AcademiaResultGeneral{

    private List<Academia> result;
    /**
     * Page figures are ints beside a long total, and nothing checks one against the other.
     */
    private int pageNumber, pageCount;
    private long count;

    /**
     * No super call is written, so the superclass no-argument constructor runs before these
     * assignments.
     */
    public ResearchesResult(List<Academia> result, int pageNumber, int pageCount, long count) {
        this.result = result;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<Academia> getResult() {
        return result;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setResult(List<Academia> result) {
        this.result = result;
    }
}
