/*
 * Any action a subclass does not override does nothing when a row triggers it, with no error or
 * log, so a missing override shows only as a control with no effect.
 */
package com.quavonia.shamra.tools;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.data.Tag;
import com.quavonia.shamra.data.User;

/**
 * ListCallback with an empty body for every action, so each list listener overrides only the
 * actions its rows can trigger.
 */
public abstract class ItemListener<T> implements ListCallback<T> {

    @Override
    public void store_in_db(T obj, int position, String name) {

    }

    @Override
    public void delete_from_db(int position, T name) {

    }

    @Override
    public void delete_with_confirm(int position, T item, String name) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void report(T item, int position) {

    }

    @Override
    public void scroll(int direction, LinearLayoutManager lloutmgr, RecyclerView lrecycleview) {

    }

    @Override
    public void search_by_tag(Tag tag) {

    }

    @Override
    public void move(int where, int num) {

    }

    @Override
    public void open_replies(Comment comment, User user) {

    }

    @Override
    public void vote(String action, Comment comment) {

    }

    @Override
    public void delete_comment(long id) {

    }

    @Override
    public void login_first() {

    }

    /**
     * Both setLocation overloads are empty, and overriding one does not cover the other, so a
     * subclass must override each one it expects to be called.
     */
    @Override
    public void setLocation(LatLng position) {

    }

    @Override
    public void setLocation(LatLng position, String address) {

    }

    /**
     * These location hooks share names with BaseFragment's empty ones but belong to ListCallback;
     * overriding them on a fragment does not change these.
     */
    @Override
    public void askForLocation() {

    }

    @Override
    public void stopLocation() {

    }

    @Override
    public void setFaild() {

    }

    @Override
    public void set_replies_count(long comment_id, long cnt) {

    }

    /**
     * Only the row position is passed, not the item, so an override must look the item up itself.
     */
    @Override
    public void view_profile(int position) {

    }

    @Override
    public void go_to_account(String url) {

    }

    @Override
    public void call(String phone) {

    }

    @Override
    public void chat(String username) {

    }
}
