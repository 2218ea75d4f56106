/*
 * Callback that fires when a list scrolls up or reaches its bottom.
 */
package com.quavonia.shamra.callback;

public interface ScrollEdgeListener
{
    void onScrolledUp();
    void onReachBottom();
}
