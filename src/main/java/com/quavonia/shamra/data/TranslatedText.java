package com.quavonia.shamra.data;

/**
 * One of the choices listed with a translation.
 */
public class TranslatedText {

    private String text;

    public String getText() {
        return text;
    }
}
