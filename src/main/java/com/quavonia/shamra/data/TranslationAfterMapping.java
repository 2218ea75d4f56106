/*
 * Holds a text, a list of TranslatedText choices and an integer alignedSuccess.
 */
package com.quavonia.shamra.data;

import java.util.List;

/**
 * Only the default constructor exists, so a new instance has null text and choices and
 * alignedSuccess 0 until the setters fill them.
 */
public class TranslationAfterMapping {
    private String text;
    private List<TranslatedText> choices;
    private int alignedSuccess;

    public int getAlignedSuccess() {
        return alignedSuccess;
    }

    public List<TranslatedText> getChoices() {
        return choices;
    }

    public String getText() {
        return text;
    }

    public void setAlignedSuccess(int alignedSuccess) {
        this.alignedSuccess = alignedSuccess;
    }

    public void setChoices(List<TranslatedText> choices) {
        this.choices = choices;
    }

    public void setText(String text) {
        this.text = text;
    }
}
