package com.quavonia.shamra.tools;

/**
 * Called with the element's id when its remove button is pressed.
 */
public interface ElementRemoveListener {

    void remove(long id);
}
