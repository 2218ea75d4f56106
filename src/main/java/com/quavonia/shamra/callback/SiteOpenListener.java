/*
 * Callback that asks the implementer to open the given URL string.
 */
package com.quavonia.shamra.callback;

public interface SiteOpenListener
{
    void open_site(String url);
}
