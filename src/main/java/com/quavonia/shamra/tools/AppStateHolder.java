/*
 * Keeps one process-wide AppState in a public static field that any class can read or replace.
 */
package com.quavonia.shamra.tools;

public class AppStateHolder {

    public static AppState state;

}
