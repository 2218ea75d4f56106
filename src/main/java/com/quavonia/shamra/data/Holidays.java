package com.quavonia.shamra.data;

import java.util.ArrayList;

/**
 * The holiday days picked on the first add-place page, handed to the second.
 */
public class Holidays {

    private ArrayList<Day> list;

    public Holidays(ArrayList<Day> list) {
        this.list = list;
    }

    public ArrayList<Day> getList() {
        return list;
    }
}
