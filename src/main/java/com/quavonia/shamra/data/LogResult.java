/*
 * Holds a page of log entries as strings, a count kept as a String, and a next-page flag; with no
 * constructor, each field starts null or false until its setter runs.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class LogResult {

    private String count;
    private List<String> items;
    private boolean next;

    public String getCount() {
        return count;
    }

    public List<String> getItems() {
        return items;
    }

    public boolean hasNext() {
        return next;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setNext(boolean next) {
        this.next = next;
    }
}
