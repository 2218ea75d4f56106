/*
 * Carries one page of NewsItem results with the total count, a logId, the page number and page
 * count, and the strings src and correction. All are plain fields filled by the constructor and
 * replaced one by one by setters.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class NewsResult {

    private List<NewsItem> result;

    private long count;

    private long logId;

    private int pageCount;

    private int page;

    private String src;

    private String correction;

    /**
     * Nothing is checked here, so page may exceed pageCount, or result may be null, without any
     * error.
     */
    public NewsResult(List<NewsItem> result, long count, long logId, int pageCount, int page, String src, String correction) {
        this.result = result;
        this.count = count;
        this.logId = logId;
        this.pageCount = pageCount;
        this.page = page;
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

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * result as well.
     */
    public List<NewsItem> getResult() {
        return result;
    }

    public String getSrc() {
        return src;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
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

    public void setResult(List<NewsItem> result) {
        this.result = result;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
