/*
 * Holds one video record as 21 string fields, with no parsing or checks. Values are set through
 * the twenty-argument constructor or through one setter per field, and time is the only field the
 * constructor leaves out. VideoItem wraps one instance as its source and reads hits from it to
 * build a numeric count.
 */
package com.quavonia.shamra.data;

public class Video {
    private String category;
    private String source_name;
    private String thumb;
    private String title;
    private String url;
    private String image;
    private String content;
    /**
     * timestamp and tstamp are separate fields filled from separate constructor arguments; nothing
     * here keeps them in step or turns either into a number.
     */
    private String timestamp;
    /**
     * Not a constructor parameter, so it stays null unless setTime is called.
     */
    private String time;
    /**
     * Kept as text even though VideoItem.getLongHits parses it as a long; a value that is not a
     * plain integer makes that method return 0.
     */
    private String hits;
    private String cache;
    private String original_title;
    private String host;
    private String tstamp;
    private String original_date;
    /**
     * part_number and episode_number are strings too; no numeric check or ordering is applied
     * here.
     */
    private String part_number;
    private String boost;
    /**
     * Kept as one string; this class does not split keywords.
     */
    private String keywords;
    private String episode_number;
    private String id;
    private String digest;

    /**
     * All twenty parameters are Strings, so callers must pass them in exactly this order; a
     * swapped pair compiles and silently lands in the wrong fields. The order follows the field
     * order with time left out.
     */
    public Video(String category, String source_name, String thumb, String title, String url,
                 String image, String content, String timestamp, String hits, String cache,
                 String original_title, String host, String tstamp, String original_date, String part_number,
                 String boost, String keywords, String episode_number, String id, String digest) {

        this.category = category;
        this.source_name = source_name;
        this.thumb = thumb;
        this.title = title;
        this.url = url;
        this.image = image;
        this.content = content;
        this.timestamp = timestamp;
        this.hits = hits;
        this.cache = cache;
        this.original_title = original_title;
        this.host = host;
        this.tstamp = tstamp;
        this.original_date = original_date;
        this.part_number = part_number;
        this.boost = boost;
        this.keywords = keywords;
        this.episode_number = episode_number;
        this.id = id;
        this.digest = digest;
    }

    public String getBoost() {
        return boost;
    }

    public String getCache() {
        return cache;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getDigest() {
        return digest;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    /**
     * Returns the raw hits text; callers that need a number go through VideoItem.getLongHits,
     * which falls back to 0.
     */
    public String getHits() {
        return hits;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public String getOriginal_title() {
        return original_title;
    }

    public String getPart_number() {
        return part_number;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Returns null for any instance built by the constructor until setTime runs.
     */
    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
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

    public void setBoost(String boost) {
        this.boost = boost;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
    }

    public void setPart_number(String part_number) {
        this.part_number = part_number;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * The only way to fill time, since the constructor does not take it.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
