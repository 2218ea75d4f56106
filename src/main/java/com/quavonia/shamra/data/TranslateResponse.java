package com.quavonia.shamra.data;

/**
 * One translation: its id (used to vote and suggest), the translated text, the user's vote
 * ("up", "down", "none" or empty) and the mapped choices.
 */
public class TranslateResponse {

    private String id;
    private String translation;
    private String vote;
    private TranslationAfterMapping translation_after_mapping;

    public String getId() {
        return id;
    }

    public String getTranslation() {
        return translation;
    }

    public TranslationAfterMapping getTranslation_after_mapping() {
        return translation_after_mapping;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }
}
