/*
 * Callback that adds one tag string supplied by the caller.
 */
package com.quavonia.shamra.callback;

public interface TagAddListener
{
    void add_tag(String tag);
}
