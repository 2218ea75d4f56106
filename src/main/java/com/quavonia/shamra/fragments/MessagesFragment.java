/*
 * Lists the current user's notifications from the local SQLite database 15 at a time, with a more
 * button for further pages and a banner that invites an app update. init_fragment shows the banner
 * when the installed version compares lower than the stored update notice, then loads page 1 only
 * if no messages are held yet. load_page reads a page, rewrites each timestamp as relative time
 * text, replaces or appends the adapter's list and advances page. The scroll listener reveals the
 * more button only at the end of the list while more is true, and tapping an item routes by its
 * category to a matching screen.
 */
package com.quavonia.shamra.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.NotificationAdapter;
import com.quavonia.shamra.activities.NotificationActivity;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.ListActionListener;
import com.quavonia.shamra.data.MessagesResult;
import com.quavonia.shamra.data.Notification;
import com.quavonia.shamra.data.UpdateNotification;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.ContestDialog;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends BaseFragment implements View.OnClickListener, BroadcastListener {

    //data members
    private int page = 1;

    //flags
    private boolean more = false;

    //data variables
    private List<Notification> messages;

    //data objects
    private SQLiteDatabase db;
    /**
     * Outlives the view: onCreateView rebuilds it around its current list, so loaded pages survive
     * view recreation.
     */
    private NotificationAdapter adapter;

    //layouts
    private LinearLayoutManager layout_manager;
    private LinearLayout layout_update_notify;

    //views
    private TextView tv_empty, btn_more;
    private RecyclerView recycler_view;
    /**
     * prgrs shows while page 1 loads, and prgrs_more while later pages load.
     */
    private ProgressBar prgrs, prgrs_more;
    private RelativeLayout btn_update_notify;

    //listeners
    private NotificationListener listener = new NotificationListener();

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        db = parent.get_database();
        UpdateNotification un = ShamraUtils.loadUpdateNotification(parent.getApplicationContext());
        // The banner shows only when the installed version compares below the version in the
        // stored update notice. An equal or higher version hides it.
        if(ShamraUtils.getAppVersion(parent.getApplicationContext()).compareTo(un.getVersion()) < 0)
            layout_update_notify.setVisibility(View.VISIBLE);
        else
            layout_update_notify.setVisibility(View.GONE);
        // The first page loads only when no messages are loaded yet, so already loaded pages are
        // not fetched again.
        if(messages == null){
            // Resetting page and more sends load_page down the first-page path: main spinner and a
            // replaced list.
            page = 1;
            more = false;
            load_page();
        }
    }

    @Override
    public void init_views() {
        super.init_views();
        prgrs = (ProgressBar)parent.findViewById(R.id.messages_prgrs);
        prgrs_more = (ProgressBar)parent.findViewById(R.id.messages_more_prgrs);
        tv_empty = (TextView)parent.findViewById(R.id.messages_empty_tv);
        btn_more = (TextView)parent.findViewById(R.id.messages_more_btn);
        layout_update_notify = (LinearLayout)parent.findViewById(R.id.messages_update_notify_layout);
        btn_update_notify = (RelativeLayout)parent.findViewById(R.id.messages_update_notify_btn);
    }

    @Override
    public void init_events() {
        btn_update_notify.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reveal the more button; any other scroll hides it.
                if(dy > 0){
                    int visible, total;
                    visible = layout_manager.getChildCount();
                    total = layout_manager.getItemCount();
                    // The end is reached when the first visible position plus the visible child
                    // count covers the item count. For example, 15 items with first visible 10 and
                    // 5 children gives 15 >= 15. At the end the button shows only if more is true;
                    // otherwise it keeps its current state.
                    if(visible + layout_manager.findFirstVisibleItemPosition() >= total){
                        if(more)
                            btn_more.setVisibility(View.VISIBLE);
                    } else
                        btn_more.setVisibility(View.GONE);
                } else
                    btn_more.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        recycler_view = (RecyclerView)view.findViewById(R.id.messages_recycler);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        // A new adapter is built for the new listener and view. On recreation it takes over the
        // old adapter's notifications so the list is not emptied.
        if(adapter == null)
            adapter = new NotificationAdapter(parent, new ArrayList<Notification>(), listener);
        else
            adapter = new NotificationAdapter(parent, adapter.getNotifications(), listener);
        recycler_view.setAdapter(adapter);
        return view;
    }

    private void load_page(){
        // Page 1 uses the full spinner, and later pages use the smaller spinner below the list.
        if(page == 1)
            prgrs.setVisibility(View.VISIBLE);
        else
            prgrs_more.setVisibility(View.VISIBLE);
        // The more button and empty label are hidden while a page loads; the scroll listener or
        // the result decides whether they return.
        btn_more.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);
        // The database is opened for this one read and closed right after, before the results are
        // processed.
        db = DatabaseManager.openDatabase(parent);
        // Fetches one page of up to 15 rows for the logged-in user's id, using the current page
        // number.
        MessagesResult results = ShamraDatabaseUtils.getMessages(db, null, page, 15, parent.get_user().getId()); //get messages
        DatabaseManager.closeDatabase(db);
        if(results != null && results.getNotifications() != null){
            // Timestamps are overwritten in place with relative time text for display, so any
            // later read of the field gets that text.
            for(int i = 0; i < results.getNotifications().size(); i++)
                results.getNotifications().get(i).setTimestamp(ShamraUtils.getRelativeTimeNow(parent, results.getNotifications().get(i).getTimestamp()));
            if(adapter == null){
                adapter = new NotificationAdapter(parent, results.getNotifications(), listener);
                listener.refresh();
            } else{
                // Page 1 replaces the list, which keeps a reload from duplicating rows; later
                // pages append.
                if(page == 1)
                    adapter.replaceNotifications(results.getNotifications());
                else
                    adapter.addNotifications(results.getNotifications());
            }
            messages = adapter.getNotifications();
            // more follows hasNext, and page advances only after a non-null read. A null result
            // therefore leaves page unchanged, so the next load asks for the same page again.
            if(results.hasNext())
                more = true;
            else
                more = false;
            page++;
        } else{
            // With nothing returned, the empty label appears only for page 1; later pages keep the
            // list as it is.
            if(page == 1)
                tv_empty.setVisibility(View.VISIBLE);
        }
        // Both spinners are hidden whatever the result.
        prgrs.setVisibility(View.GONE);
        prgrs_more.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.messages_update_notify_btn:
                // Rereads the stored update notice and passes its category, message and urls to
                // NotificationActivity as extras.
                UpdateNotification un = ShamraUtils.loadUpdateNotification(parent.getApplicationContext());
                Intent intent = new Intent(parent, NotificationActivity.class);
                intent.putExtra("category", un.getCategory());
                intent.putExtra("message", un.getMessage());
                intent.putExtra("urls", un.getUrls());
                startActivity(intent);
                break;
            case R.id.messages_more_btn:
                // Loads the next page, since page already points past the last loaded one.
                load_page();
                break;
        }
    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public void onReceive(Bundle data) {

    }

    private class NotificationListener implements ListActionListener{

        @Override
        public void move(int pos) {
            // Routes by category: added_place and owned_place open PagedMyPlacesFragment with
            // types 1 and 2, and added_academia and tagged_academia open PagedAcademiaFragment
            // with types 6 and 7. contest opens ContestFragment while a contest is active and
            // ContestDialog otherwise, and any other category does nothing. category must be
            // non-null, since equals is called on it.
            String category = adapter.getNotification(pos).getCategory();
            if(category.equals("added_place")){
                PagedMyPlacesFragment fragment = new PagedMyPlacesFragment();
                fragment.set_type(1);
                parent.show_fragment(fragment);
            } else if(category.equals("owned_place")){
                PagedMyPlacesFragment fragment = new PagedMyPlacesFragment();
                fragment.set_type(2);
                parent.show_fragment(fragment);
            } else if(category.equals("added_academia")){
                PagedAcademiaFragment fragment = new PagedAcademiaFragment();
                fragment.set_type(6);
                parent.show_fragment(fragment);
            } else if(category.equals("tagged_academia")){
                PagedAcademiaFragment fragment = new PagedAcademiaFragment();
                fragment.set_type(7);
                parent.show_fragment(fragment);
            } else if(category.equals("contest")){
                if(ShamraUtils.isContestActive(parent)){
                    ContestFragment fragment = new ContestFragment();
                    parent.show_fragment(fragment);
                } else{
                    ContestDialog dialog = new ContestDialog(parent);
                    dialog.show();
                }
            }
        }

        @Override
        public void delete(int pos) {

        }

        @Override
        public void refresh() {
            // The empty label shows when there is no adapter, no list or zero items, and hides
            // otherwise.
            if(adapter != null && adapter.getNotifications() != null && adapter.getItemCount() != 0)
                tv_empty.setVisibility(View.GONE);
            else
                tv_empty.setVisibility(View.VISIBLE);
        }
    }
}
