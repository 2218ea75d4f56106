/*
 * Single-method callback that the implementer runs when an action is cancelled.
 */
package com.quavonia.shamra.callback;

public interface CancelListener
{
    void cancel();
}
