/*
 * Shows the current user's saved videos from the local database as a paged list of fifteen per
 * page, letting the user open, delete or report a video. onCreateView builds the RecyclerView, the
 * adapter and the VideoListener, and init_views finds the progress, empty and retry views.
 * init_fragment then builds a new adapter and runs the first load, while init_events wires the
 * retry button and bottom-of-list paging. load, the scroll callback and the delete dialog share
 * current_page, more, adapter and the db field. Opening and reporting go through VideoApi with
 * callbacks, and cancel disposes every pending VideoApi request.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.VideoListAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.requests.VideoApi;
import com.quavonia.shamra.dialogs.ReportVideoDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.ScrollEdgeListener;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.data.VideoResult;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

public class SavedVideosFragment extends BaseFragment implements View.OnClickListener, BroadcastListener {
    private RecyclerView recycler_view;
    private ProgressBar prgrs;
    private ProgressBar prgrs_more;
    private TextView tv_empty;
    private ImageView btn_retry;
    private SQLiteDatabase db;
    private LinearLayoutManager layout_manager;
    private VideoListAdapter adapter;

    /**
     * Both dialogs are kept in fields so that the report callbacks can check and dismiss them
     * after the request returns.
     */
    private WaitDialog wait_dialog;
    private ReportVideoDialog report_dialog;

    /**
     * Pages already shown; 0 makes load request page 1 and replace the list instead of appending
     * to it.
     */
    private int current_page = 0;
    /**
     * Updated by load from the page count; paging on scroll continues only while this is true.
     */
    private boolean more = false;
    /**
     * Created in onCreateView, which must run before init_fragment, because init_fragment builds
     * its adapter with this listener.
     */
    private VideoListener listener;
    private LinearLayout root;

    /**
     * Synchronous page read from the database: it shows the full or the footer spinner, queries
     * one page, then fills or extends the list.
     */
    private void load() {
        if(current_page==0){
            prgrs.setVisibility(View.VISIBLE);
        } else{
            prgrs_more.setVisibility(View.VISIBLE);
        }
        tv_empty.setVisibility(View.GONE);


        db = DatabaseManager.openDatabase(parent);
        // load videos list from database
        int c_last_ids_count = 0;
        // The current item count is sent with the page number and the page size of 15.
        if (adapter.getItems() != null) {
            c_last_ids_count = adapter.getItems().size();
        }
        VideoResult result = ShamraDatabaseUtils.getVideos(db, null, current_page + 1, 15, c_last_ids_count,parent.get_user().getId());
        // The filter string is taken before the database is closed and then passed to the adapter
        // in both branches below.
        String src = result.getSrc();
        DatabaseManager.closeDatabase(db);

        if(result!=null && result.getResult() != null && result.getResult().size() > 0) {
            for (int i = 0; i < result.getResult().size(); i++) {
                // Items with a time get a relative timestamp computed from it; null entries are
                // skipped.
                if(result.getResult().get(i)!=null && result.getResult().get(i).get_source().getTime()!=null) {
                    result.getResult().get(i).get_source().setTimestamp(ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getTime()));
                }
            }
            if (adapter == null) {
                adapter = new VideoListAdapter(parent, listener, 3);
                adapter.setFilter(src);
                adapter.setItems(result.getResult());
                recycler_view.setAdapter(adapter);
            } else {
                adapter.setFilter(src);
                // Page one replaces the list; each later page is appended and the view is scrolled
                // to keep the reading position.
                if(current_page==0) {
                    adapter.setItems(result.getResult());
                } else {
                    adapter.addItemsAndScroll(result.getResult(), layout_manager, recycler_view);
                }
            }

            // For example, a page count of 2 with current_page 0 gives 2 > 1, so more is true;
            // current_page becomes 1, and the next load finds 2 > 2 false.
            if(result.getPageCount()>current_page+1){
                more=true;
            } else{
                more=false;
            }
            current_page++;

        } else {
            // The empty text appears only when the first page is empty; an empty later page leaves
            // more unchanged, so a further bottom scroll asks for the same page again.
            if (current_page == 0) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
        // Both spinners are hidden whatever the result.
        prgrs.setVisibility(View.GONE);
        prgrs_more.setVisibility(View.GONE);
    }

    /**
     * On yes, removes the video's saved row for the current user and, only if that removed
     * something, its HighLights rows, then drops the item at position from the adapter; on no, the
     * dialog just closes.
     */
    private void remove_video(final int position, final VideoItem item,String confirm_msg){
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(parent);
        alert_builder.setMessage(confirm_msg)
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean is_deleted;
                        int affectedRows = 0;
                        db = DatabaseManager.openDatabase(parent.getApplicationContext());
                        affectedRows = db.delete("Videos", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                        if (affectedRows > 0) {
                            is_deleted = true;
                            db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                        } else {
                            is_deleted = false;
                        }
                        DatabaseManager.closeDatabase(db);
                        if (is_deleted){
                            adapter.removeItem(position);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(parent.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = alert_builder.create();
        alert11.show();
        // The message TextView exists only after show(), so the font is applied here.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, textView);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Disposes every pending VideoApi request, including any redirect or report still running.
        VideoApi.disposeAll();
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void init_events() {
        //Add events handlers
        btn_retry.setOnClickListener(this);
        ShamraUtils.attachScrollListener(layout_manager, recycler_view, adapter, new ScrollEdgeListener() {
            @Override
            public void onReachBottom() {
                // Paging starts only after the first page has been loaded and while more is true.
                if(current_page>0 && more){
                    prgrs_more.setVisibility(View.VISIBLE);
                    load();
                }
            }

            @Override
            public void onScrolledUp() {
                // The footer spinner is hidden as soon as the list scrolls up.
                prgrs_more.setVisibility(View.GONE);
            }
        });
    }

    private boolean initiated=false;
    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // The adapter is rebuilt and the first page is loaded unless setup has already been done
        // and the adapter still has its item list.
        if (!initiated || adapter==null || adapter.getItems()==null) {
            //Init fragment values
            db = parent.get_database();
            // A new adapter replaces the one from onCreateView, so load starts from an item count
            // of zero.
            adapter = new VideoListAdapter(parent, listener, 3);
            recycler_view.setAdapter(adapter);
            load();
            initiated=true;
        }
    }

    @Override
    public void init_views() {
        super.init_views();
        //Find and assign views
        tv_empty=(TextView)parent.findViewById(R.id.saved_video_empty_tv);
        prgrs=(ProgressBar)parent.findViewById(R.id.saved_video_prgrs);
        prgrs_more=(ProgressBar)parent.findViewById(R.id.saved_video_more_prgrs);
        btn_retry=(ImageView)parent.findViewById(R.id.saved_video_retry_btn);
        root=(LinearLayout)parent.findViewById(R.id.saved_video_root);
        ((MainActivity)parent).show_search(10);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.saved_video_retry_btn:
                // Retry simply reruns load for the next page number.
                load();
                break;
        }
    }

    /**
     * Given to requireLogin so that its prompt can open the login dialog.
     */
    private View.OnClickListener register_listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity)parent).show_login_dialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize the FragmentView
        View rootView = inflater.inflate(R.layout.fragment_saved_videos, container, false);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.saved_video_recycler);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        listener=new VideoListener();
        // An adapter that survives from an earlier view is reused, and the rest of its state is
        // kept with it.
        if (adapter==null) {
            adapter = new VideoListAdapter(parent,listener,3);
        }
        recycler_view.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public void onReceive(Bundle data) {

    }

    private long video_log_id=0;
    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Maps adapter actions to opening, deleting and reporting videos for the item at the given
     * position.
     */
    private class VideoListener extends ItemListener<VideoItem> {
        @Override
        public void move(final int position, int direction){
            if (position>=0 && position<adapter.getItems().size()) {
                final VideoItem redirected_item = adapter.getItems().get(position);
                // The page opens at once without waiting for redirectVideo; when the callback
                // returns, it replaces the item at the position it reports and redraws that row.
                VideoApi.redirectVideo(parent, parent.get_user(), redirected_item, position, new VideoApi.RedirectCallback() {
                    @Override
                    public void onComplete(int position,VideoItem updated_item) {
                        adapter.getItems().set(position,updated_item);
                        adapter.notifyItemChanged(position);
                    }
                });
                ShamraUtils.openWebPage(redirected_item.get_source().getUrl(), parent);
            }
        }

        @Override
        public void refresh(){
            // Toggles the empty text to match whether the adapter still holds any items.
            if(adapter.getItems().size()==0){
                tv_empty.setVisibility(View.VISIBLE);
            } else{
                tv_empty.setVisibility(View.GONE);
            }
        }

        @Override
        public void delete_with_confirm(final int position, final VideoItem item, String confirm_msg) {
            // Deletion needs a logged-in user; otherwise requireLogin decides what to show, using
            // root and register_listener.
            if (ShamraUtils.requireLogin(parent,parent.get_user(),root,SavedVideosFragment.this,register_listener)) {
                remove_video(position, item, confirm_msg);
            }
        }

        @Override
        public void report(VideoItem item, int position) {
            // Opens the report dialog only for a logged-in user; the dialog collects a category
            // and a message.
            if(ShamraUtils.requireLogin(parent,parent.get_user(),root, SavedVideosFragment.this,register_listener)) {
                report_dialog = new ReportVideoDialog(parent, item, new ReportVideoDialog.OnReportListener() {
                    @Override
                    public void onReport(VideoItem item, String category, String msg) {
                        // The network is checked before sending; with no connection, a snackbar is
                        // shown and the report dialog stays open.
                        if (ShamraUtils.isNetworkAvailable(parent)) {
                            // Cancelling the wait dialog disposes all pending VideoApi requests,
                            // not only this report.
                            wait_dialog = new WaitDialog(parent, new CancelListener() {
                                @Override
                                public void cancel() {
                                    VideoApi.disposeAll();
                                }
                            }, parent.getString(R.string.reporting));
                            VideoApi.reportVideo(parent, parent.get_user(), item, category, msg, new VideoApi.ReportCallback() {
                                @Override
                                public void onSuccess() {
                                    snackbar = Snackbar.make(root, parent.getString(R.string.report_sent), Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                    // On success, both dialogs are closed after the confirmation
                                    // snackbar is shown.
                                    if (report_dialog != null && report_dialog.isShowing()) {
                                        report_dialog.dismiss();
                                    }
                                    if (wait_dialog != null && wait_dialog.isShowing()) {
                                        wait_dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError() {
                                    // On error, only the wait dialog closes, so the report dialog
                                    // stays open and the user can send the report again.
                                    if (wait_dialog != null && wait_dialog.isShowing()) {
                                        wait_dialog.dismiss();
                                    }
                                    Snackbar.make(root, parent.getString(R.string.report_failed), Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
                report_dialog.show();
            }
        }
    }
}
