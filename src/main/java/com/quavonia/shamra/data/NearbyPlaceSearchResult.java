/*
 * Holds a page of nearby places along with the image src strings, a page total and an item count,
 * all given by the caller.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class NearbyPlaceSearchResult {
    private List<Place> result;
    private String src, srcThumb;
    /**
     * pageCount is supplied, not computed from count; getTotalpages and setTotalpages only read
     * and write it, so nothing keeps it in step with count.
     */
    private int pageCount;
    /**
     * count is an int here, while MyPlaceResult and LastNewsResult use a long for their totals.
     */
    private int count;

    public NearbyPlaceSearchResult(List<Place> result, String src, String srcThumb, int pageCount, int count) {
        this.result = result;
        this.src = src;
        this.srcThumb = srcThumb;
        this.pageCount = pageCount;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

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
        return pageCount;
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
        this.pageCount = totalpages;
    }

}
