package com.quavonia.shamra.data;

/**
 * Reply of changePlaceLogo: status "success" and the src of the new logo.
 */
public class LogoResult {

    private String status;
    private String src;

    public String getSrc() {
        return src;
    }

    public String getStatus() {
        return status;
    }
}
