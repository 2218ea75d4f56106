/*
 * Bundles a list of Place with a count and two strings, src and srcThumb, all held as given.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class OwnerPlacesResult {

    private List<Place> list;

    private String src;

    private String srcThumb;

    /**
     * Set separately from list and not derived from its size; the two are never checked against
     * each other.
     */
    private long count;

    public OwnerPlacesResult(List<Place> list, String src, String srcThumb, long count) {
        this.list = list;
        this.src = src;
        this.srcThumb = srcThumb;
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public List<Place> getList() {
        return list;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcThumb() {
        return srcThumb;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setList(List<Place> list) {
        this.list = list;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcThumb(String srcThumb) {
        this.srcThumb = srcThumb;
    }
}
