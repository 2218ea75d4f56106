/*
 * Carries one success flag that starts false; nothing here sets it.
 */
package com.quavonia.shamra.data;

public class UpdateProfileResult {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
