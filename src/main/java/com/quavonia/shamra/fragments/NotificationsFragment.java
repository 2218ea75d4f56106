/*
 * Lists the user's stored notifications in a RecyclerView, filtered by a category chosen in the
 * toolbar spinner, and reads them from the local database fifteen at a time. init_views finds the
 * views and takes the spinner from MainActivity, onCreateView attaches an adapter, and
 * init_fragment loads the categories and puts a "not_read" pseudo-category first. Selecting a
 * spinner item resets paging and calls load. The SpinnerState field lets the next selection
 * callback pass without a reload after the details screen is opened. The nested
 * NotificationListener handles row actions (confirming a delete, opening details, switching the
 * empty-list messages), and counters of deleted and read rows are sent with each later query.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.NewsNotificationAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.ListActionListener;
import com.quavonia.shamra.callback.SpinnerListener;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.NewsNotification;
import com.quavonia.shamra.data.NotificationsResult;
import com.quavonia.shamra.data.SpinnerState;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements SpinnerListener,
        BroadcastListener {

    private ProgressBar prgrs, prgrs_more;
    private TextView tv_empty, tv_empty_new;
    private Spinner spinner_categories;
    private RecyclerView recycler_view;
    private LinearLayoutManager layout_manager;
    private TextView btn_more;
    private NewsNotificationAdapter adapter;

    private List<GeneralCategory> categories;
    private ToolbarSpinnerAdapter categories_adapter;
    private GeneralCategory current_type;
    private SQLiteDatabase db;
    /**
     * Next page to fetch, starting at 1. It is reset to 1 on each NORMAL spinner selection and
     * raised only after a load returns a result.
     */
    private int page = 1;
    /**
     * Mirrors the last result's hasNext(). The scroll listener shows the "more" button only while
     * this is true.
     */
    private boolean more = false;
    /**
     * NORMAL means a spinner selection reloads the list; BACKWARD means the next selection
     * callback only switches back to NORMAL.
     */
    private SpinnerState state = SpinnerState.NORMAL;
    /**
     * Holds the adapter's list after each load, so that onCreateView can rebuild the adapter with
     * the same rows when the view is created again.
     */
    private List<NewsNotification> notifications;
    /**
     * Rows removed or opened since the last reset. They go to the database query with every page
     * request.
     */
    private int deleted_items = 0;
    private int read_items = 0;
    private NotificationListener listener = new NotificationListener();

    private class NotificationListener implements ListActionListener {

        @Override
        public void delete(int position) {
            // Only looks up the row's id here; nothing is deleted until the user confirms the
            // dialog.
            NewsNotification notification = adapter.getNotification(position);
            delete_notification(position, notification.getId());
        }

        @Override
        public void move(int position) {
            // Going to details sets BACKWARD, so the next spinner selection callback keeps the
            // current list and page instead of resetting them.
            state = SpinnerState.BACKWARD;
            read_items++;
            // The row is shown as read right away, without reloading from the database.
            adapter.markRead(position);
            adapter.notifyDataSetChanged();

            NewsNotification notification = adapter.getNotification(position);

            BaseFragment fragment = new NotificationDetailsFragment();
            // The notification is handed over before the fragment is shown, because the details
            // screen fills its views only if it already holds one in init_fragment.
            parent.send_data(new FragmentData(fragment, notification));
            parent.show_fragment(fragment);
        }

        @Override
        public void refresh() {
            // Picks which empty message to show: the "not_read" filter has its own text. Any
            // non-empty list hides both.
            if (adapter == null || adapter.getNotifications() == null || adapter.getItemCount() == 0) {
                if (current_type.getName().equals("not_read")) {
                    tv_empty_new.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty_new.setVisibility(View.GONE);
                }

            } else {
                tv_empty_new.setVisibility(View.GONE);
                tv_empty.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void change_user(User user) {
    }

    @Override
    public void cancel() {
        super.cancel();

    }

    @Override
    public void configure_spinner() {
        // The spinner is about to be set up again, so its next selection callback must not reload
        // the list.
        state = SpinnerState.BACKWARD;

    }

    @Override
    public void init_events() {
        btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                load();
            }
        });
        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A genuine selection clears both counters and paging, and empties the adapter
                // before fetching page 1 of the new category.
                if (state == SpinnerState.NORMAL) {
                    deleted_items = 0;
                    read_items = 0;
                    Category Category = (Category) parent.getItemAtPosition(position);
                    current_type = Category;
                    page = 1;
                    more = false;
                    if (adapter == null)
                        adapter = new NewsNotificationAdapter(NotificationsFragment.this.parent,
                                new ArrayList<NewsNotification>(), listener, true);
                    else {
                        // The second argument says whether the new category is the "not_read"
                        // filter.
                        adapter.replaceNotifications(new ArrayList<NewsNotification>(),
                                current_type.getName().equals("not_read"));
                    }
                    load();

                } else if (state == SpinnerState.BACKWARD) {
                    state = SpinnerState.NORMAL;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Show the "more" button only while scrolling down at the end of the list
                if (dy > 0) {
                    int pastVisibleItems = layout_manager.getChildCount();
                    int totalItemCount = layout_manager.getItemCount();
                    // The end of the list is visible when the child count plus the first visible
                    // position reaches the total. For example, 5 children from position 10 with 15
                    // items gives 15 >= 15, and the button shows if more pages exist.
                    if (pastVisibleItems + layout_manager.findFirstVisibleItemPosition() >= totalItemCount) {
                        if (more) {
                            btn_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_more.setVisibility(View.GONE);
                    }
                } else {
                    btn_more.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void init_fragment(Bundle _savedInstanceState) {
        db = parent.get_database();
        // Categories are read with a database connection opened and closed just for this call.
        db = DatabaseManager.openDatabase(parent);
        List<Category> list = ShamraDatabaseUtils.getCategories(db);
        DatabaseManager.closeDatabase(db);
        // The counters are reset only on the first setup; if rows survive from an earlier view,
        // their offsets still apply.
        if (notifications == null) {
            deleted_items = 0;
            read_items = 0;
        }
        // The pseudo-category uses id 0 and the name "not_read". Every name check in this class
        // compares against that exact string.
        list.add(0, new Category(0, "not_read",
                parent.getResources().getString(R.string.not_read), 0));
        categories = new ArrayList<GeneralCategory>();
        for (Category category : list)
            categories.add(category);

        // current_type is set before the spinner gets its adapter, so load and refresh always have
        // a type to read.
        current_type = list.get(0);
        if (list != null && list.size() > 0) {
            spinner_categories.setSelection(0);
        }
        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner_categories.setAdapter(categories_adapter);

    }

    @Override
    public void init_spinner() {
        // The spinner belongs to MainActivity's toolbar, so this must run before init_events
        // attaches a listener to it.
        spinner_categories = ((MainActivity) parent).show_spinner();
    }

    @Override
    public void init_views() {
        super.init_views();
        tv_empty = (TextView) parent.findViewById(R.id.notifications_empty_tv);
        tv_empty_new = (TextView) parent.findViewById(R.id.notifications_new_empty_tv);
        btn_more = (TextView) parent.findViewById(R.id.notifications_more_btn);
        prgrs = (ProgressBar) parent.findViewById(R.id.notifications_prgrs);
        prgrs_more = (ProgressBar) parent.findViewById(R.id.notifications_more_prgrs);
        init_spinner();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        recycler_view = (RecyclerView) view.findViewById(R.id.notifications_recycler);

        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        // A rebuilt view reuses the kept rows, with the unread flag taken from the current
        // category.
        if (notifications == null)
            adapter = new NewsNotificationAdapter(parent,
                    new ArrayList<NewsNotification>(), listener, true);
        else
            adapter = new NewsNotificationAdapter(parent, notifications, listener,
                    current_type.getName().equals("not_read"));
        recycler_view.setAdapter(adapter);
        return view;
    }

    @Override
    public void onReceive(Bundle arg0) {

    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    public void refresh() {
    }

    private void load() {

        // The first page shows the full-screen progress bar; later pages show the smaller one by
        // the "more" button.
        if (page == 1) {
            prgrs.setVisibility(View.VISIBLE);
        } else {
            prgrs_more.setVisibility(View.VISIBLE);
        }
        btn_more.setVisibility(View.GONE);
        tv_empty_new.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);

        db = DatabaseManager.openDatabase(parent);
        NotificationsResult result = null;
        // The "not_read" query is sent both counters, since a row that has been opened no longer
        // matches that filter; other categories are sent only the number of deletions.
        if (current_type.getName().equals("not_read")) {
            result = ShamraDatabaseUtils.getUnreadNotifications(db, page, 15, deleted_items
                    + read_items, parent.get_user().getId());
        } else {
            result = ShamraDatabaseUtils.getNotifications2(db, current_type.getName(),
                    page, 15, deleted_items,
                    parent.get_user().getId());
        }
        DatabaseManager.closeDatabase(db);
        if (result != null && result.getNotifications() != null) {
            // Each date_time is overwritten in place with relative text, before the rows reach the
            // adapter.
            for (int i = 0; i < result.getNotifications().size(); i++) {
                result.getNotifications()
                        .get(i)
                        .setDate_time(
                                ShamraUtils.getRelativeTimeNow(parent, result.getNotifications()
                                        .get(i)
                                        .getDate_time()));
            }
            // The adapter is created if missing, replaced on page 1, and appended to on later
            // pages.
            if (adapter == null) {
                adapter = new NewsNotificationAdapter(parent, result.getNotifications(), listener,
                        current_type.getName().equals("not_read"));
                listener.refresh();
            } else if (page == 1) {
                adapter.replaceNotifications(result.getNotifications(),
                        current_type.getName().equals("not_read"));
            } else {
                adapter.addNotifications(result.getNotifications());
            }
            notifications = adapter.getNotifications();
            if (result.hasNext()) {
                more = true;
            } else {
                more = false;
            }
            // page advances only after a result. A null result on a later page leaves page and
            // more unchanged, so tapping "more" asks for the same page again.
            page++;
        } else if (page == 1) {
            if (current_type.getName().equals("not_read")) {
                tv_empty_new.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty_new.setVisibility(View.GONE);
            }
        }
        // Both progress bars are hidden at the end, whichever one was shown.
        prgrs.setVisibility(View.GONE);
        prgrs_more.setVisibility(View.GONE);

    }

    /**
     * Shows a confirmation that cannot be dismissed by tapping outside it. The position is
     * captured when the dialog opens and is removed from the adapter only if the user confirms.
     */
    private void delete_notification(final int position, final long notification_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(parent.getResources().getString(R.string.ensure_deleting_notification))
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                db = DatabaseManager
                                        .openDatabase(NotificationsFragment.this.parent);
                                long count = ShamraDatabaseUtils.deleteNotification(db,
                                        notification_id);
                                // A count of -1 is treated as failure and leaves MainActivity's
                                // notification count unchanged; the row is still removed from the
                                // list.
                                if (count != -1) {
                                    ((MainActivity) parent).set_notification_count(count, true);
                                }
                                DatabaseManager.closeDatabase(db);
                                adapter.removeNotification(position);
                                adapter.notifyDataSetChanged();
                                // Counting the deletion makes later page requests account for the
                                // row that disappeared.
                                deleted_items++;
                                listener.refresh();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(parent.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        // The message view exists only after show(), so the Arabic font is applied after the
        // dialog is displayed.
        TextView ta = (TextView) alert.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(this.parent, ta);
    }

}
