/*
 * Callback that sends the photo at the given path string.
 */
package com.quavonia.shamra.callback;

public interface PhotoSendListener
{
    void send_photo(String path);
}
