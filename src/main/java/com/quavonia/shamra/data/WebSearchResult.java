/*
 * A web search page built on the generic SearchResult of WebItem. The superclass keeps the shared
 * result, count, logId, pageCount, size, query and correction. This class adds the customized
 * block, the place and news sources, ads with their source, and a time value.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class WebSearchResult extends SearchResult<WebItem> {
    private CustomizedWeb customized;
    private String placesSrc;
    private String newsSrc;
    private List<Ad> Ads;
    private String Advsrc;
    private long time;

    /**
     * The first seven arguments go to the superclass in the same order; the rest fill this class's
     * own fields.
     */
    public WebSearchResult(List<WebItem> result, long count, long logId, int pageCount, int size, String query, String correction, CustomizedWeb customized, List<Ad> ads, String placesSrc, String newsSrc, String advsrc, long time) {
        super( result,count, logId, pageCount, size, query, correction);
        this.customized = customized;
        // As in WebResult, the lowercase parameter names ads and advsrc let these assignments to
        // Ads and Advsrc work without "this.".
        Ads = ads;
        this.placesSrc = placesSrc;
        this.newsSrc = newsSrc;
        Advsrc = advsrc;
        this.time = time;
    }

    public List<Ad> getAds() {
        return Ads;
    }

    public String getAdvsrc() {
        return Advsrc;
    }


    public CustomizedWeb getCustomized() {
        return customized;
    }

    public String getNewsSrc() {
        return newsSrc;
    }

    public String getPlacesSrc() {
        return placesSrc;
    }

    public long getTime() {
        return time;
    }

    public void setAds(List<Ad> ads) {
        Ads = ads;
    }

    public void setAdvsrc(String advsrc) {
        Advsrc = advsrc;
    }

    public void setCustomized(CustomizedWeb customized) {
        this.customized = customized;
    }

    public void setNewsSrc(String newsSrc) {
        this.newsSrc = newsSrc;
    }

    public void setPlacesSrc(String placesSrc) {
        this.placesSrc = placesSrc;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
