package com.quavonia.shamra.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;

import com.quavonia.shamra.data.User;

/**
 * Base of every screen fragment. Once the view is in the activity (onActivityCreated), the hooks
 * run in order: init_views, init_events, init_fragment. Subclasses look their views up through
 * parent.findViewById.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity parent;
    public Snackbar snackbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (BaseActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init_views();
        init_events();
        init_fragment(savedInstanceState);
    }

    public void init_views() {

    }

    public abstract void init_events();

    public abstract void init_fragment(Bundle bundle);

    /**
     * Called after login or logout with the new user.
     */
    public abstract void change_user(User user);

    /**
     * true lets the activity go back, false means the fragment used the press itself.
     */
    public abstract boolean on_back_pressed();

    /**
     * Called when the fragment is left; subclasses stop their requests here.
     */
    public void cancel() {
        removeSnackbar();
    }

    public void init_spinner() {

    }

    /**
     * The toolbar's options button.
     */
    public void show_options() {

    }

    public void askForLocation() {

    }

    public void stopLocation() {

    }

    public void removeSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
