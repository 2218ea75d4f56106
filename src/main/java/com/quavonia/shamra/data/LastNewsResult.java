/*
 * Bundles a page of latest-news items with the paging totals and the src string that came with
 * them; the constructor sets every field, and the setters can replace them.
 */
package com.quavonia.shamra.data;

import java.util.List;

//Result of a latest news request
public class LastNewsResult {

    private List<NewsItem> result;
    /**
     * pageCount is an int and count is a long; both are stored as given, and nothing here derives
     * one from the other or keeps them consistent.
     */
    private int pageCount;
    private long count;
    private String src;

    public LastNewsResult(List<NewsItem> result, int pageCount, long count, String src) {
        this.result = result;
        this.pageCount = pageCount;
        this.count = count;
        this.src = src;
    }

    public long getCount() {
        return count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<NewsItem> getResult() {
        return result;
    }

    public String getSrc() {
        return src;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setResult(List<NewsItem> result) {
        this.result = result;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
