/*
 * Carries a search query, its numeric type and a user id.
 */
package com.quavonia.shamra.data;

public class Search {

    /**
     * Not set by the constructor, so it stays 0 until setUser_id is called.
     */
    private long user_id;
    private String query;
    /**
     * An int code whose values are not interpreted here.
     */
    private int type;

    public Search(String query, int type) {
        this.query = query;
        this.type = type;
    }

    public String getQuery() {
        return query;
    }

    public int getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
