package com.quavonia.shamra.data;

/**
 * Reply of the report requests: success flag and an optional message for the user.
 */
public class Response {

    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
