package com.quavonia.shamra.nass.data;

import java.util.List;

/**
 * One page of a people search: the people found and the number of pages.
 */
public class PeopleSearchResult {

    private List<SearchData> searchDataList;
    private int number;

    public int getNumber() {
        return number;
    }

    public List<SearchData> getSearchDataList() {
        return searchDataList;
    }
}
