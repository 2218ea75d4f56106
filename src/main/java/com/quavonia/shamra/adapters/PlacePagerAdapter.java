/*
 * Builds the pages of a place screen: photos at position 0, comments at 1 and place info at every
 * later position. The photo and info fragments receive their data as FragmentData messages through
 * the activity's send_data, while the comments fragment gets its id and type through setters. The
 * adapter remembers the latest fragment of each kind and caches loaded images and extra data.
 * Values that arrive before a page exists are sent when getItem builds it, and values that arrive
 * later are pushed by the update methods. Location and map calls are relayed only to the info
 * fragment.
 */
package com.quavonia.shamra.adapters;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavonia.shamra.data.Images;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceExtra;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.fragments.PagedCommentsFragment;
import com.quavonia.shamra.fragments.PhotosFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.fragments.PlaceInfoFragment;
import com.quavonia.shamra.callback.GalleryListener;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.FragmentData;

public class PlacePagerAdapter extends FragmentStatePagerAdapter implements LocationListener2 {

    private Place place;                           // Current displayed place
    private User user;                             // The current user
    /**
     * Null until updatePlaceExtra is called; while null, getItem skips sending it to a new info
     * page.
     */
    private PlaceExtra placeExtra;                 // Extra data of the place
    /**
     * Null until updatePhotos is called; while null, a new photos page gets only the listener.
     */
    private Images images;                         // Loaded images
    private BaseActivity dataBus;                  // Data communcation channels

    /**
     * Latest fragment built for each page, or null if that page was never built; the update, map
     * and cancel methods act only on these references.
     */
    private PhotosFragment photosFragment;
    private PagedCommentsFragment commentsFragment;
    private PlaceInfoFragment placeInfoFragment;
    private PlaceFragment parentFragment;

    private GalleryListener listener;              // Image gallery interface
    private CharSequence[] titles;                  // Title names for the pager
    private int count;                             // The number of pages

    public PlacePagerAdapter(BaseActivity databus, FragmentManager fm, CharSequence[] titles, int count, Place place, User user, PlaceFragment parent, GalleryListener listener) {
        super(fm);
        this.titles = titles;
        this.count = count;
        this.place = place;
        this.user = user;
        this.dataBus=databus;
        this.parentFragment=parent;
        this.listener=listener;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment f=null;

        if (position == 0) {            // The first fragment is for photos
            photosFragment = new PhotosFragment();
            // Images are sent only if already loaded; if they arrive later, updatePhotos delivers
            // them to this fragment instead.
            if(images!=null)
                dataBus.send_data(new FragmentData(photosFragment,images));
            if(listener!=null) {
                // This uses the listener given to the constructor, not the one passed to
                // updatePhotos, which is never stored.
                dataBus.send_data(new FragmentData(photosFragment, listener));
            }

            f=photosFragment;
        } else if (position == 1) {     // The second fragment is for comments
            commentsFragment = new PagedCommentsFragment();
            // Comments are loaded by the place id under the type string "place".
            commentsFragment.setItemID(place.getId());
            commentsFragment.setType("place");

            f=commentsFragment;

        } else {                        // The last fragment is for info
            placeInfoFragment = new PlaceInfoFragment();
            placeInfoFragment.setParent_fragment(parentFragment);
            // The place itself is always sent, and its extra data follows only once it has been
            // loaded.
            dataBus.send_data(new FragmentData(placeInfoFragment,place));

            if(placeExtra!=null) {
                dataBus.send_data(new FragmentData(placeInfoFragment, placeExtra));
            }

            f=placeInfoFragment;
        }

        return f;
    }

    /**
     * Caches the images for pages built later, but the listener argument is only forwarded to an
     * existing photos fragment and not kept.
     */
    public void updatePhotos(Images images, GalleryListener listener)
    {
        this.images=images;
        if(photosFragment!=null)
        {
            dataBus.send_data(new FragmentData(photosFragment,images));
            dataBus.send_data(new FragmentData(photosFragment,listener));
        }
    }

    public void updatePlaceExtra(PlaceExtra placeExtra)
    {
        this.placeExtra=placeExtra;
        if(placeInfoFragment!=null) {
            dataBus.send_data(new FragmentData(placeInfoFragment,placeExtra));
        }
    }

    /**
     * The stored user is not used by getItem, so only fragments that already exist see the change.
     */
    public void updateUser(User user)
    {
        this.user=user;
        if(placeInfoFragment!=null)
        {
            placeInfoFragment.change_user(user);
        }
        if(commentsFragment!=null)
        {
            commentsFragment.change_user(user);
        }
        if(photosFragment!=null)
        {
            photosFragment.change_user(user);
        }
    }

    /**
     * Reports false until the info page exists; after that the fragment's own map state decides.
     */
    public boolean isMapStretched()
    {
        return placeInfoFragment!=null && placeInfoFragment.is_map_stretched();
    }

    @Override
    public void askForLocation() {
        if(placeInfoFragment!=null)
        {
            placeInfoFragment.askForLocation();
        }
    }

    public void shrinkMap()
    {
        if(placeInfoFragment!=null)
        {
            placeInfoFragment.shrink_map();
        }
    }

    /**
     * Cancels pending work in each fragment that exists; pages never built are skipped.
     */
    public void cancelAll() {
        if (placeInfoFragment != null)
            placeInfoFragment.cancel();
        if (commentsFragment != null)
            commentsFragment.cancel();
        if(photosFragment!=null)
            photosFragment.cancel();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by position, so the array needs at least count entries.
        return titles[position];
    }

    @Override
    public void stopLocation() {
        if(placeInfoFragment!=null)
        {
            placeInfoFragment.stopLocation();
        }
    }
}
