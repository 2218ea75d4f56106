/*
 * Stores one MarkerListener given at construction in a private field that has no getter.
 */
package com.quavonia.shamra.tools;

import com.quavonia.shamra.callback.MarkerListener;

public class ClientHolder {

    private MarkerListener client;

    public ClientHolder(MarkerListener client) {
        this.client = client;
    }

}
