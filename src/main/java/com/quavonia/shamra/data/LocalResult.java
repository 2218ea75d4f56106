/*
 * Holds a page of local places and a flag that tells whether more can be fetched.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class LocalResult {

    private List<LocalPlace> list;
    private boolean more;

    public LocalResult(List<LocalPlace> list, boolean more) {
        this.list = list;
        this.more = more;
    }

    public List<LocalPlace> getList() {
        return list;
    }

    public boolean hasNext() {
        return more;
    }

    public void setList(List<LocalPlace> list) {
        this.list = list;
    }

    /**
     * setMore changes the value that hasNext returns; the list itself is never consulted.
     */
    public void setMore(boolean more) {
        this.more = more;
    }
}
