/*
 * Wraps one search hit as a WebGeneral of type 2. It stores the hit's index, type and id strings,
 * the Web source record and its Highlight.
 */
package com.quavonia.shamra.data;

/**
 * Items returned in the results of a web search
 */
public class WebItem extends WebGeneral {

public WebItem(String _index, String _type, String _id, Web _source,
               Highlight highlight) {
	super(2);
	this._index = _index;
	this._type = _type;
	this._id = _id;
	this._source = _source;
	this.highlight = highlight;
}

private String _index;

private String _type;

private String _id;

private Web _source;

private Highlight highlight;

public Highlight getHighlight() {
	return highlight;
}

/**
 * Parses the source's hits text. For example, "1200" gives 1200, while a non-numeric or null hits
 * value, or a null _source, throws inside the try. That exception is caught, its stack trace is
 * printed, and 0 is returned.
 */
public long getLongHits(){
	long t=0;
	try{
		t=Long.parseLong(_source.getHits());}
	catch (Exception e){
		e.printStackTrace();
	}
	return t;
}

public String get_id() {
	return _id;
}

public String get_index() {
	return _index;
}

public Web get_source() {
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

public void set_source(Web _source) {
	this._source = _source;
}

public void set_type(String _type) {
	this._type = _type;
}
}
