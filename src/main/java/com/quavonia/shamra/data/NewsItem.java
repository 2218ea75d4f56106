/*
 * Wraps one news hit: the News document in _source, its _index, _type and _id, the Highlight
 * fragments for it, and a favorite flag that starts false in both constructors.
 */
package com.quavonia.shamra.data;

public class NewsItem {

    private News _source;
    private String _index, _type, _id;
    private Highlight highlight;
    private boolean favorite;

    /**
     * The no-argument constructor fills every field with an empty object or string, so the getters
     * never return null on a default item.
     */
    public NewsItem(){
        _source = new News();
        _index = "";
        _type = "";
        _id = "";
        favorite = false;
        highlight = new Highlight();
    }

    /**
     * favorite is not a parameter; it starts false and only setFavorite changes it.
     */
    public NewsItem(String _id, News _source, String _index, String _type, Highlight highlight){
        this._source = _source;
        this._index = _index;
        this._type = _type;
        this._id = _id;
        this.highlight = highlight;
        favorite = false;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    /**
     * Parses the hits string from the source, so "120" gives 120. An empty string, non-numeric
     * text, a null hits value or a null _source is caught as an Exception, which prints a stack
     * trace and returns 0.
     */
    public long getLongHits(){
        try{
            return Long.parseLong(_source.getHits());
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public String get_id() {
        return _id;
    }

    public String get_index() {
        return _index;
    }

    public News get_source() {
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

    public void set_source(News _source) {
        this._source = _source;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

}
