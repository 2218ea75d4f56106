/*
 * Holds a private list of CustomizedCurrency entries and declares no constructor or accessors for
 * it.
 */
package com.quavonia.shamra.data;

import java.util.ArrayList;

public class Exchenge {
    private ArrayList<CustomizedCurrency> exchange;
}
