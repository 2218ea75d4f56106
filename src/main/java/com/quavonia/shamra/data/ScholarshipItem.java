/*
 * Wraps one Scholarship with id, index and type strings and a Highlight for it. ScholarshipsResult
 * keeps a list of these items.
 */
package com.quavonia.shamra.data;

public class ScholarshipItem {

    private String _id, _index, _type;
    /**
     * The scholarship data itself; its accessors keep the leading underscore, as in get_source.
     */
    private Scholarship _source;
    /**
     * Null when no Highlight is passed; nothing here supplies a default.
     */
    private Highlight highlight;

    public ScholarshipItem(String _id, String _index, String _type, Scholarship _source, Highlight highlight) {
        this._id = _id;
        this._index = _index;
        this._type = _type;
        this._source = _source;
        this.highlight = highlight;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public String get_id() {
        return _id;
    }

    public String get_index() {
        return _index;
    }

    public Scholarship get_source() {
        return _source;
    }

    public String get_type() {
        return _type;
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

    public void set_source(Scholarship _source) {
        this._source = _source;
    }

    public void set_type(String _type) {
        this._type = _type;
    }
}
