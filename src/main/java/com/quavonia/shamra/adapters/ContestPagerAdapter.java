/*
 * Supplies the pages of a contest screen: page 0 is a web page of contest details, page 1 the
 * honor board, and every later position a points log. The adapter remembers the last fragment it
 * created of each kind. Data passed to setBoardResults or setLogResult therefore reaches a page
 * that already exists, and it is also kept for a page created later. cancelFragments forwards
 * cancel to whichever of those fragments exist.
 */
package com.quavonia.shamra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavonia.shamra.data.BoardResult;
import com.quavonia.shamra.data.LogResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.fragments.ContestBoardFragment;
import com.quavonia.shamra.fragments.ContestPointsFragment;
import com.quavonia.shamra.fragments.WebFragment;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class ContestPagerAdapter extends FragmentStatePagerAdapter
{

    /**
     * Number of pages; every position from 2 up to pageCount - 1 gets a points fragment.
     */
    private int pageCount;
    private CharSequence[] titles;
    private User user;
    private LogResult logResult;
    private List<BoardResult> boardResults;
    /**
     * Row index handed to the points fragment together with logResult.
     */
    private int selectedRow;

    private ContestPointsFragment pointsFragment;
    private ContestBoardFragment boardFragment;
    private WebFragment webFragment;
    private BaseActivity host;

    public ContestPagerAdapter(BaseActivity host, FragmentManager fm, CharSequence[] titles, int pageCount, User user)
    {
        super(fm);
        this.titles = titles;
        this.pageCount = pageCount;
        this.user = user;
        this.host = host;
    }

    @Override
    public int getCount()
    {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (position == 0)
        {
            // Tears down the previous web fragment's web view before replacing it, because only
            // the newest fragment stays referenced here.
            if (webFragment != null) webFragment.destroy_webview();
            webFragment = new WebFragment();
            // The scheme prefix comes from ShamraUtils.getProtocol.
            webFragment.setURL(ShamraUtils.getProtocol(host.getApplicationContext()) + "app.example/api/contest/details");
            return webFragment;
        } else if (position == 1)
        {
            boardFragment = new ContestBoardFragment();
            // If results have already arrived, the new fragment gets them at once; otherwise
            // setBoardResults delivers them later.
            if (boardResults != null) boardFragment.set_result(boardResults);
            return boardFragment;
        } else
        {
            pointsFragment = new ContestPointsFragment();
            if (logResult != null)
                pointsFragment.setLog_result(logResult, selectedRow);
            return pointsFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // titles must hold an entry for every position below pageCount.
        return titles[position];
    }

    public void cancelFragments()
    {
        if (pointsFragment != null) pointsFragment.cancel();
        if (boardFragment != null) boardFragment.cancel();
        if (webFragment != null) webFragment.cancel();
    }

    public void setLogResult(LogResult logResult, int selectedRow)
    {
        this.logResult = logResult;
        this.selectedRow = selectedRow;
        // Pushes the data into the live fragment. When none exists yet, getItem(int) applies the kept
        // value on creation.
        if (pointsFragment != null) pointsFragment.setLog_result(this.logResult, selectedRow);
    }

    public void setBoardResults(List<BoardResult> boardResults)
    {
        this.boardResults = boardResults;
        if (boardFragment != null) boardFragment.set_result(this.boardResults);
    }
}
