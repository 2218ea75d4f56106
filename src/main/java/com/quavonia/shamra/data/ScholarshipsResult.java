/*
 * Holds a list of ScholarshipItem entries with a separately stored count.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;

public class ScholarshipsResult {

    /**
     * Typed as ArrayList rather than List, so the constructor and setResult accept only that class
     * or its subclasses.
     */
    private ArrayList<ScholarshipItem> result;
    /**
     * Kept apart from result.size() and never checked against it.
     */
    private int count;

    public ScholarshipsResult(ArrayList<ScholarshipItem> result, int count) {
        this.result = result;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<ScholarshipItem> getResult() {
        return result;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(ArrayList<ScholarshipItem> result) {
        this.result = result;
    }
}
