package com.quavonia.shamra.data;

/**
 * One name/value line of a special web search answer.
 */
public class Property {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
