/*
 * Abstract base for an entry holding a string value; subclasses implement contact() and may set
 * the protected drawable, which stays null here.
 */
package com.quavonia.shamra.data;

import android.graphics.drawable.Drawable;

public abstract class Contact {
    protected String value;
    protected Drawable drawable;

    public Contact(String value) {
        this.value = value;
    }

    public abstract void contact();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
