/*
 * Holds one page of web search output: the hit list, counts and paging numbers, a log id and a
 * time value. It also carries an optional customized block, place and news source strings, a
 * spelling correction, and ads with their source. It is pure data, set by the constructor or the
 * setters.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class WebResult {

    /**
     * Hits for this page, each wrapped as a WebItem of web type 2.
     */
    private List<WebItem> result;

    private long logId;

    private long count;

    private int pageCount;

    private long time;

    private CustomizedWeb customized;

    private String placesSrc;

    private String newsSrc;

    private String correction;

    /**
     * Ads and Advsrc start with a capital letter, unlike the other fields; their accessors are
     * still named getAds and getAdvsrc.
     */
    private List<Ad> Ads;

    private String Advsrc;

    /**
     * The argument order differs from the field order: count comes before logId, ads comes before
     * placesSrc, and time is last. Passing logId in the count slot still compiles because both are
     * long.
     */
    public WebResult(List<WebItem> result, long count, long logId, int pageCount, CustomizedWeb customized, List<Ad> ads, String placesSrc, String newsSrc, String correction, String advsrc, long time) {
        this.result = result;
        this.count = count;
        this.logId = logId;
        this.pageCount = pageCount;
        this.customized = customized;
        this.placesSrc = placesSrc;
        this.newsSrc = newsSrc;
        this.correction = correction;
        // No "this." is needed because the parameter ads differs from the field Ads only by case;
        // a parameter named Ads would make this a self-assignment.
        Ads = ads;
        Advsrc = advsrc;
        this.time = time;
    }

    public List<Ad> getAds() {
        return Ads;
    }

    public String getAdvsrc() {
        return Advsrc;
    }

    public String getCorrection() {
        return correction;
    }

    public long getCount() {
        return count;
    }

    public CustomizedWeb getCustomized() {
        return customized;
    }

    public long getLogId() {
        return logId;
    }

    public String getNewsSrc() {
        return newsSrc;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getPlacesSrc() {
        return placesSrc;
    }

    public List<WebItem> getResult() {
        return result;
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

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCustomized(CustomizedWeb customized) {
        this.customized = customized;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setNewsSrc(String newsSrc) {
        this.newsSrc = newsSrc;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPlacesSrc(String placesSrc) {
        this.placesSrc = placesSrc;
    }

    public void setResult(List<WebItem> result) {
        this.result = result;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
