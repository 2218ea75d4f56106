/*
 * Holds one page of search history: the list of searches plus a flag that tells the caller whether
 * another page can be requested.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class HistoryResult {

    private List<Search> history_list; //list of all searches
    private boolean more; //used to check if there is more results

    public HistoryResult(List<Search> history_list, boolean more) {
        this.history_list = history_list;
        this.more = more;
    }

    public List<Search> getHistory_list() {
        return history_list;
    }

    /**
     * Returns the flag passed to the constructor or to setHasNext; nothing here checks it against
     * the size of the list.
     */
    public boolean hasNext() {
        return more;
    }

    public void setHasNext(boolean more) {
        this.more = more;
    }

    public void setHistory_list(List<Search> history_list) {
        this.history_list = history_list;
    }

}
