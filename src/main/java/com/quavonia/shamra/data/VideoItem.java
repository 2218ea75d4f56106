/*
 * Wraps a Video as its _source together with _id, _type, _index, an optional Highlight and a
 * favorite flag, and derives a numeric hit count from the video's hits string.
 */
package com.quavonia.shamra.data;

public class VideoItem {
    private String _id;
    private String _type;
    private String _index;
    private Video _source;
    /**
     * Not set by the constructor, so it starts false until setFavorite is called.
     */
    private boolean favorite;
    private Highlight highlight;

    public VideoItem(Video video, String index, String type, String id, Highlight highlight) {
        _source = video;
        _index = index;
        _type = type;
        _id = id;
        this.highlight = highlight;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    //----------------------------------Helper Function-------------------------------------------//

    public long getLongHits() {
        long result;

        // Any failure, including a null _source, null hits or text that is not a plain integer,
        // yields 0 after the stack trace is printed. For example, 1200 gives 1200L but 1.2k gives
        // 0.
        try {
            result = Long.parseLong(_source.getHits());
        } catch (Exception e) {
            e.printStackTrace();
            result = 0L;
        }

        return result;
    }

    //-----------------------------------Getters and Setters--------------------------------------//

    public String get_id() {
        return _id;
    }

    public String get_index() {
        return _index;
    }

    public Video get_source() {
        return _source;
    }

    public String get_type() {
        return _type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    public void set_source(Video _source) {
        this._source = _source;
    }

    public void set_type(String _type) {
        this._type = _type;
    }
}
