/*
 * Holds one page of Replay items with the figures that describe it: total item count, number of
 * pages, current page number and page size. All values are stored as given and can be replaced one
 * by one.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class ReplaysResult {

    private List<Replay> data;
    /**
     * No relation between these values is enforced. With 45 replays and a page size of 20,
     * pages_num is not derived as 3; it holds whatever was passed.
     */
    private int pages_num, page_num, page_size;
    /**
     * The total is a long while the paging fields are ints.
     */
    private long replays_count;

    /**
     * Takes replays_count second, before the int paging fields, which differs from the order in
     * which the fields are declared.
     */
    public ReplaysResult(List<Replay> data, long replays_count, int pages_num, int page_num, int page_size) {
        this.data = data;
        this.replays_count = replays_count;
        this.pages_num = pages_num;
        this.page_num = page_num;
        this.page_size = page_size;
    }

    public List<Replay> getData() {
        return data;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getPages_num() {
        return pages_num;
    }

    public long getReplays_count() {
        return replays_count;
    }

    public void setData(List<Replay> data) {
        this.data = data;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setPages_num(int pages_num) {
        this.pages_num = pages_num;
    }

    public void setReplays_count(long replays_count) {
        this.replays_count = replays_count;
    }
}
