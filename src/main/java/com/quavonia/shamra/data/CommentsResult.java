/*
 * Holds one page of Comment objects with the paging numbers that describe it; only the list can be
 * replaced after construction, since the four numbers have getters but no setters.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class CommentsResult {
    private List<Comment> data;
    private long all_count;
    private int pages_num;
    private int page_num;
    private int page_size;

    /**
     * all_count arrives as an int and is widened into the long field.
     */
    public CommentsResult(List<Comment> data, int all_count, int pages_num, int page_num, int page_size) {
        this.data = data;
        this.all_count = all_count;
        this.pages_num = pages_num;
        this.page_num = page_num;
        this.page_size = page_size;
    }

    public long getAll_count() {
        return all_count;
    }

    public List<Comment> getComments() {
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

    public void setComments(List<Comment> data) {
        this.data = data;
    }
}
