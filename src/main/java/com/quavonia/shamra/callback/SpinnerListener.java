/*
 * Callback that asks the implementer to configure its spinner.
 */
package com.quavonia.shamra.callback;

public interface SpinnerListener
{
    void configure_spinner();
}
