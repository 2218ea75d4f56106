/*
 * Turns a contact value into a mobile Twitter address and hands it to the SiteOpenListener given
 * at construction.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.callback.SiteOpenListener;

public class TwitterContact extends Contact {
    private SiteOpenListener web;

    public TwitterContact(SiteOpenListener l, String value) {
        super(value);

        this.web = l;
    }

    @Override
    public void contact() {
        String Address = value;
        if (!value.contains("twitter.com")) {
            if (value.startsWith("https") && value.length() >= 8)
                Address = value.substring(0, 8) + "m.twitter.com/" + value.substring(8);
            else if (value.startsWith("http") && value.length() >= 7)
                Address = value.substring(0, 7) + "m.twitter.com/" + value.substring(7);
            else if (value.startsWith("/"))
                Address = "m.twitter.com" + value;
            else
                Address = "m.twitter.com/" + value;
        }
        web.open_site(Address);
    }
}
