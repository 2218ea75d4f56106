/*
 * Generic page of search results for any entity type, with a total count, a log id, page figures,
 * a source string and a correction string. The SerializedName annotations let Gson fill pageCount,
 * page and src from either of two JSON key names, so one class can read responses that name these
 * values differently. Everything else is plain storage with setters.
 */
package com.quavonia.shamra.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Results retrieved from a search query...
 * @param <Entity> the type of objects retrieved as result of search.
 */
public class SearchResult<Entity> {

    private List<Entity> result;
    private long count, logId;
    /**
     * Gson writes this field as pageCount and reads either pageCount or totalpages; if both keys
     * appear, the one processed last wins.
     */
    @SerializedName(value = "pageCount", alternate = {"totalpages"})
    private int pageCount;
    /**
     * Accepts page or pageNumber on input and always writes page on output.
     */
    @SerializedName(value = "page", alternate = {"pageNumber"})
    private int page;
    /**
     * Reads srcThumb into the same field as src, so a response carrying only srcThumb still fills
     * getSrc.
     */
    @SerializedName(value = "src", alternate = {"srcThumb"})
    private String src;
    private String correction;

    /**
     * count and logId are adjacent long parameters, so swapping them at a call site compiles.
     */
    public SearchResult(List<Entity> result, long count, long logId, int pageCount, int page, String src, String correction) {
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

    public List<Entity> getResult() {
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

    public void setResult(List<Entity> result) {
        this.result = result;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
