/*
 * Read-only holder with no constructor or setters, so its private fields change only through
 * reflection. The flags are boxed Booleans that stay null when unset, and unboxing a null one
 * throws.
 */
package com.quavonia.shamra.data;

/**
 * To hold result of registering a user
 */

public class RegisterResult {

    private Boolean email_confirmation, success;
    private String salt;

    public Boolean getEmail_confirmation() {
        return email_confirmation;
    }

    public String getSalt() {
        return salt;
    }

    public Boolean getSuccess() {
        return success;
    }
}
