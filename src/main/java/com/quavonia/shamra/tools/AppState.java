package com.quavonia.shamra.tools;

/**
 * Process-wide state shared through AppStateHolder. The news count is the number of unread news
 * notifications of the logged user, updated when a news notification arrives.
 */
public class AppState {

    private long newsCount;

    public long getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(long newsCount) {
        this.newsCount = newsCount;
    }
}
