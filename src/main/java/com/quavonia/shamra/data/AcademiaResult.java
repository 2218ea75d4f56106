/*
 * Carries one page of AcademiaItem results together with the total count, a log id, the page
 * number and page count, a source string and a correction string. Every field is set by the
 * constructor and has a plain getter and setter, and no check ties count to the list size or page
 * to pageCount.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class AcademiaResult extends AcademiaResultGeneral {
    private List<AcademiaItem> result;
    /**
     * count and logId are longs, while page and pageCount are ints.
     */
    private long count;
    private long logId;
    private  int page;
    private int pageCount;
    private String src;
    private String correction;

    /**
     * The list is stored as passed in, so later changes to that list show through getResult.
     */
    public AcademiaResult(List<AcademiaItem> list, long count, long logId, int page, int pageCount, String src, String correction) {
        this.result = list;
        this.count = count;
        this.logId = logId;
        this.page = page;
        this.pageCount = pageCount;
        this.src = src;
        this.correction = correction;
    }

    public String getCorrection() {
        return correction;
    }

    public long getCount() {
        return count;
    }

    public long getLogId() {
        return logId;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<AcademiaItem> getResult() {
        return result;
    }

    public String getSrc() {
        return src;
    }

    public void setCorrection(String string) {
        this.correction = string;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setResult(List<AcademiaItem> list) {
        this.result = list;
    }

    public void setSrc(String string) {
        this.src = string;
    }
}
