/*
 * Shows an academic item in a two-page tabbed pager, comments and info, opening on the info page.
 * The item arrives through onReceive and is handed to the adapter when the view is created; user
 * changes and cancellation are forwarded to the adapter once it exists.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.AcademiaPagerAdapter;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.SlidingTabLayout;
import android.support.v4.content.ContextCompat;

public class ResearchFragment extends BaseFragment implements BroadcastListener
{
    private AcademiaPagerAdapter adapter;
    private SlidingTabLayout tabs_layout;
    private ViewPager pager;
    private AcademiaItem academia_item;
    /**
     * Tab titles in the order comments, info; the array length is also the page count.
     */
    private CharSequence[] titles = new CharSequence[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_research, group, false);
        pager = (ViewPager)view.findViewById(R.id.research_pager);
        tabs_layout = (SlidingTabLayout)view.findViewById(R.id.research_tabs);

        titles[0] = parent.getResources().getString(R.string.comments);
        titles[1] = parent.getResources().getString(R.string.info);

        // The adapter gets academia_item as held at this moment; a later onReceive only replaces
        // the field here.
        adapter = new AcademiaPagerAdapter(parent,getChildFragmentManager(),titles,titles.length,academia_item,
                parent.get_user());

        pager.setAdapter(adapter);
        tabs_layout.setDistributeEvenly(true);

        tabs_layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position)
            {
                // Every tab gets the same indicator colour whatever its position.
                return ContextCompat.getColor(parent,R.color.tabs_white);
            }
        });

        tabs_layout.setViewPager(pager);
        // Index 1 is the info page in the titles order.
        pager.setCurrentItem(1);

        return view;
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {

    }

    @Override
    public void change_user(User user) {
        // The adapter is built only in onCreateView, so a user change before that is dropped.
        if(adapter!=null)
            adapter.updateUser(user);
    }

    @Override
    public void init_views() {
        super.init_views();
        ((MainActivity)parent).hide_options();
    }

    @Override
    public void onReceive(Bundle bundle)
    {

    }

    @Override
    public boolean on_back_pressed() {
        // Always returns true, with no handling of its own.
        return true;
    }

    @Override
    public void onReceive(Object object) {
        // Only an AcademiaItem is kept; other objects are ignored.
        if(object instanceof AcademiaItem)
            academia_item = (AcademiaItem)object;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Adapter work is cancelled only when the view has been created.
        if(adapter!=null)
            adapter.cancelAll();
    }
}
