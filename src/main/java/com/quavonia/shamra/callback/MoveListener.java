/*
 * Single-method callback whose move takes two ints, where and num, from the caller.
 */
package com.quavonia.shamra.callback;

public interface MoveListener
{
    void move(int where,int num);
}
