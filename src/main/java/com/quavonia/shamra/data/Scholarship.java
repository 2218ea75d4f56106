/*
 * Describes one scholarship listing entirely as strings: category, keywords, hit count, source
 * name, description, title, link, deadline and a timestamp. The constructor sets all nine fields,
 * and each accessor reads or replaces one of them. Nothing is parsed, so hits, dead_line and
 * tstamp must be converted by the caller. ScholarshipItem carries an instance of this class as its
 * _source.
 */
package com.quavonia.shamra.data;

public class Scholarship {

    /**
     * Even count and date-like values stay text, so a null or empty value is stored as is, and
     * comparing them as strings would put "9" after "10".
     */
    private String category, keywords, hits, source_name, description, title, url, dead_line, tstamp;

    /**
     * Nine String parameters in a row, so the compiler cannot catch a wrong argument order;
     * swapping title and description still compiles.
     */
    public Scholarship(String category, String keywords, String hits, String source_name, String description, String title, String url, String dead_line, String tstamp) {
        this.category = category;
        this.keywords = keywords;
        this.hits = hits;
        this.source_name = source_name;
        this.description = description;
        this.title = title;
        this.url = url;
        this.dead_line = dead_line;
        this.tstamp = tstamp;
    }

    public String getCategory() {
        return category;
    }

    public String getDead_line() {
        return dead_line;
    }

    public String getDescription() {
        return description;
    }

    public String getHits() {
        return hits;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getTitle() {
        return title;
    }

    public String getTstamp() {
        return tstamp;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTstamp(String tstamp) {
        this.tstamp = tstamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
