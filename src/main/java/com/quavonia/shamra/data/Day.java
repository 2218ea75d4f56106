package com.quavonia.shamra.data;

/**
 * A week day of the Days table (_id, Name, Abbreviation), with a selected flag for the holiday
 * pickers.
 */
public class Day {

    private String name;
    private String abbreviation;
    private int id;
    private boolean selected;

    public Day(String name, String abbreviation, int id, boolean selected) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.id = id;
        this.selected = selected;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
