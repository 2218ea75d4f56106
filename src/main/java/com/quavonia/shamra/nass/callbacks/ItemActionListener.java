/*
 * Callback for list item actions: moving an item from one position to another, and deleting the
 * item at a position with an integer mode.
 */
package com.quavonia.shamra.nass.callbacks;

public interface ItemActionListener {

    void move(int from, int to);

    void delete(int position, int mode);
}
