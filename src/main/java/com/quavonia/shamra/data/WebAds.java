package com.quavonia.shamra.data;

import java.util.List;

/**
 * The ads card of the web search results.
 */
public class WebAds extends WebGeneral {

    private List<Ad> ads;

    public WebAds(List<Ad> ads) {
        // 5 is the value this class passes to WebGeneral.
        super(5);
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
