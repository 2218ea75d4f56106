/*
 * Holds a page of owned places along with the total count and two src strings, one for full images
 * and one for thumbnails.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class MyPlaceResult {
    private List<MyPlace> list;
    private long count;
    private String src, srcThumb;

    public MyPlaceResult(List<MyPlace> list, long totalCount, String src, String srcThumb) {
        this.list = list;
        this.count = totalCount;
        this.src = src;
        this.srcThumb = srcThumb;
    }

    public long getCount() {
        return count;
    }

    public List<MyPlace> getList() {
        return list;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcThumb() {
        return srcThumb;
    }

    /**
     * Rounds up over pages of 25: count 51 gives ceil(2.04) = 3, count 50 gives 2, and count 0
     * gives 0. Dividing by 25.0 keeps the fraction that integer division would drop, and a null
     * list gives 0 whatever count holds.
     */
    public int getTotalages() {
        //25 places per page
        return list == null? 0: (int) Math.ceil(count/25.0);
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setList(List<MyPlace> list) {
        this.list = list;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcThumb(String srcThumb) {
        this.srcThumb = srcThumb;
    }

}
