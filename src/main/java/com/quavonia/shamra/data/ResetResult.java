package com.quavonia.shamra.data;

/**
 * Reply of resetPassword. success is kept as text and compared with "true"; Gson also reads a
 * JSON boolean into it.
 */
public class ResetResult {

    private String success;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getSuccess() {
        return success;
    }
}
