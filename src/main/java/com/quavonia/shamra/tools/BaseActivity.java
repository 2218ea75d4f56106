package com.quavonia.shamra.tools;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.fragments.MapFragment;

/**
 * Base of every screen. onCreate runs the template methods in a fixed order: set_layout,
 * init_views, init_events, init_activity, load_background, set_fragment_place. Screens that host
 * fragments set fragment_place to their container id; show_fragment replaces its content and keeps
 * the previous fragment on the back stack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected User user;
    protected SQLiteDatabase database;
    protected int fragment_place;

    public abstract void set_layout();

    public abstract void init_views();

    public abstract void init_events();

    public abstract void init_activity();

    public abstract void load_background();

    public abstract void set_fragment_place();

    public abstract void hide_spinner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set_layout();
        init_views();
        init_events();
        init_activity();
        load_background();
        set_fragment_place();
    }

    public User get_user() {
        return user;
    }

    public void set_user(User user) {
        this.user = user;
    }

    /**
     * One shared connection, opened on first use through DatabaseManager.
     */
    public SQLiteDatabase get_database() {
        if (database == null || !database.isOpen()) {
            database = DatabaseManager.openDatabase(this);
        }
        return database;
    }

    /**
     * The fragment shown in fragment_place, or null before the first one.
     */
    public BaseFragment get_fragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(fragment_place);
    }

    public void show_fragment(BaseFragment fragment) {
        show_fragment(fragment, null, null);
    }

    /**
     * The current fragment is cancelled, then replaced; back returns to it. With a view and a
     * name, the view is the shared element of the transition.
     */
    public void show_fragment(BaseFragment fragment, View shared_view, String shared_name) {
        BaseFragment current = get_fragment();
        if (current != null) {
            current.cancel();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shared_view != null) {
            transaction.addSharedElement(shared_view, shared_name);
        }
        transaction.replace(fragment_place, fragment, fragment.getClass().getSimpleName());
        if (current != null) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * With clear, the back stack is emptied first, so back from the fragment leads home.
     */
    public void show_fragment2(BaseFragment fragment, boolean clear) {
        if (clear) {
            clearStack(true);
        }
        show_fragment(fragment);
    }

    /**
     * all: back to the first fragment (home). Otherwise only the add-place flow is left, back to
     * the screen that opened its map.
     */
    public void clearStack(boolean all) {
        BaseFragment current = get_fragment();
        if (current != null) {
            current.cancel();
        }
        getSupportFragmentManager().popBackStack(all ? null : MapFragment.class.getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void send_data(FragmentData data) {
        ((BroadcastListener) data.getTarget()).onReceive(data.getData());
    }

    public void send_data(BundleHolder holder) {
        holder.getTarget().onReceive(holder.getBundle());
    }

    public void send_data(FragmentArguments arguments) {
        ((BroadcastListener) arguments.getTarget()).onReceive(arguments.getBundle());
    }
}
