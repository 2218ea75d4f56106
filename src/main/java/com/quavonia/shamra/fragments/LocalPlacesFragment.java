/*
 * Pages through the current user's locally stored places in a RecyclerView with a "more" button,
 * and handles each row's actions through the inner LocalListener. load reads one page of five rows
 * from SQLite, then replaces or appends to the adapter and advances page. A delete or a successful
 * upload removes the row from both the database and the adapter and increments deleted_items,
 * which later page reads receive. Uploads run through Retrofit and RxJava in sendPlaceTask and are
 * held in a CompositeDisposable, which both cancel and the wait dialog's cancel listener clear.
 * After the server accepts a place, a dialog offers to open PlacePhotosFragment for the new server
 * id.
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
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.LocalPlaceAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.ItemActionListener;
import com.quavonia.shamra.data.AddPlaceResult;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.LocalResult;
import com.quavonia.shamra.data.NewPlace;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ApiSubscriber;

import java.util.ArrayList;

/**
 * Lists places saved in the local database for the current user, five per page, and lets each one
 * be sent to the server, shown on the map or deleted. page is the next page to read, and more
 * tells whether another page exists. deleted_items counts the rows sent or deleted since page 1,
 * which the next page's start moves back by.
 */
public class LocalPlacesFragment extends BaseFragment implements View.OnClickListener, BroadcastListener {
    private RecyclerView local_recycler_view;
    private TextView tv_empty;
    private TextView btn_more;
    private LocalPlaceAdapter local_adapter;
    private LinearLayoutManager local_layout_manager;
    /**
     * Starts at 1 and is incremented by load only after a non-null result, so a failed read leaves
     * it on the same page.
     */
    private int page = 1;
    /**
     * Set from result.hasNext() in load; the scroll listener shows btn_more only while this is
     * true.
     */
    private boolean more = false;
    /**
     * Reset to 0 together with page, incremented once per row removed by a delete or a successful
     * send, and passed to every page query.
     */
    private int deleted_items = 0;

