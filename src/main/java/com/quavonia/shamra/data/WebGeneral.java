package com.quavonia.shamra.data;

/**
 * Base class for web results, typed by webType.
 *
 */
public class WebGeneral {
	public WebGeneral(int webType) {
		this.webType = webType;
	}

	/**
	 * Subclasses fix this in their constructors, but setWebType can still change it.
	 */
	protected int webType;

	public int getWebType() {
		return webType;
	}

	public void setWebType(int webType) {
		this.webType = webType;
	}



}
