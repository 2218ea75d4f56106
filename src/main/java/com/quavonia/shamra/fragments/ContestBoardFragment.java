/*
 * Shows the honor board as a list, fetching it from the authenticated API only when no result is
 * cached. init_fragment chooses between loading and showing the cached list, which set_result can
 * fill in beforehand. load checks the connection before it calls getHonorBoard. That method shows
 * progress and starts a single request in the CompositeDisposable, and on success stores the
 * result and hands it to show_data. A retry button calls load again, and cancel clears the
 * disposable.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.HonorBoardAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.BoardResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class ContestBoardFragment extends BaseFragment {
    private ListView list_view;
    private ProgressBar main_prgrs;
    private TextView tv_empty;
    private ImageButton btn_retry;

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Caches the last fetched or injected list, so recreating the view redisplays it without
     * another request.
     */
    private List<BoardResult> result;
    private HonorBoardAdapter board_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_board_contest, container, false);
    }

    @Override
    public void init_fragment(Bundle args) {
        // A cached result is shown directly; only a null result triggers a network load.
        if(result == null)
            load();
        else
            show_data();
    }

    @Override
    public void init_events() {
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load();
            }
        });
    }

    private void getHonorBoard(){
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Observable call = api.getHonorBoard();
        main_prgrs.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.GONE);
        tv_empty.setVisibility(View.GONE);
        // An empty adapter is installed first, so the rows from an earlier load disappear while
        // the new request runs.
        List<BoardResult> data = new ArrayList<>();
        board_adapter = new HonorBoardAdapter(data,parent);
        list_view.setAdapter(board_adapter);
        // Drops any earlier request, so a retry cannot deliver two results.
        disposable.clear();
        disposable.add((Disposable)call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<List<BoardResult>>(parent) {
                    @Override
                    public void onFailed(int token) {
                        main_prgrs.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.VISIBLE);
                        Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.failed_honor),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(List<BoardResult> boardResults) {
                        main_prgrs.setVisibility(View.GONE);
                        // A null body is handled like a failure: the retry button is shown and
                        // result stays as it was.
                        if(boardResults != null){
                            result = boardResults;
                            show_data();
                        }
                        else{
                            btn_retry.setVisibility(View.VISIBLE);
                            Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.failed_honor),Toast.LENGTH_LONG).show();
                        }
                    }
                }));
    }

    private void load(){
        // With no connection the retry button is shown at once and no request is made.
        if(ShamraUtils.isNetworkAvailable(parent))
            getHonorBoard();
        else {
            btn_retry.setVisibility(View.VISIBLE);
            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void init_views() {
        list_view = (ListView) parent.findViewById(R.id.contest_board_listview);
        main_prgrs = (ProgressBar) parent.findViewById(R.id.contest_board_prgrs);
        tv_empty = (TextView) parent.findViewById(R.id.tv_empty_board);
        btn_retry = (ImageButton) parent.findViewById(R.id.contest_board_retry_btn);
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void change_user(User new_user) {

    }

    @Override
    public void cancel() {
        super.cancel();

        if(disposable != null)
            disposable.clear();
    }

    /**
     * Lets a caller supply the list before init_fragment runs, in which case no request is made.
     */
    public void set_result(List<BoardResult> result){
        this.result = result;
    }

    private void show_data(){
        // Builds a new adapter on each call, and the empty message appears only when the list has
        // no rows. result must be non-null here; the shown callers call this only after a non-null
        // check or assignment.
        board_adapter = new HonorBoardAdapter(result,parent);
        list_view.setAdapter(board_adapter);
        tv_empty.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