    private SQLiteDatabase db;
    /**
     * The same instance is the adapter's item action listener and the wait dialog's cancel
     * listener.
     */
    private LocalListener listener = new LocalListener();
    private WaitDialog wait_dialog;
    /**
     * Holds at most the one pending upload, because sendPlaceTask clears it before adding a new
     * one.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_local_places, container, false);

        local_recycler_view = (RecyclerView) v.findViewById(R.id.local_recycler);
        local_layout_manager = new LinearLayoutManager(parent);
        local_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        local_recycler_view.setLayoutManager(local_layout_manager);
        // Starts with an empty list; the first load fills it through replacePlaces.
        local_adapter = new LocalPlaceAdapter(parent, new ArrayList<LocalPlace>(), listener);
        local_recycler_view.setAdapter(local_adapter);

        return v;
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    @Override
    public void onReceive(Object received) {

    }

    @Override
    public void change_user(User user) {
        // A user switch restarts paging at the first page, so the new user's rows replace the old
        // list.
        page = 1;
        more = false;
        deleted_items = 0;

        load();
    }

    @Override
    public void init_views() {
        super.init_views();
        // These views are looked up through the activity (parent), not through the fragment's own
        // root view.
        tv_empty = (TextView) parent.findViewById(R.id.local_empty_tv);
        btn_more = (TextView) parent.findViewById(R.id.local_more_btn);

        ((MainActivity) parent).show_search(3);
    }

    @Override
    public void init_events() {
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        local_recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll can reveal the button; an upward scroll or dy of 0 hides
                // it.
                if (dy > 0) {
                    int visible_item_count = local_layout_manager.getChildCount();
                    int total_item_count = local_layout_manager.getItemCount();
                    int last_visible_items = local_layout_manager.findFirstVisibleItemPosition();

                    // The end is reached when the first visible index plus the visible count
                    // covers every item, e.g. 10 items, first visible 6, 4 visible: 6 + 4 = 10. At
                    // the end with more false, the button keeps its current visibility.
                    if ((visible_item_count + last_visible_items) >= total_item_count) {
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
    public void onClick(View v) {

    }

    @Override
    public void init_fragment(Bundle bundle) {
        db = parent.get_database();

        page = 1;
        more = false;
        deleted_items = 0;

        load();
    }

    @Override
    public void cancel() {
        super.cancel();

        // Disposes a pending upload so its callbacks no longer run after the fragment is
        // cancelled.
        if (disposable != null) {
            disposable.clear();
        }
    }

    private void load() {
        // Hidden while loading; the scroll listener shows it again once the end is reached and
        // more is true.
        btn_more.setVisibility(View.GONE);
        db = DatabaseManager.openDatabase(parent);
        // Asks for page number page, five rows per page, for the current user id, passing
        // deleted_items. Example: after page 1 loads and one row is deleted, the next call passes
        // page 2 and deleted_items 1.
        LocalResult result = ShamraDatabaseUtils.getLocalPlaces(db, parent.get_user().getId(), page, 5, deleted_items);
        DatabaseManager.closeDatabase(db);

        if (result != null) {
            // onCreateView already creates local_adapter, so this branch runs only if that has not
            // happened.
            if (local_adapter == null) {
                local_adapter = new LocalPlaceAdapter(parent, result.getList(), listener);
            } else {
                // Page 1 replaces the whole list (first load or user change); later pages append
                // to it.
                if (page == 1) {
                    local_adapter.replacePlaces(result.getList());
                } else {
                    local_adapter.addPlaces(result.getList());
                }
            }

            // Reattaches only when the adapter instance has changed.
            if (local_recycler_view.getAdapter() != local_adapter) {
                local_recycler_view.setAdapter(local_adapter);
            }

            if (result.hasNext()) {
                more = true;
            } else {
                more = false;
            }

            // Advances only after a successful read, so the next load asks for the following page.
            page++;
        } else {
            // A null result on page 1 empties the list and shows the empty message. On later pages
            // nothing changes, so page and more keep their values.
            if (page == 1) {
                if (local_adapter != null) {
                    local_adapter.replacePlaces(new ArrayList<LocalPlace>());
                }
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    private class LocalListener implements CancelListener, ItemActionListener {
        @Override
        public void cancel() {
            // Once the upload is disposed, neither onSuccess nor onFailed runs, so the local row
            // stays and can be sent again.
            if (disposable != null) {
                disposable.clear();
            }
        }

        @Override
        public void refresh() {
            // Shows the empty message whenever the adapter is missing or holds no rows; load does
            // not call this, but both removal paths do.
            if (local_adapter == null || local_adapter.getItemCount() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                tv_empty.setVisibility(View.GONE);
            }
        }

        @Override
        public void send(int position) {
            LocalPlace place = local_adapter.getPlace(position);
            // Without a connection nothing is sent and the row stays local.
            if (ShamraUtils.isNetworkAvailable(parent)) {
                // The dialog gets listener as its cancel listener, which clears the pending
                // upload.
                wait_dialog = new WaitDialog(parent, listener, parent.getResources().getString(R.string.add_place_wait));
                sendPlaceTask(place, position);
            } else {
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void show_delete_option(final int position, final long place_id, final String place_title) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            // setCancelable(false) makes the user answer yes or no explicitly.
            builder.setMessage(parent.getResources().getString(R.string.ensure_deleting) + " " + place_title
                    + " " + parent.getResources().getString(R.string.question_mark)).setCancelable(false)
                    .setPositiveButton(parent.getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    // The database row is deleted by place_id, but the adapter
                                    // entry is removed by the position captured when the dialog
                                    // was built.
                                    db = DatabaseManager.openDatabase(parent);
                                    ShamraDatabaseUtils.deleteLocalPlace(db, place_id);
                                    DatabaseManager.closeDatabase(db);

                                    local_adapter.removePlace(position);
                                    // Counted so that the next page request reflects one row fewer
                                    // before it.
                                    deleted_items++;
                                    local_adapter.notifyDataSetChanged();
                                    LocalListener.this.refresh();
                                    dialog.cancel();
                                }
                            }).setNegativeButton(parent.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            // The message view can be looked up only after show(), so the font is applied after
            // it.
            TextView alert_txt = (TextView) alert.findViewById(android.R.id.message);
            ShamraUtils.applyArabicFont(parent, alert_txt);
        }

        @Override
        public void move_local(int position) {
            LocalPlace place = local_adapter.getPlace(position);

            // show the place on the map
            MapFragment map = new MapFragment();
            map.setType(3);
            map.setLocalPlace(place);
            parent.show_fragment(map);
        }
    }

    private void sendPlaceTask(final LocalPlace place, final int position) {
        // Converts the stored place into the request body and builds a client authenticated as the
        // current user with the configured protocol.
        NewPlace new_place = ShamraUtils.toNewPlace(place);
        ShamraApi client = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Observable<AddPlaceResult> call = client.addPlace(new_place);

        // Clearing first disposes any earlier upload still running, so only the latest send can
        // update the list.
        disposable.clear();
        // The request runs on the io scheduler, and its callbacks run on the main thread, where
        // the adapter and dialogs are touched.
        disposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<AddPlaceResult>(parent) {
                    @Override
                    public void onSuccess(AddPlaceResult result) {
                        if (result != null) {
                            // The wait dialog is dismissed on every outcome: success, error
                            // status, null result and failure.
                            if (wait_dialog != null && wait_dialog.isShowing()) {
                                wait_dialog.dismiss();
                            }

                            // Only an exact "success" status counts; any other status shows an
                            // error and keeps the local row.
                            if (result.getStatus().equals("success")) {
                                // The photos offer uses the id the server returned, not the local
                                // row id.
                                show_images_option(result.getPlaceID());

                                // Once the server accepts the place, the local copy is deleted,
                                // removed from the list by its send-time position and counted in
                                // deleted_items, just as with a manual delete.
                                db = DatabaseManager.openDatabase(parent);
                                ShamraDatabaseUtils.deleteLocalPlace(db, place.getId());
                                DatabaseManager.closeDatabase(db);

                                local_adapter.removePlace(position);
                                deleted_items++;
                                local_adapter.notifyDataSetChanged();
                                listener.refresh();
                            } else {
                                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.place_add_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.place_add_error),
                                    Toast.LENGTH_SHORT).show();
                            if (wait_dialog != null && wait_dialog.isShowing()) {
                                wait_dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status) {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.place_add_error),
                                Toast.LENGTH_SHORT).show();
                        if (wait_dialog != null && wait_dialog.isShowing()) {
                            wait_dialog.dismiss();
                        }
                    }
                }));
    }

    private void show_images_option(final long place_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        builder.setMessage(parent.getResources().getString(R.string.place_added)).setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Hands the new server place id to the photos screen with
                                // LOGO_PATH explicitly null; send_data is called before
                                // show_fragment.
                                PlacePhotosFragment fragment = new PlacePhotosFragment();
                                BundleHolder b = new BundleHolder(fragment);
                                b.getBundle().putLong("PLACE_ID", place_id);
                                b.getBundle().putString("LOGO_PATH", null);

                                parent.send_data(b);
                                parent.show_fragment(fragment);
                            }
                        }).setNegativeButton(parent.getResources().getText(R.string.no),
                new DialogInterface.OnClickListener() {
                    // Declining closes the dialog and then runs the activity's back handling.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        parent.onBackPressed();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        TextView alert_txt = (TextView) alert.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, alert_txt);
    }
}
