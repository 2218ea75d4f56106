/*
 * Carries the source fields of one search hit: text content, media links, publishing metadata,
 * place details and coordinates, all flat with no logic. Most values are strings, including counts
 * such as hits. Only lat and lng are doubles, and hasoffer is an int. WebItem wraps one instance
 * as its _source and parses hits into a number.
 */
package com.quavonia.shamra.data;

/**
 * Field names keep the underscore spellings used by the accessors, such as source_name, inv_id and
 * publish_date.
 */
public class Web {
    private String title;
    private String content;
    private String timestamp;
    private String source_name;
    private String image;
    private String thumb;
    /**
     * tstamp and timestamp are separate fields; the constructor takes tstamp first, and neither is
     * parsed.
     */
    private String tstamp;
    private String host;
    private String url;
    private String id;
    private String publish_date;
    /**
     * Hits is stored as text; WebItem.getLongHits turns it into a long and falls back to 0 when
     * the text is not a number.
     */
    private String hits;
    private String description;
    private String logo;
    private String city;
    private String inv_id;
    private String vicinity;
    private String type;
    /**
     * Offer flag held as an int; no allowed values are enforced here.
     */
    private int hasoffer;
    /**
     * Coordinates default to 0.0 whenever a caller does not set them through the constructor or
     * the setters.
     */
    private double lat;
    private double lng;
    private String username;

    /**
     * The parameter order differs from the field order: 18 strings from id to type, then lat and
     * lng as doubles, then hasoffer as an int, and username last. A swap between two string
     * arguments compiles without error.
     */
    public Web(String id, String url, String host, String tstamp, String timestamp, String title
            , String content, String source_name, String image, String thumb, String publish_date, String hits, String description, String inv_id, String logo, String city, String vicinity, String type, double lat, double lng, int hasoffer, String username) {
        // Each argument is copied straight into its field with no null or format check.
        this.id = id;
        this.url = url;
        this.host = host;
        this.tstamp = tstamp;
        this.timestamp = timestamp;
        this.title = title;
        this.content = content;
        this.source_name = source_name;
        this.image = image;
        this.thumb = thumb;
        this.publish_date = publish_date;
        this.hits = hits;
        this.description = description;
        this.inv_id = inv_id;
        this.logo = logo;
        this.city = city;
        this.vicinity = vicinity;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
        this.hasoffer = hasoffer;
        this.username = username;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public int getHasoffer() {
        return hasoffer;
    }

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

    public String getInv_id() {
        return inv_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLogo() {
        return logo;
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

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTstamp() {
        return tstamp;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getVicinity() {
        return vicinity;
    }

    /**
     * The setters overwrite single fields in place, so a Web shared through a WebItem changes for
     * every holder.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasoffer(int hasoffer) {
        this.hasoffer = hasoffer;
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

    public void setInv_id(String inv_id) {
        this.inv_id = inv_id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTstamp(String tstamp) {
        this.tstamp = tstamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }
}
