/*
 * Pairs a VideoItem with an int position; both come from the constructor and can be replaced
 * through setters, and nothing here checks the position's range.
 */
package com.quavonia.shamra.data;

public class VideoUpdate {
    private VideoItem item;
    private int position;

    public VideoUpdate(VideoItem item, int position) {
        this.item = item;
        this.position = position;
    }

    public VideoItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public void setItem(VideoItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
