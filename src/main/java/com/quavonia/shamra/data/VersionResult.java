/*
 * Holds a urls string and a message string as given; unlike UpdateNotification, it has no method
 * that splits urls into a list.
 */
package com.quavonia.shamra.data;

public class VersionResult {
    private String urls;
    private String message;

    public VersionResult(String urls, String message) {
        this.urls = urls;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getUrls() {
        return urls;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
