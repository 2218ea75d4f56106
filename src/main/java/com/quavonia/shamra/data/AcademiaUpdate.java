/*
 * Pairs an AcademiaItem with an int position; neither the constructor nor setPosition checks the
 * position against any range.
 */
package com.quavonia.shamra.data;

public class AcademiaUpdate {
    private  AcademiaItem item;
    private int position;

    /**
     * Both values can be replaced later through the setters.
     */
    public AcademiaUpdate(AcademiaItem item, int position)
    {
        this.item = item;
        this.position = position;
    }

    public AcademiaItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public void setItem(AcademiaItem item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
