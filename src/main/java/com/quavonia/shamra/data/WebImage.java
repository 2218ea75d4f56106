package com.quavonia.shamra.data;

/**
 * An image of a customized web search result.
 */
public class WebImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
