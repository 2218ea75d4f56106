/*
 * Builds and manages the navigation drawer: a RecyclerView list of menu entries plus a header that
 * shows either the signed-in user or login controls. The hosting BaseActivity is captured in
 * onAttach, the adapter is created in onCreateView over a still-empty list, and onActivityCreated
 * binds the header views, fills the list for the current user and wires the login and retry
 * buttons. Taps on group entries expand or collapse them in place by editing the shared
 * drawerItems list, while taps on leaf entries go to the FragmentDrawerListener and close the
 * drawer. The header state lives in the static STATUS field, which callers move through
 * change_user, startWaiting, failed_to_log and not_registered.
 */
package com.quavonia.shamra.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.DrawerAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.activities.RegisterActivity;
import com.quavonia.shamra.activities.ResetPasswordActivity;
import com.quavonia.shamra.callback.LoginScreenListener;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends Fragment {

    private static String TAG = DrawerFragment.class.getSimpleName();
    private FragmentDrawerListener drawerListener;
    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    private DrawerAdapter adapter;
    private View containerView;
    private String[] titles = null;
    /**
     * Backing list shown by the adapter: the top-level entries plus the children of any expanded
     * group spliced in right after it, so row positions shift as groups open and close.
     */
    private List<DrawerItem> drawerItems = new ArrayList<>();
    private BaseActivity parent;
    private LoginScreenListener listener;
    private LoginDialog login_dialog;
    /**
     * Header states for the login area. STATUS is static, so the last state outlives a recreated
     * fragment and is shared by every instance.
     */
    private static int NOT_REGISTERED = 1;
    private static int WAITING = 2;
    private static int RETRY = 3;
    private static int LOGGED = 4;
    /**
     * Starts as NOT_REGISTERED; it is only consulted when the user is lazy, since a non-lazy user
     * always gets the name header.
     */
    private static int STATUS = NOT_REGISTERED;
    private ImageView image;
    private LinearLayout layout_log;
    private TextView tv_name;
    private LinearLayout layout_waiting;
    private TextView btn_log;
    private TextView btn_retry;
    private User user;

    public DrawerFragment() {

    }

    /**
     * Rebuilds the menu from scratch into a new list for the current user, so any expanded group
     * comes back collapsed. The first constructor argument is the entry id, the third is true for
     * child rows, the fourth holds a group's children and the fifth is a drawable (0 for
     * children). For a lazy user the profile entry is left out entirely, while several other
     * entries instead receive !isLazyUser(user) as a sixth argument. Requires parent and user to
     * be set.
     */
    private void get_drawer_list() {
        drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerItem(1, parent.getResources().getString(R.string.homepage), false, null, R.drawable.shamra_home));
        if (!ShamraUtils.isLazyUser(user)) {
            drawerItems.add(new DrawerItem(4, parent.getResources().getString(R.string.profile), false, null, R.drawable.shamra_profile));
        }
        drawerItems.add(new DrawerItem(30, parent.getResources().getString(R.string.naas), false, null, R.drawable.shamra_nass));
        drawerItems.add(new DrawerItem(2, parent.getResources().getString(R.string.drawer_news), false, null, R.drawable.shamra_news));
        drawerItems.add(new DrawerItem(22, parent.getResources().getString(R.string.drawer_video), false, null, R.drawable.shamra_video));

        // Children stay inside their group item and only enter drawerItems when the group is
        // tapped open.
        List<DrawerItem> default_academia_children = new ArrayList<>();
        default_academia_children.add(new DrawerItem(3, parent.getResources().getString(R.string.last_researches), true, null, 0));
        default_academia_children.add(new DrawerItem(27, parent.getResources().getString(R.string.scholarships), true, null, 0));
        default_academia_children.add(new DrawerItem(16, parent.getResources().getString(R.string.added_researches), true, null, 0, !ShamraUtils.isLazyUser(user)));
        default_academia_children.add(new DrawerItem(17, parent.getResources().getString(R.string.tagged_researches), true, null, 0, !ShamraUtils.isLazyUser(user)));
        default_academia_children.add(new DrawerItem(23, parent.getResources().getString(R.string.add_research), true, null, 0, !ShamraUtils.isLazyUser(user)));
        drawerItems.add(new DrawerItem(18, parent.getResources().getString(R.string.academia), false, default_academia_children, R.drawable.shamra_academia));

        List<DrawerItem> default_places_children = new ArrayList<>();
        default_places_children.add(new DrawerItem(10, parent.getResources().getString(R.string.nearby_places), true, null, 0));
        default_places_children.add(new DrawerItem(7, parent.getResources().getString(R.string.my_added_places), true, null, 0, !ShamraUtils.isLazyUser(user)));
        default_places_children.add(new DrawerItem(8, parent.getResources().getString(R.string.my_owned_places), true, null, 0, !ShamraUtils.isLazyUser(user)));
        default_places_children.add(new DrawerItem(9, parent.getResources().getString(R.string.my_not_sent_places), true, null, 0, !ShamraUtils.isLazyUser(user)));
        default_places_children.add(new DrawerItem(11, parent.getResources().getString(R.string.add_place), true, null, 0, !ShamraUtils.isLazyUser(user)));
        drawerItems.add(new DrawerItem(6, parent.getResources().getString(R.string.drawer_places), false, default_places_children, R.drawable.shamra_place));

        drawerItems.add(new DrawerItem(19, parent.getResources().getString(R.string.currency_prices), false, null, R.drawable.shamra_bullish));
        drawerItems.add(new DrawerItem(20, parent.getResources().getString(R.string.weather), false, null, R.drawable.shamra_weather));
        drawerItems.add(new DrawerItem(29, parent.getResources().getString(R.string.translation), false, null, R.drawable.ic_translate_green));

        List<DrawerItem> favorite_children = new ArrayList<>();
        favorite_children.add(new DrawerItem(24, parent.getResources().getString(R.string.saved_news), true, null, 0, !ShamraUtils.isLazyUser(user)));
        favorite_children.add(new DrawerItem(25, parent.getResources().getString(R.string.saved_videos), true, null, 0, !ShamraUtils.isLazyUser(user)));
        drawerItems.add(new DrawerItem(26, parent.getResources().getString(R.string.saved_menu), false, favorite_children, R.drawable.shamra_favorite, !ShamraUtils.isLazyUser(user)));
        drawerItems.add(new DrawerItem(12, parent.getResources().getString(R.string.shamra_contest), false, null, R.drawable.shamra_contest, !ShamraUtils.isLazyUser(user)));
        drawerItems.add(new DrawerItem(5, parent.getResources().getString(R.string.settings), false, null, R.drawable.shamra_settings));
        drawerItems.add(new DrawerItem(21, parent.getResources().getString(R.string.app_messages), false, null, R.drawable.shamra_messages));
        drawerItems.add(new DrawerItem(14, parent.getResources().getString(R.string.about_app), false, null, R.drawable.shamra_about));
        drawerItems.add(new DrawerItem(15, parent.getResources().getString(R.string.logout), false, null, R.drawable.shamra_logout, !ShamraUtils.isLazyUser(user)));
    }

    /**
     * Swaps in a new user, rebuilds the menu, then sets the header from the user and STATUS. A
     * non-lazy user sets STATUS to LOGGED and shows the name and picture; a lazy user leaves
     * STATUS as it is and restores the matching layout. The adapter is used outside any try block,
     * so this needs onCreateView to have run; view updates print a stack trace instead of crashing
     * if the header views are not bound yet.
     */
    public void change_user(User user) {
        this.user = user;
        get_drawer_list();
        // The adapter gets the same list object the touch handler later edits, so expand and
        // collapse appear after notifyDataSetChanged.
        adapter.setItems(getData());
        adapter.notifyDataSetChanged();

        if (!ShamraUtils.isLazyUser(user)) {
            STATUS = LOGGED;
            try {
                // The picture URL is the app's protocol, a fixed host and the user's image path
                // joined together.
                ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext()) + "research-portal.example" + user.getImage(), image, null);
                tv_name.setText(user.getFirst_name() + " " + user.getLast_name());
                layout_log.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (STATUS == NOT_REGISTERED) {
                try {
                    layout_log.setVisibility(View.VISIBLE);
                    layout_waiting.setVisibility(View.GONE);
                    tv_name.setText("");
                    btn_retry.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.ic_profile);
                    // Rebinds the login button; the dialog reads the listener field at click time,
                    // not when this handler is set.
                    btn_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            login_dialog = new LoginDialog(parent, listener);
                            login_dialog.show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (STATUS == WAITING) {
                try {
                    layout_log.setVisibility(View.GONE);
                    layout_waiting.setVisibility(View.VISIBLE);
                    tv_name.setText("");
                    image.setImageResource(R.drawable.ic_profile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (STATUS == RETRY) {
                try {
                    layout_log.setVisibility(View.VISIBLE);
                    layout_waiting.setVisibility(View.GONE);
                    tv_name.setText("");
                    image.setImageResource(R.drawable.ic_profile);
                    btn_retry.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (STATUS == LOGGED) {
                try {
                    layout_log.setVisibility(View.GONE);
                    layout_waiting.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after a login attempt fails. It switches the header to RETRY, showing the login area
     * with the retry button, and replaces the activity's user with a new lazy user, then reads it
     * back from parent so both stay in step. The drawer list is not rebuilt here.
     */
    public void failed_to_log() {
        STATUS = RETRY;
        try {
            layout_log.setVisibility(View.VISIBLE);
            layout_waiting.setVisibility(View.GONE);
            tv_name.setText("");
            btn_retry.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ic_profile);
            parent.set_user(ShamraUtils.createLazyUser(parent.getApplicationContext()));
            user = parent.get_user();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so callers share the rows that the touch handler edits.
     */
    public List<DrawerItem> getData() {

        return drawerItems;
    }

    /**
     * Puts the header into NOT_REGISTERED with the retry button hidden; unlike change_user it
     * stores the user without rebuilding the menu.
     */
    public void not_registered(User user) {
        this.user = user;
        STATUS = NOT_REGISTERED;
        try {
            layout_log.setVisibility(View.VISIBLE);
            layout_waiting.setVisibility(View.GONE);
            tv_name.setText("");
            image.setImageResource(R.drawable.ic_profile);
            btn_retry.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView, so the adapter already exists; the header views are found through
     * the activity's view hierarchy rather than this fragment's view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        image = (ImageView) parent.findViewById(R.id.drawer_image);
        tv_name = (TextView) parent.findViewById(R.id.drawer_user_fullname);
        layout_log = (LinearLayout) parent.findViewById(R.id.drawer_log_layout);
        layout_waiting = (LinearLayout) parent.findViewById(R.id.drawer_waiting_layout);
        btn_log = (TextView) parent.findViewById(R.id.drawer_log_btn);
        btn_retry = (TextView) parent.findViewById(R.id.drawer_retry_btn);
        user = parent.get_user();

        // First real fill of the list; until here the adapter showed the empty initial list.
        get_drawer_list();
        adapter.setItems(getData());
        adapter.notifyDataSetChanged();

        image.setImageResource(R.drawable.ic_profile);

        // Both button handlers read the listener field when clicked, so assigning it at the end of
        // this method still covers any later tap.
        btn_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_dialog = new LoginDialog(parent, listener);
                login_dialog.show();
            }
        });
        // Retries the last login: when getLastAstro has nothing stored it repeats the email and
        // password login, otherwise it repeats the social login with the stored network. The
        // social path requires parent to be a MainActivity.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ShamraUtils.getLastUsername(parent);
                String pass = ShamraUtils.getLastPassword(parent);
                String social = ShamraUtils.getLastAstro(parent);
                if (social == null || social.equals("")) {
                    listener.login(email, pass);
                } else {
                    ((MainActivity) parent).log_in_social(social, ShamraUtils.getLastNetwork(parent));
                }
            }
        });

        // Same header logic as change_user, but without loading the picture and without changing
        // STATUS.
        if (!ShamraUtils.isLazyUser(user)) {
            tv_name.setText(user.getFirst_name() + " " + user.getLast_name());
            layout_log.setVisibility(View.GONE);
            layout_waiting.setVisibility(View.GONE);
        } else {
            if (STATUS == NOT_REGISTERED) {
                layout_log.setVisibility(View.VISIBLE);
                layout_waiting.setVisibility(View.GONE);
                tv_name.setText("");
                btn_retry.setVisibility(View.GONE);
            } else if (STATUS == WAITING) {
                layout_log.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.VISIBLE);
                tv_name.setText("");
            } else if (STATUS == RETRY) {
                layout_log.setVisibility(View.VISIBLE);
                layout_waiting.setVisibility(View.GONE);
                tv_name.setText("");
                btn_retry.setVisibility(View.VISIBLE);
            } else if (STATUS == LOGGED) {
                layout_log.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.GONE);
            }
        }
        // Created last; the login dialogs and the retry button all use this one instance.
        listener = new LogListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must extend BaseActivity or this cast throws; every other method relies on
        // parent.
        parent = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the adapter over getData(), which is still the empty initial list here, and routes
     * row taps through RecyclerTouchListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_rv = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) fragment_rv.findViewById(R.id.drawer_recycler);
        adapter = new DrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // getChildAdapterPosition can return -1 for a row that is not laid out or is being
                // removed, so out-of-range positions are ignored.
                if (position >= 0 && position < drawerItems.size()) {
                    DrawerItem item = drawerItems.get(position);
                    // Leaf rows, including children spliced in from a group, are reported and
                    // close the drawer; this needs setDrawerListener and setUp to have been called
                    // first.
                    if (item.getChildren() == null) {
                        drawerListener.onDrawerItemSelected(view, item, position);
                        mDrawerLayout.closeDrawer(containerView);
                    } else {
                        // Expand or collapse the group by inserting or removing its children below it
                        if (!item.isDropped_down()) {
                            // Children go in directly after the group, in order: a group at
                            // position 5 with 5 children fills positions 6 to 10 and pushes later
                            // rows down by 5.
                            for (int i = 0; i < item.getChildren().size(); i++) {
                                drawerItems.add(position + i + 1, item.getChildren().get(i));
                            }
                            drawerItems.get(position).setDropped_down(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Collapsing removes the row just below the group once per child,
                            // which works because the children are still contiguous right after
                            // it; with 5 children, position 6 is removed 5 times.
                            for (int i = 0; i < item.getChildren().size(); i++) {
                                drawerItems.remove(position + 1);
                            }
                            drawerItems.get(position).setDropped_down(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return fragment_rv;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DRAWER", "RESUMED");
    }

    /**
     * Reloads the header picture from the current user's image path; unlike change_user there is
     * no try/catch, so parent, user and the header image must already be set.
     */
    public void reloadLogo() {
        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext()) + "research-portal.example" + user.getImage(), image, null);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Stores the drawer container view and layout that leaf taps use to close the drawer; must be
     * called once the activity's views exist.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Opens the login dialog prefilled with the given credentials, using the listener created in
     * onActivityCreated.
     */
    public void show_dialog(String username, String password) {
        login_dialog = new LoginDialog(parent, listener, username, password);
        login_dialog.show();
    }

    /**
     * Switches the header to WAITING, showing only the waiting area while a login is in progress.
     */
    public void startWaiting() {
        STATUS = WAITING;
        try {
            layout_log.setVisibility(View.GONE);
            layout_waiting.setVisibility(View.VISIBLE);
            tv_name.setText("");
            image.setImageResource(R.drawable.ic_profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback the touch listener uses to report the tapped row's view and its adapter position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Implemented by the host to act on a selected leaf entry.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, DrawerItem item, int position);
    }

    /**
     * Bridges login dialog actions to the host: account creation and password reset open their own
     * screens, and each login path is forwarded to MainActivity, so the host must be one.
     */
    private class LogListener implements LoginScreenListener {

        @Override
        public void create_account() {
            Intent intent = new Intent(parent, RegisterActivity.class);
            startActivity(intent);
        }

        @Override
        public void login(String email, String password) {
            ((MainActivity) parent).log_in(email, password);
        }

        @Override
        public void login_with_facebook() {
            ((MainActivity) parent).login_with_facebook();
        }

        @Override
        public void login_with_google() {
            ((MainActivity) parent).googleSignIn();
        }

        @Override
        public void reset_password() {
            Intent intent = new Intent(parent, ResetPasswordActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Turns raw touches on the RecyclerView into tap and long-press callbacks carrying the row
     * under the finger.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses come from the detector's own callback rather than from the
                    // intercept check.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every touch event is fed to the detector; onClick fires only when it recognises a
            // tap over a row.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes over the gesture, so scrolling and the rows' own touch
            // handling keep working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
