/*
 * Callback for position-based list actions (delete and move), plus a refresh of the list.
 */
package com.quavonia.shamra.callback;

public interface ListActionListener
{
    void delete(int position);
    void refresh();
    void move(int position);
}
