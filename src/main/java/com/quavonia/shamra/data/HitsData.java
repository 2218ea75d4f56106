/*
 * Carries the outcome of a hit-count request for one item: its id, where it sits in the shown
 * list, whether the request succeeded, and the new count.
 */
package com.quavonia.shamra.data;

public class HitsData {

    private long hits;
    private String id;
    private int position; //position in the displayed list
    private boolean success;

    public HitsData(String id, int position, boolean success, String hits){
        this.id = id;
        this.success = success;
        this.hits = 0;
        // Any parse failure, such as null, "abc" or a value beyond the long range, prints a stack
        // trace and leaves hits at 0.
        try{
            this.hits = Long.parseLong(hits);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.position = position;
    }

    public long getHits() {
        return hits;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
