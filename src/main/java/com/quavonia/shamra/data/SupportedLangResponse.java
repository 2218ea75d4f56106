/*
 * Loads and saves the app's list of supported languages as JSON in private SharedPreferences.
 * getSupportedLanguages reads the stored string, falls back to a built-in default when none is
 * stored, and parses it with Gson. setSupportedLanguages turns a response into JSON and writes it
 * under the same key.
 */
package com.quavonia.shamra.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Supported Languages response
 */
public class SupportedLangResponse {

    private static final String PREF_NAME = "Supported_Languages";
    private static final String PREF_SUPPORTED_LANGUAGES = "supported_languages";
    /**
     * Fallback JSON used only when nothing is stored yet. It holds two language entries plus pairs
     * and default keys.
     */
    private static String initialValue = "{\"languages\":[{\"code\":\"ar\",\"rtl\":true,\"title\":\"العربية\",\"title_native\":\"العربية\",\"hint\":\"أدخل النص المراد ترجمته هنا\"},{\"code\":\"en\",\"rtl\":false,\"title\":\"الانكليزية\",\"title_native\":\"English\",\"hint\":\"Enter text to be translated here\"}],\"pairs\":[{\"source\":0,\"target\":1,\"opposite\":1},{\"source\":1,\"target\":0,\"opposite\":0}],\"default\":0}";
    private List<Language> languages;

    public static SupportedLangResponse getSupportedLanguages(Context app) {
        SharedPreferences sp = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String s = sp.getString(PREF_SUPPORTED_LANGUAGES, initialValue);
        Gson g = new Gson();
        // Only the languages key has a matching field, so Gson skips pairs and default on read,
        // and a later save writes back languages alone.
        SupportedLangResponse res = g.fromJson(s, SupportedLangResponse.class);
        return res;
    }

    public static void setSupportedLanguages(Context app, SupportedLangResponse lang) {
        SharedPreferences.Editor editor = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        Gson g = new Gson();
        editor.putString(PREF_SUPPORTED_LANGUAGES, g.toJson(lang));

        editor.commit();
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }
}
