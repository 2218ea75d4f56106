/*
 * Two spinner states, NORMAL and BACKWARD, with no extra data.
 */
package com.quavonia.shamra.data;

public enum SpinnerState {
    NORMAL,
    BACKWARD
}
