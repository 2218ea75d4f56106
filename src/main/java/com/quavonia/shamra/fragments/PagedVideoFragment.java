/*
 * Shows a paged list of videos for one category picked in the toolbar spinner, with categories
 * read from the local database. Nothing is requested until init_spinner or a spinner selection
 * sets current_type, because load stops early while it is null. Each result page gets relative
 * timestamps and favorite flags taken from the current user's rows in the local Videos table. The
 * item listener opens a video while a redirect call updates its row, adds or removes it as a
 * favorite in the local database behind a login check, and sends reports through a dialog with a
 * cancellable wait dialog.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.adapters.VideoListAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.requests.VideoApi;
import com.quavonia.shamra.dialogs.ReportVideoDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.data.VideoResult;
import com.quavonia.shamra.data.VideoType;
import com.quavonia.shamra.data.VideoUpdate;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class PagedVideoFragment extends PagedListFragment<VideoItem, VideoResult> {

    private List<GeneralCategory> categories;
    private ToolbarSpinnerAdapter categories_adapter;
    /**
     * Null until a category is chosen; its name is the request parameter for every page.
     */
    private VideoType current_type;
    private Spinner spinner_categories;
    private String video_log_id;

    private SQLiteDatabase db;

    private ReportVideoDialog report_dialog;
    private WaitDialog waitDialog;

    //  Adapter & Listeners
    @Override
    public void init_adapter() {
        adapter = new VideoListAdapter(parent, listener, 2);
    }

    @Override
    public void init_listener() {

        listener = new VideoListener();
    }


    //  Init
    @Override
    public void init_views() {
        db = parent.get_database();
        super.init_views();

        ((MainActivity) parent).show_search(10);
    }

    @Override
    public void init_events() {
        super.init_events();

        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                VideoType type = (VideoType) parent.getItemAtPosition(position);
                // Reloads on the first pick or a different category id; picking the same category
                // again reloads only when status equals 3.
                if(current_type == null || !current_type.getString_id().equals(type.getString_id()) ||
                        status == 3) {

                    current_type = (VideoType) parent.getItemAtPosition(position);
                    // A new category always starts again from the first page.
                    current_page = 0;
                    load(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        super.init_fragment(savedInstanceState);

        if(!initiated || adapter == null || adapter.getItems() == null) {
            load(false);
            initiated = true;
        }
    }

    @Override
    public synchronized void load(boolean next_page) {
        // With no category there is no request to build, so a pull to refresh only stops.
        if(current_type == null) {
            refresh_layout.setRefreshing(false);
            return;
        }
        super.load(next_page);
    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void init_spinner() {
        spinner_categories = ((MainActivity)parent).show_spinner();

        // The shared db field is opened just to read the categories and closed right after.
        db = DatabaseManager.openDatabase(parent);
        get_categories();
        DatabaseManager.closeDatabase(db);

        //  Get index (current selected category)
        int index = 0;
        // With no current category, the index points to the one stored under
        // VIDEO_DEFAULT_CATEGORY; otherwise to the current one, so a rebuilt spinner keeps its
        // pick; with no match it stays 0.
        if(current_type == null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getString_id().equals(ShamraUtils.getPreferenceString(parent.getApplicationContext(), "VIDEO_DEFAULT_CATEGORY"))) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getString_id().equals(current_type.getString_id())) {
                    index = i;
                    break;
                }
            }
        }


        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner_categories.setAdapter(categories_adapter);

        // For an empty category list, 0 < 0 fails and current_type stays as it was, so on a first
        // run load stops early. Setting current_type before setSelection means the selection
        // callback sees the same id and does not trigger a second load.
        if(categories != null && index < categories.size()) {
            current_type = (VideoType) categories.get(index);
            spinner_categories.setSelection(index);
        }


    }

    //  Events
    @Override
    public void onReceive(Object data) {
        // Swaps in an updated video at its position when an update is posted to this fragment.
        if(data instanceof VideoUpdate && adapter != null && adapter instanceof VideoListAdapter) {
            VideoUpdate update = (VideoUpdate) data;
            adapter.setItem(update.getItem(), update.getPosition());
        }
    }

    @Override
    public void onReceive(Bundle data) {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }


    //  Data

    @Override
    public int get_pages_count(VideoResult result) {
        // Uses the server's page count rather than deriving it from a total.
        return result.getPageCount();
    }

    @Override
    public List<VideoItem> get_list_from_result(VideoResult result) {
        return result.getResult();
    }

    @Override
    public void get_special_data(VideoResult result) {
        adapter.setFilter(result.getSrc());
        video_log_id = result.getLogId() + "";
        fixVideos(result);
    }

    @Override
    public Observable<VideoResult> init_observable(int page) {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        // Sends the category name, not its string id.
        return api.getCustomVideos(current_type.getName(), page);
    }

    @Override
    public void store_in_db(List<VideoItem> items) {

    }

    @Override
    public void change_user(User user) {
        // After a non-lazy user is set, the loaded items' favorite flags are checked again against
        // that user's saved videos and the whole list is redrawn.
        if(!ShamraUtils.isLazyUser(user)) {
            check_favorites(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean is_successful(VideoResult result) {
        return result != null && result.getResult() != null;
    }


    //  Listeners
    private class VideoListener extends ItemListener<VideoItem> {

        @Override
        public void move(int position, int old_position) {
            VideoItem item = (VideoItem) adapter.getItems().get(position);

            // The web page opens at once; the redirect callback later replaces the row with the
            // item it returns.
            VideoApi.redirectVideo(parent, parent.get_user(), item, position, new VideoApi.RedirectCallback() {
                @Override
                public void onComplete(int position, VideoItem item) {
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            });

            ShamraUtils.openWebPage(item.get_source().getUrl(), parent);
        }

        @Override
        public void store_in_db(VideoItem item, final int position, String place_table) {
            // Runs only when requireLogin returns true; register_listener is passed to it and
            // opens the login dialog.
            if(ShamraUtils.requireLogin(parent, parent.get_user(), refresh_layout, PagedVideoFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                boolean success = ShamraDatabaseUtils.insertVideoItem(db, item, parent.get_user().getId(), place_table);
                DatabaseManager.closeDatabase(db);

                // The row is marked as a favorite only if the insert reports success.
                if (success) {
                    item.setFavorite(true);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void delete_from_db(final int position, VideoItem item) {
            if(ShamraUtils.requireLogin(parent, parent.get_user(), refresh_layout, PagedVideoFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());

                boolean success = false;

                // Deletes only this user's row for the id. Highlights for the item are removed
                // only when a video row was actually deleted, and a count of 0 leaves the favorite
                // flag unchanged.
                int count = db.delete("Videos", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{item.get_id()});
                if (count > 0) {
                    db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{item.get_id()});
                    success = true;
                }

                DatabaseManager.closeDatabase(db);

                if (success) {
                    item.setFavorite(false);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void report(VideoItem item, int position) {
            if(ShamraUtils.requireLogin(parent, parent.get_user(), refresh_layout, PagedVideoFragment.this, register_listener)) {
                report_dialog = new ReportVideoDialog(parent, item, new ReportVideoDialog.OnReportListener() {
                    @Override
                    public void onReport(VideoItem videoItem, String reason, String comment) {
                        // Without a network only a snackbar is shown; otherwise a wait dialog
                        // appears whose cancel disposes every pending VideoApi request.
                        if (ShamraUtils.isNetworkAvailable(parent)) {
                            waitDialog = new WaitDialog(parent, new CancelListener() {
                                @Override
                                public void cancel() {
                                    VideoApi.disposeAll();
                                }
                            }, parent.getString(R.string.reporting));

                            VideoApi.reportVideo(parent, parent.get_user(), videoItem, reason, comment, new VideoApi.ReportCallback() {
                                @Override
                                public void onSuccess() {
                                    Snackbar.make(refresh_layout, parent.getString(R.string.report_sent), Snackbar.LENGTH_SHORT).show();

                                    // Success closes both dialogs; onError closes only the wait
                                    // dialog, so the report dialog stays open for another try.
                                    if (report_dialog != null && report_dialog.isShowing())
                                        report_dialog.dismiss();
                                    if (waitDialog != null && waitDialog.isShowing())
                                        waitDialog.dismiss();
                                }

                                @Override
                                public void onError() {
                                    if (waitDialog != null && waitDialog.isShowing())
                                        waitDialog.dismiss();
                                    Snackbar.make(refresh_layout, parent.getString(R.string.report_failed), Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        } else
                            Snackbar.make(refresh_layout, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();

                    }
                });

                report_dialog.show();
            }
        }
    }

    //  Helpers
    private void get_categories() {
        List<VideoType> itemTypes = ShamraDatabaseUtils.getVideoTypes(db);

        // Copies the VideoType list into a GeneralCategory list for the spinner adapter;
        // init_spinner casts the entries back to VideoType.
        categories = new ArrayList<>();
        for(VideoType itemType : itemTypes) categories.add(itemType);
    }

    private void fixVideos(VideoResult result) {
        List<String> favorites = get_favorites();

        for(int i = 0; i < result.getResult().size(); i++) {
            // The raw timestamp is copied into time before timestamp is overwritten with relative
            // text; swapping these two lines would lose the raw value.
            result.getResult().get(i).get_source().setTime(result.getResult().get(i).get_source().getTimestamp());
            result.getResult().get(i).get_source().setTimestamp(ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getTimestamp()));

            // Flags are set both ways so that a stale true is cleared when the id is no longer
            // among the user's favorites.
            if(favorites.contains(result.getResult().get(i).get_id())) result.getResult().get(i).setFavorite(true);
            else result.getResult().get(i).setFavorite(false);
        }
    }

    private List<String> get_favorites() {
        db = DatabaseManager.openDatabase(parent);
        // Reads the ids of the current user's saved videos in a short open and close of the
        // database.
        List<String> favorites = ShamraDatabaseUtils.getVideoIds(db, null, parent.get_user().getId());
        DatabaseManager.closeDatabase(db);

        return favorites;
    }

    private void check_favorites(List<VideoItem> videos) {
        List<String> favorites = get_favorites();

        for(int i = 0; i < videos.size(); i++) {
            if(favorites.contains(videos.get(i).get_id())) videos.get(i).setFavorite(true);
            else videos.get(i).setFavorite(false);
        }
    }

    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) parent).show_login_dialog();
        }
    };
}
