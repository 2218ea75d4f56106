/*
 * Callback for list-item actions by position: send, a delete prompt with id and name, refresh, and
 * local move.
 */
package com.quavonia.shamra.callback;

public interface ItemActionListener
{
    void send(int position);
    void show_delete_option(int position,long itemId,String itemName);
    void refresh();
    void move_local(int position);
}
