package com.quavonia.shamra.data;

/**
 * Reply of the add/pause/resume/delete requests: callers treat status "success" as done and show
 * a non-empty message.
 */
public class CommonResponse {

    private String status;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
