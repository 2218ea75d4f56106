package com.quavonia.shamra.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the data of an ES response of news queries
 * An ES response for a news query contains 2 types of data: news contents and highlighted texts
 */

public class Highlight {

    /**
     * Both lists are kept by reference, not copied.
     */
    private List<String> title, content; //contain the 2 types of highlighted texts
    private String _title, _content; //joined texts built from the 2 lists above

    public Highlight(){
        title = new ArrayList<>();
        content = new ArrayList<>();
        _title = "";
        _content = "";
    }

    /**
     * Builds _title and _content right away from the given lists.
     */
    public Highlight(List<String> title, List<String> content) {
        this.title = title;
        this.content = content;
        set_title();
        set_content();
    }

    public List<String> getContent() {
        return content;
    }

    public List<String> getTitle() {
        return title;
    }

    public String get_content() {
        return _content;
    }

    public String get_title() {
        return _title;
    }

    /**
     * Does not refresh _content; call set_content() afterwards to rebuild it.
     */
    public void setContent(List<String> content) {
        this.content = content;
    }

    /**
     * Does not refresh _title; call set_title() afterwards to rebuild it.
     */
    public void setTitle(List<String> title) {
        this.title = title;
    }

    /**
     * Joins every fragment with " ... ", e.g. ["a", "b"] gives "a ... b". A null or empty list
     * gives "".
     */
    public void set_content() {
        if(content != null && content.size() > 0){
            _content = "";
            for(int i = 0; i < content.size(); i++)
                _content += (i > 0 ? " ... " : "") + content.get(i);
        }
        else _content = "";
    }

    public void set_content(String _content) {
        this._content = _content;
    }

    /**
     * Keeps only the first fragment. A null or empty list gives "".
     */
    public void set_title() {
        if(title != null && title.size() > 0)
            _title = title.get(0);
        else _title = "";
    }

    public void set_title(String _title) {
        this._title = _title;
    }
}
