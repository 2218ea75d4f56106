package com.quavonia.shamra.data;

import java.util.List;

/**
 * Places near a point, offered while a new place is added.
 */
public class SuggestedPlacesResult {

    private List<Place> list;

    public List<Place> getList() {
        return list;
    }
}
