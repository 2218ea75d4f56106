/*
 * Holds one page of place search results together with a full and a thumbnail source string, a
 * correction string, a page total and a result count. The constructor sets all six values, and the
 * setters replace them one at a time. Nothing checks that count, totalpages and the list size
 * agree.
 */
package com.quavonia.shamra.data;

import java.util.List;

/**
 * This class holds data retrieved when search places
 */
public class PlaceSearchResult {

    private List<Place> result;
    private String src, srcThumb, correction;
    /**
     * Both counts are plain ints taken as given; zero is accepted, so an empty search can report 0
     * pages and 0 results.
     */
    private int totalpages, count;

    public PlaceSearchResult(List<Place> result, String src, String srcThumb, String correction, int totalpages, int count) {
        this.result = result;
        this.src = src;
        this.srcThumb = srcThumb;
        this.correction = correction;
        this.totalpages = totalpages;
        this.count = count;
    }

    public String getCorrection() {
        return correction;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the stored list, not a copy; it is null if the constructor or setResult was given
     * null.
     */
    public List<Place> getResult() {
        return result;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcThumb() {
        return srcThumb;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(List<Place> result) {
        this.result = result;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcThumb(String srcThumb) {
        this.srcThumb = srcThumb;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }
}
