/*
 * Hosts a three-tab pager for the contest: about, honor board and points log. onCreateView builds
 * the tab titles from resources, attaches a ContestPagerAdapter with the current user, links the
 * sliding tabs and opens on the points log. init_fragment passes any cached log result with its
 * page and any cached board results to the adapter. cancel forwards to the adapter's
 * cancelFragments.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.ContestPagerAdapter;
import com.quavonia.shamra.data.BoardResult;
import com.quavonia.shamra.data.LogResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.SlidingTabLayout;

import java.util.List;
import android.support.v4.content.ContextCompat;

public class ContestFragment extends BaseFragment {
    private SlidingTabLayout tabs_layout;
    private ViewPager pager;
    private ContestPagerAdapter adapter;
    /**
     * Index order sets tab order: 0 about, 1 honor board, 2 points log; the adapter receives
     * titles.length, which is 3, as the page count.
     */
    private CharSequence titles[] = new CharSequence[3];
    private LogResult log_result;
    private List<BoardResult> board_result;
    private int points_page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contest,container,false);
        tabs_layout = (SlidingTabLayout) root.findViewById(R.id.contest_tabs);
        pager = (ViewPager) root.findViewById(R.id.contest_pager);
        titles[0] = parent.getResources().getString(R.string.contest_about);
        titles[1] = parent.getResources().getString(R.string.honorboard);
        titles[2] = parent.getResources().getString(R.string.points_log);
        adapter = new ContestPagerAdapter(parent, getChildFragmentManager(), titles, titles.length, parent.get_user());
        pager.setAdapter(adapter);
        tabs_layout.setDistributeEvenly(true);
        // Every tab gets the same white indicator whatever its position.
        tabs_layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(parent,R.color.tabs_white);
            }
        });
        tabs_layout.setViewPager(pager);
        pager.setCurrentItem(2); // Show Log page by default
        return root;
    }

    @Override
    public void init_fragment(Bundle args) {
        // Each cached result is passed to the adapter only when it is non-null, so a first visit
        // leaves the pages to load their own data.
        if(log_result != null)
            adapter.setLogResult(log_result,points_page);
        if(board_result != null)
            adapter.setBoardResults(board_result);
    }

    @Override
    public void init_views() {
        super.init_views();

        ((MainActivity)parent).hide_options();
    }

    @Override
    public void init_events() {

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

        adapter.cancelFragments();
    }

}
