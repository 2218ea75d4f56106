package com.quavonia.shamra.tools;

/**
 * Called when the add button beside a removable element is pressed.
 */
public interface ElementAddListener {

    void add();
}
