/*
 * Supplies the pages of a view pager for one academia item. Position 0 is a comments list for the
 * item and every later position is a details fragment. The adapter keeps the last fragment it
 * built of each kind, so cancelAll and updateUser can reach the pages that exist. Page count and
 * titles come from the caller, so titles needs at least count entries.
 */
package com.quavonia.shamra.adapters;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavonia.shamra.data.AcademiaInfoResult;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.fragments.AcademiaDetailsFragment;
import com.quavonia.shamra.fragments.PagedCommentsFragment;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseFragment;

public class AcademiaPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Most recent fragment of each kind, null until the pager first asks for that page and
     * replaced every time getItem builds a new one.
     */
    private AcademiaDetailsFragment detailsFragment;
    private PagedCommentsFragment commentsFragment;
    private CharSequence[] titles;                  // Title names for the pager
    private int count;                             // The number of pages
    private User user;                              // The current user
    private AcademiaItem item;                     // Current displayed academia item
    private AcademiaInfoResult academiaInfo;       // Loaded academia info
    private BaseActivity dataBus;                  // Data communcation channels

    public AcademiaPagerAdapter(BaseActivity databus, FragmentManager fm, CharSequence[] titles, int count, AcademiaItem item, User user) {
        super(fm);
        this.titles = titles;
        this.count = count;
        this.item = item;
        this.user = user;
        this.dataBus=databus;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment f=null;

        // Only position 0 takes the comments branch; every other position, including any beyond 1,
        // builds a fresh details fragment and overwrites detailsFragment.
        if (position == 0)
        {
            commentsFragment = new PagedCommentsFragment();
            // The comments fragment is told which item to load and under which type string; the
            // same fragment class serves places with the type "place".
            commentsFragment.setItemID(item.get_id());
            commentsFragment.setType("academia_research");

            f=commentsFragment;
        }
        else {
            detailsFragment = new AcademiaDetailsFragment();
            detailsFragment.setAcademiaItem(item);
            // Info is handed over only if it is already stored in this adapter when the page is
            // built; otherwise the fragment starts without it.
            if(academiaInfo!=null)
                detailsFragment.setAcademiaInfo(academiaInfo);

            f=detailsFragment;
        }
        return f;
    }

    /**
     * Stops work in whichever fragments have been created; pages never built are skipped, so this
     * can be called at any time.
     */
    public void cancelAll() {

        if(detailsFragment!=null)
            detailsFragment.cancel();
        if(commentsFragment!=null)
            commentsFragment.cancel();
    }

    /**
     * Forwards the new user to the live fragments; getItem passes no user, so fragments built
     * afterwards do not get it from here.
     */
    public void updateUser(User user)
    {
        this.user=user;
        if(detailsFragment!=null)
        {
            detailsFragment.change_user(user);
        }
        if(commentsFragment!=null)
        {
            commentsFragment.change_user(user);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes titles directly, so titles shorter than count throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
