package com.quavonia.shamra.data;

/**
 * Reply of the vote and remove requests; callers compare message with "done".
 */
public class MessageResult {

    private String message;

    public String getMessage() {
        return message;
    }
}
