/*
 * Callback that starts a search for the given Field.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.Field;

public interface FieldSearchListener
{
    void search_by_field(Field field);
}
