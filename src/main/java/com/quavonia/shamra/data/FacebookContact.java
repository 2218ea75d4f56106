/*
 * Builds a mobile Facebook address from the stored value and opens it through the SiteOpenListener
 * given at construction.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.callback.SiteOpenListener;

public class FacebookContact extends Contact {
	private SiteOpenListener web;
	public FacebookContact(SiteOpenListener web, String value) {
		super(value);
		this.web = web;
	}

	@Override
	public void contact() {
		String url = null;

		if (value.contains("facebook.com"))
			url = value;
		else if (value.startsWith("https") && value.length() >= 8)
			url = value.substring(0, 8) + "m.facebook.com/" + value.substring(8);
		else if (value.startsWith("http") && value.length() >= 7)
			url = value.substring(0, 7) + "m.facebook.com/" + value.substring(7);
		else if (value.startsWith("/"))
			url = "m.facebook.com" + value;
		else
			url = "m.facebook.com/" + value;

		web.open_site(url);
	}
}
