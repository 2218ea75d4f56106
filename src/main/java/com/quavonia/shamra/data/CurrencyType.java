/*
 * Passes type_name twice to the GeneralCategory constructor, so both of its string arguments hold
 * the same value.
 */
package com.quavonia.shamra.data;

public class CurrencyType extends GeneralCategory {
    public CurrencyType(int type_id, String type_name) {
        super(type_id, type_name, type_name);
    }
}
