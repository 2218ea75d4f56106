package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.callback.ScrollEdgeListener;
import com.quavonia.shamra.callback.SpinnerListener;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a paged RecyclerView list: subclasses build the request for a page and read the success
 * flag, page count and items from each result. Pages are numbered from first_page upward.
 */
public abstract class PagedListFragment<Entity, ServiceResult> extends BaseFragment
        implements View.OnClickListener, SpinnerListener, BroadcastListener {


    //the adapter used in the list plus its loading listener that captures
    //click events on the items of the list
    protected BaseListAdapter<Entity> adapter;
    protected ListCallback<Entity> listener;

    //the layout manageer for the list and the list itself
    protected LinearLayoutManager layout_manager;
    protected RecyclerView recycler_view;

    //the current page that is being loaded, and a boolean for if there are
    //more pages to be loaded or not, as well as whether the paged list is
    //being updated
    protected int current_page = 0;
    private int loading_page = 0;
    protected boolean more = false;
    protected boolean updating = false;

    //and an integer to identify the first page of the service used (whether
    //it's 0 or 1)
    protected int first_page = 1;

    //the observable used for loading pages
    protected Observable<ServiceResult> result_observable;
    protected CompositeDisposable disposable = new CompositeDisposable();

    //whether the fragment has already been initiated, and the loading status
    //of the list (1 loading, 2 loaded, 3 error, 4 empty, 5 initial)
    protected boolean initiated = false;
    /**
     * Status values are read by init_fragment to restore the view state.
     */
    protected int status = 5;

    //a text view and a progress bar used when the paged list is being loaded
    //but there are no data available
    protected TextView tv_empty;
    protected ProgressBar prgrs_more;
    protected ImageView btn_retry;

    //a refresh layout used to indicate that the contents are  being updated
    protected SwipeRefreshLayout refresh_layout;

    public int set_layout(){
        return R.layout.fragment_paged_list;
    }

    public abstract void store_in_db(List<Entity> list);

    public void beforeLoading(){}

    public abstract void init_adapter();

    @Override
    public void init_views(){
        super.init_views();

        refresh_layout = (SwipeRefreshLayout) parent.findViewById(R.id.root_layout);
        tv_empty = (TextView) parent.findViewById(R.id.empty_tv);
        prgrs_more = (ProgressBar) parent.findViewById(R.id.more_prgrs);
        btn_retry = (ImageView) parent.findViewById(R.id.retry_btn);

        refresh_layout.setColorSchemeResources(R.color.bg_screen1,
                R.color.bg_screen2, R.color.bg_screen3, R.color.bg_screen4, R.color.bg_screen5);

        // Runs after the shared views are looked up, so implementations can use them.
        init_spinner();
    }

    @Override
    public abstract void init_spinner();

    @Override
    public void init_events(){
        // Needs layout_manager, recycler_view and adapter from onCreateView.
        btn_retry.setOnClickListener(this);
        ShamraUtils.attachScrollListener(layout_manager, recycler_view, adapter, new ScrollEdgeListener() {
            @Override
            public void onReachBottom() {
                //if the first page is not retrieved then exit
                if(current_page < first_page)
                    return;

                //if there are more pages, show the progress bar while updating
                //or load the next page otherwise
                if(more && updating) {
                    // While a page is still loading, only the progress bar is shown. A new load
                    // here would request the same page twice.
                    prgrs_more.setVisibility(View.VISIBLE);
                }
                if (more && !updating) {
                    load(true);
                }
            }

            @Override
            public void onScrolledUp() {
                prgrs_more.setVisibility(View.GONE);
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from first_page.
                load(false);
            }
        });
    }

    public abstract void init_listener();

    @Override
    public void cancel() {
        super.cancel();
        stop_task();
    }

    @Override
    public void init_fragment(Bundle savedState){

        //if we're loading the first page, show a refresh layout with
        //a progress bar and then return, unless cancel() dropped that request
        if((status == 1) && (loading_page == first_page) && (disposable.size() > 0)) {
            refresh_layout.setRefreshing(true);
            return;
        }
        //if the list is loaded but no data are returned an empty text
        //view is shown
        else if(status == 4)
            tv_empty.setVisibility(View.VISIBLE);
        //if the page is loaded due to an error, a snackbar is shown to
        //notify the user that he has to reload page
        else if(status == 3){
            snackbar = Snackbar.make(refresh_layout,
                    parent.getString(R.string.try_again), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    load(false);
                }
            });
            snackbar.show();
        }
        //in the initial state all loading indicators and messages are cleared
        else if(status == 5) {
            refresh_layout.setRefreshing(false);
            tv_empty.setVisibility(View.GONE);
            removeSnackbar();
        }
    }

    public abstract Observable<ServiceResult> init_observable(int page);


    /**
     * Sets status 1 and updating before subscribing, so onReachBottom will not start a second
     * request for the same page. Loading first_page empties the adapter first, so a refresh
     * replaces the list instead of appending to it.
     */
    protected void start_task(final int page){
        //this is the initial status of the task
        status = 1;
        loading_page = page;
        result_observable = init_observable(page);

        tv_empty.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);

        //indicate that we are updating
        updating = true;
        if(page == first_page) {
            refresh_layout.setRefreshing(true);
            if(adapter != null)
                adapter.setItems(new ArrayList<Entity>());
        }
        else
            prgrs_more.setVisibility(View.VISIBLE);

        disposable.clear();

        disposable.add(result_observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ServiceResult>() {
                    // current_page is advanced only here on success, so a failed next page is
                    // requested again with the same number. store_in_db receives every item
                    // accumulated so far, not only this page.
                    @Override
                    public void onNext(ServiceResult result) {
                        try {
                            updating = false;
                            // more is true only while the reported page count exceeds the page
                            // just loaded: a count of 3 gives true after page 2 and false after
                            // page 3.
                            if(is_successful(result)) {

                                //get the data we need that derived from the service data
                                get_special_data(result);

                                //now the list is loaded, we stop its refreshing indicators
                                refresh_layout.setRefreshing(false);

                                //init the adapter and set it for the recycler view and then
                                //add the returned data in int to the list
                                if(adapter == null) {
                                    init_adapter();
                                    // The adapter is created lazily when none exists yet, filled,
                                    // and only then attached to the list.
                                    adapter.setItems(get_list_from_result(result));
                                    recycler_view.setAdapter(adapter);
                                }
                                else{
                                    if(page == first_page)
                                        adapter.setItems(get_list_from_result(result));
                                    else
                                        adapter.addItemsAndScroll(get_list_from_result(result),
                                                layout_manager, recycler_view);
                                }

                                //so let's check if there further pages or not
                                if(get_pages_count(result) > page)
                                    more = true;
                                else
                                    more = false;

                                //now we can say that the task has successfully finished
                                status = 2;

                                //if the list is still empty, then the first page didn't return
                                //any data and we have to show a message to indicate that
                                if((page == first_page) && (adapter.getItems().size() == 0)) {
                                    // Status 4 replaces 2 only when the first page came back
                                    // empty, so init_fragment shows the empty text again when the
                                    // fragment is rebuilt.
                                    tv_empty.setVisibility(View.VISIBLE);
                                    status = 4;
                                }
                                else
                                    tv_empty.setVisibility(View.GONE);

                                //now let's store the current page
                                current_page = page;

                                //now let's store the data in the database
                                store_in_db(adapter.getItems());
                            }
                            else{
                                //the page is no more loading since an error returned while loading
                                updating = false;
                                //an error occured while retreiving the data, let's set that to the status
                                status = 3;
                                //we have to stop the list's progress bar
                                refresh_layout.setRefreshing(false);
                                //and stop any loading indicators when getting a further page
                                prgrs_more.setVisibility(View.GONE);
                                //if we are loading the first page
                                if(page == first_page){
                                    // The retry snackbar appears only for the first page. A failed
                                    // later page just hides its progress bar, and since more stays
                                    // set and updating is false, scrolling to the bottom tries
                                    // that page again.
                                    snackbar = Snackbar.make(refresh_layout,
                                            getString(R.string.try_again), Snackbar.LENGTH_LONG);
                                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //notice the same parameters not to be affected
                                            load(page > 1);
                                            snackbar.dismiss();
                                        }
                                    });
                                    snackbar.show();
                                }
                            }
                        }
                        catch(Exception e){e.printStackTrace();}
                    }

                    // Same cleanup as an unsuccessful result, but this snackbar stays until the
                    // user acts on it.
                    @Override
                    public void onError(Throwable t) {
                        //an error occurred while loading the page
                        //therefore we have to remove any loading animations
                        t.printStackTrace();
                        try {
                            updating = false;
                            //an error occured while retreiving the data, let's set that to the status
                            status = 3;
                            //we have to stop the list's progress bar
                            refresh_layout.setRefreshing(false);
                            //and stop any loading indicators when getting a further page
                            prgrs_more.setVisibility(View.GONE);
                            //if we are loading the first page
                            if (page == first_page) {
                                snackbar = Snackbar.make(refresh_layout,
                                        getString(R.string.try_again), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //notice the same parameters not to be affected
                                        load(page > 1);
                                        snackbar.dismiss();
                                    }
                                });
                                snackbar.show();
                            }
                        }
                        catch(Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // Clears the indicators again when the stream completes, including
                            // when no onNext call reached them.
                            updating = false;
                            refresh_layout.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);
                        }
                        catch(Exception e){e.printStackTrace();}
                    }
                }));
    }

    protected void stop_task(){
        refresh_layout.setRefreshing(false);

        if(disposable != null)
            disposable.clear();
    }

    public abstract boolean is_successful(ServiceResult result);

    public abstract int get_pages_count(ServiceResult result);

    public abstract void get_special_data(ServiceResult result);

    public abstract List<Entity> get_list_from_result(ServiceResult result);

    /**
     * Synchronized entry point for every load. next_page requests current_page + 1 (after page 2
     * it asks for 3), otherwise first_page. Offline, only a fresh load sets status 3 and shows a
     * retry snackbar. An offline next-page load only stops the refresh indicator, so more and
     * updating are unchanged and a later scroll reaches this method again.
     */
    public synchronized void load(final boolean next_page){

        //the following checks whether we have an internet connection or not
        //for each page we have a different flow of implementation
        if(ShamraUtils.isNetworkAvailable(parent)) {

            // The hook runs only for fresh loads, never when appending a page.
            if(!next_page)
                beforeLoading();

            //we have to remove the previous snackbar
            removeSnackbar();
            //any previous empty texts are hidden first
            tv_empty.setVisibility(View.GONE);

            //now we can start the task
            start_task(next_page ? (current_page + 1) : first_page);
        }
        else {
            refresh_layout.setRefreshing(false);
            if(!next_page) {
                status = 3;
                //we have to inform the user about the 
                //connectivity status by a
                //snackbar
                snackbar = Snackbar.make(refresh_layout,
                        getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        load(next_page);
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }
    }

    /**
     * An existing adapter is reused, so items survive recreation of the view. init_listener runs
     * first because init_adapter implementations take the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate the layout
        View view = inflater.inflate(set_layout(), container, false);
        //now we have a list of items first we set a layout manager to the recycler view
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler);
        //then we have to set the type of the layout manager
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        init_listener();
        if(adapter == null) {
            init_adapter();
        }
        recycler_view.setAdapter(adapter);
        Log.e("LIST_FRAGMENT", "ADAPTER");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.retry_btn:
                // The retry button also restarts from the first page.
                load(false);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("LIST_FRAGMENT", "RESUMED");
    }

}
