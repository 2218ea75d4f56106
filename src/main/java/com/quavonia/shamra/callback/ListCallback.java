/*
 * Generic callback for list screens over item type T. It bundles tag search, comment actions, map
 * location, moves, reply counts and profile actions with storing, deleting, confirmed deletion,
 * reporting, refreshing and scrolling. TagSearchListener also extends MoveListener, so
 * move(int,int) is inherited twice but needs only one implementation.
 */
package com.quavonia.shamra.callback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quavonia.shamra.nass.callbacks.ProfileActionListener;

public interface ListCallback<T> extends TagSearchListener,CommentListener,MapLocationListener,MoveListener,RepliesCountListener,ProfileActionListener
{
    void store_in_db(T obj,int position,String name);
    void delete_from_db(int position,T name);
    void delete_with_confirm(int position,T item,String name);
    void refresh();
    void report(T item,int position);
    void scroll(int direction, LinearLayoutManager lloutmgr, RecyclerView lrecycleview);
}
