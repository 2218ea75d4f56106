/*
 * Shows a contest points log as a paged list, loading one page at a time from the authenticated
 * points-log API and appending later pages to the rows already shown. A request runs on the IO
 * scheduler and its result is handled on the main thread. The result is merged into a shared
 * LogResult, and the page, more and updating fields track progress. A "more" button appears only
 * when the list rests at its bottom and the server reports another page. A result handed in
 * through setLog_result is rendered without any request.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ContestLogAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.LogResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;

public class ContestPointsFragment extends BaseFragment implements View.OnClickListener
{

    private ListView list_view;
    private ProgressBar prgrs_more,main_prgrs;
    private TextView btn_more,tv_total, tv_empty;
    /**
     * Holds every page loaded so far: the first response becomes this object, and later responses
     * are merged into it.
     */
    private LogResult log_result;
    private ContestLogAdapter points_adapter;
    /**
     * Index of the next page to request; it starts at 0 and rises by one after each successful
     * response.
     */
    private int page=0;
    /**
     * Mirrors the server's hasNext flag from the latest response, so the more button is offered
     * only when another page exists.
     */
    private boolean more=false;
    /**
     * True while a request is in flight, which keeps the more button hidden so the same page is
     * not requested twice.
     */
    private boolean updating=false;
    private CompositeDisposable disposable = new CompositeDisposable();
    private ImageButton btn_retry;

    public ContestPointsFragment() {
    }

    /**
     * Lets a caller pass in an already loaded result, with the page to request next, so
     * init_fragment draws it at once instead of fetching page 0.
     */
    public void setLog_result(LogResult log_result,int page) {
        this.log_result = log_result;
        this.page=page;
    }

    @Override
    public void cancel() {
        super.cancel();

        // clear() disposes any pending request but keeps the container usable, so a later
        // getPointsLog can still add to it.
        if(disposable!=null){
            disposable.clear();

        }
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void init_events() {
        btn_more.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is the idle scroll state, so the button is only reconsidered once scrolling
                // stops.
                if (scrollState==0) {
                    // With 20 rows, getCount()-1 is 19, so the button can appear only when
                    // position 19 or later is visible; in every other case it is hidden.
                    if (list_view.getLastVisiblePosition()>=list_view.getCount()-1){
                        if(more){
                            if(!updating){
                                btn_more.setVisibility(View.VISIBLE);
                            }
                            else {
                                btn_more.setVisibility(View.GONE);
                            }
                        }
                        else {
                            btn_more.setVisibility(View.GONE);
                        }
                    }
                    else {
                        btn_more.setVisibility(View.GONE);
                    }
                }
                else {
                    btn_more.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        // Without a result passed in, page 0 is fetched, or the retry button is shown when there
        // is no network.
        if(log_result==null){

            if (ShamraUtils.isNetworkAvailable(parent)){
                getPointsLog();
            }
            else {
                btn_retry.setVisibility(View.VISIBLE);
                Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.no_connection),Toast.LENGTH_SHORT).show();

            }

        }
        else {
            show_points();
        }
    }

    @Override
    public void init_views() {
        list_view = parent.findViewById(R.id.contest_listview);
        prgrs_more=parent.findViewById(R.id.contest_log_prgrs);
        main_prgrs=parent.findViewById(R.id.contest_prgrs);
        btn_more=parent.findViewById(R.id.contest_more_btn);
        tv_total=parent.findViewById(R.id.contest_sum);
        tv_empty=parent.findViewById(R.id.tv_empty_log);
        btn_retry=parent.findViewById(R.id.contest_log_retry_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons start a request for the current page; only the retry button reappears
            // when offline.
            case R.id.contest_more_btn:{
                if (ShamraUtils.isNetworkAvailable(parent)){
                    getPointsLog();
                }
                else {

                    Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.no_connection),Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.contest_log_retry_btn:{
                if (ShamraUtils.isNetworkAvailable(parent)){
                    getPointsLog();
                }
                else {
                    btn_retry.setVisibility(View.VISIBLE);

                    Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.no_connection),Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contest_points, container, false);
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    private void getPointsLog(){

        // The call is only built here; the request is sent when it is subscribed below.
        Observable<LogResult> res=ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class).getPointsLog(page);
        tv_empty.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        // The first page replaces the list with an empty adapter and uses the large progress bar,
        // while later pages keep their rows and use the small one.
        if(page==0){
            main_prgrs.setVisibility(View.VISIBLE);
            ArrayList<String> ls=new ArrayList<>();
            points_adapter=new ContestLogAdapter(ls,parent);
            list_view.setAdapter(points_adapter);
        }
        else {
            prgrs_more.setVisibility(View.VISIBLE);
        }
        updating=true;
        btn_more.setVisibility(View.GONE);
        // Disposes any earlier request so its callbacks cannot land after this one's, leaving one
        // load in flight.
        disposable.clear();

        disposable.add(res.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<LogResult>(parent) {
                    @Override
                    public void onSuccess(LogResult result) {
                        updating=false;
                        prgrs_more.setVisibility(View.GONE);
                        main_prgrs.setVisibility(View.GONE);
                        if(result!=null) {
                            // The first response becomes log_result; each later one updates count
                            // and next and appends its items to the stored list.
                            if(log_result==null){
                                log_result=result;
                            }
                            else {
                                log_result.setCount(result.getCount());
                                log_result.setNext(result.hasNext());
                                for (int i=0;i<result.getItems().size();i++){
                                    log_result.getItems().add(result.getItems().get(i));
                                }
                            }
                            // The total comes from the count in the latest response.
                            tv_total.setText(parent.getResources().getString(R.string.points_sum)+" "+result.getCount());
                            if(result.hasNext()){
                                more=true;
                            }
                            else {
                                more=false;
                            }
                            // On the first page the adapter is rebuilt from the response items,
                            // and the empty label shows when that page has none. Later pages are
                            // already in log_result's items, which the adapter shows.
                            if(page==0){
                                points_adapter=new ContestLogAdapter(result.getItems(),parent);
                                list_view.setAdapter(points_adapter);
                                if(result.getItems().size()==0){
                                    tv_empty.setVisibility(View.VISIBLE);
                                }
                                else {
                                    tv_empty.setVisibility(View.GONE);
                                }
                            }
                            else if (points_adapter!=null){
                                points_adapter.notifyDataSetChanged();
                                tv_empty.setVisibility(View.GONE);
                            }
                            // page rises only after a non-null result, so a failed or empty
                            // response leaves it unchanged and the same page is asked for again.
                            page++;
                        }
                        else {
                            Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.failed_points),Toast.LENGTH_LONG).show();

                            if(page==0){
                                btn_retry.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        updating=false;
                        prgrs_more.setVisibility(View.GONE);
                        main_prgrs.setVisibility(View.GONE);
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_points),Toast.LENGTH_LONG).show();

                        // Only a failed first page shows the retry button; after a later page
                        // fails, the rows stay, and the more button returns once the list rests at
                        // the bottom, since updating is false again.
                        if(page==0){
                            btn_retry.setVisibility(View.VISIBLE);
                        }
                    }
                })
        );

    }

    /**
     * Rebuilds the list, total and empty label from log_result without a request, and sets more
     * from its next flag, so scrolling to the bottom can fetch the page stored in page.
     */
    private void show_points(){
        if(log_result!=null){
            tv_total.setText(parent.getResources().getString(R.string.points_sum)+" "+log_result.getCount());
            if(log_result.hasNext()){
                more=true;
            }
            else {
                more=false;
            }
            points_adapter=new ContestLogAdapter(log_result.getItems(),parent);
            list_view.setAdapter(points_adapter);
            if(log_result.getItems().size()==0){
                tv_empty.setVisibility(View.VISIBLE);
            }
            else {
                tv_empty.setVisibility(View.GONE);
            }
        }
    }
}
