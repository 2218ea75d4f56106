package com.quavonia.shamra.data;

/**
 * To hold data for a highlight under a paper (only title and content...)
 */

public class SimpleHighlight {

    /**
     * Only the title and content are kept. Either may be null, and nothing here fills a missing
     * part.
     */
    private String _title, _content;

    public SimpleHighlight(String _title, String _content) {
        this._title = _title;
        this._content = _content;
    }

    public String get_content() {
        return _content;
    }

    public String get_title() {
        return _title;
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    public void set_title(String _title) {
        this._title = _title;
    }
}
