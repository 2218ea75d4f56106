/*
 * Callback that reports the end of an operation together with a success flag.
 */
package com.quavonia.shamra.tools;

public interface CompletionListener {
    void completed(boolean success);
}
