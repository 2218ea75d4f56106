/*
 * Pairs a list of ads with the src string returned alongside them; both are stored as given and
 * can be replaced by the setters.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class MainAdsResult {
    private List<Ad> list;
    private String src;

    public MainAdsResult(List<Ad> list, String src) {
        this.list = list;
        this.src = src;
    }

    public List<Ad> getList() {
        return list;
    }

    public String getSrc() {
        return src;
    }

    public void setList(List<Ad> list) {
        this.list = list;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
