package com.quavonia.shamra.data;

import com.quavonia.shamra.callback.SiteOpenListener;

public class WebsiteContact extends Contact {

	/**
	 * Listener that takes the action of opening the site
	 */
	private SiteOpenListener web;

	/**
	 * @param web
	 *            : Listener that takes the action of opening the site
	 * @param site
	 *            : Url of the site
	 */
	public WebsiteContact(SiteOpenListener web, String site) {
		super(site);
		this.web = web;
	}

	/**
	 * opens the site
	 *
	 * @see com.quavonia.shamra.data.Contact#contact()
	 */
	@Override
	public void contact() {
		// The listener is not checked for null, so a null one fails only when contact is called,
		// not at construction.
		web.open_site(value);

	}

}
