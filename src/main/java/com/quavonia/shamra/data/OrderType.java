/*
 * Adds nothing to GeneralCategory; it passes code and both names to it unchanged.
 */
package com.quavonia.shamra.data;

public class OrderType extends GeneralCategory {

    public OrderType(int code, String mainName, String altName) {
        super(code, mainName, altName);
    }
}
