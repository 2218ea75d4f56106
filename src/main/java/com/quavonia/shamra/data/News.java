/*
 * Holds one news article's fields as strings, along with a short preview, prief, that is derived
 * from the content. The no-argument constructor sets every field to "", while the full constructor
 * leaves time null and sends content through setContent so that prief is filled. setPrief can
 * override the preview afterwards.
 */
package com.quavonia.shamra.data;

public class News {

    /**
     * hits and publish_date are strings; NewsItem.getLongHits parses hits when it needs a number.
     */
    private String category, source_name, thumb, title, url, image, prief, content, hits, time, publish_date;

    public News() {
        this.prief = "";
        this.time = "";
        this.hits = "";
        this.publish_date = "";
        this.content = "";
        this.image = "";
        this.url = "";
        this.title = "";
        this.thumb = "";
        this.source_name = "";
        this.category = "";
    }

    /**
     * time is not a parameter, so it stays null here, unlike the "" that the no-argument
     * constructor gives it.
     */
    public News(String category, String source_name, String thumb, String title, String url, String image,
                String content, String publish_date, String hits) {
        this.category = category;
        this.source_name = source_name;
        this.thumb = thumb;
        this.title = title;
        this.url = url;
        this.image = image;
        this.publish_date = publish_date;
        this.hits = hits;
        // Calling setContent instead of assigning the field also fills prief; content must not be
        // null, because setContent calls length on it.
        setContent(content);
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getHits() {
        return hits;
    }

    public String getImage() {
        return image;
    }

    public String getPrief() {
        return prief;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Content of up to 300 characters becomes prief unchanged, while longer content is cut to its
     * first 300 characters plus " ...", so 450 characters give a 304-character prief. Null content
     * throws NullPointerException.
     */
    public void setContent(String content) {
        this.content = content;
        if(content.length() > 300)
            prief = content.substring(0, 300) + " ...";
        else prief = content;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Overrides the preview that setContent derived; a later setContent call replaces it again.
     */
    public void setPrief(String prief) {
        this.prief = prief;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
