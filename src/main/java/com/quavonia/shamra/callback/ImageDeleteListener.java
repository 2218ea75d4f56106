/*
 * Callback that asks the implementer to delete the image at an index.
 */
package com.quavonia.shamra.callback;

public interface ImageDeleteListener
{
    void delete_image(int index);
}
