/*
 * Callback that adds one reference string, passed to the implementer unchanged.
 */
package com.quavonia.shamra.callback;

public interface RefListener
{
    void add_ref(String ref);
}
