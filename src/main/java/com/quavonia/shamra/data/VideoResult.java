/*
 * Holds one page of VideoItem results together with count, logId, pageCount, page, src and
 * correction, all set by the constructor and replaceable through setters.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class VideoResult {
    private List<VideoItem> result;
    private long count;
    private long logId;
    private int pageCount;
    private int page;
    private String src;
    private String correction;

    /**
     * count and logId are both long, and pageCount and page are both int, so swapping either pair
     * at a call site compiles without error; keep this parameter order.
     */
    public VideoResult(List<VideoItem> result, long count, long logId, int pageCount, int page, String src, String correction) {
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

    /**
     * Nothing here ties page to pageCount; any int is stored as given.
     */
    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<VideoItem> getResult() {
        // Returns the list itself, not a copy, so edits through it change this result.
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

    public void setResult(List<VideoItem> result) {
        this.result = result;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
