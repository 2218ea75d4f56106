/*
 * Shows a paged list of places fetched from an authenticated API: the user's own places when type
 * is 1, or owner places when type is 2. It fits into the PagedListFragment flow, where
 * init_fragment starts the first load, init_observable picks the endpoint for each page, and
 * is_successful, get_pages_count, get_special_data and get_list_from_result interpret each result,
 * while store_in_db keeps nothing. Item actions from the card adapter reach MyPlacesListener,
 * which opens a details screen, an edit map or a photos screen. A PathSource received through
 * onReceive updates the path of the matching listed place.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import io.reactivex.Observable;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.MyPlaceCardAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Day;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.MyPlace;
import com.quavonia.shamra.data.MyPlaceResult;
import com.quavonia.shamra.data.PathSource;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class PagedMyPlacesFragment extends PagedListFragment<MyPlace, MyPlaceResult> {

    private SQLiteDatabase db;
    // Type 1 for my places, Type 2 for owner places
    private int type;

    @Override
    public void init_spinner(){}

    @Override
    public void configure_spinner(){}

    @Override
    public void cancel() {
        super.cancel();
        // The base cancel already clears the subscriptions through stop_task, so clearing the
        // CompositeDisposable again here only repeats that step.
        if (disposable != null)
            disposable.clear();
    }

    @Override
    public void store_in_db(List<MyPlace> list) {}

    @Override
    public void init_fragment(Bundle savedState) {
        // The base call first restores the indicators that match the saved status; a load then
        // starts only on first use or when no adapter items exist, so returning to an already
        // filled list does not reload it.
        super.init_fragment(savedState);
        //load the places once and store the database
        if(!initiated || adapter == null || adapter.getItems() == null) {
            db = parent.get_database();
            load(false);
            initiated = true;
        }
    }

    @Override
    public void init_adapter() {
        adapter = new MyPlaceCardAdapter(parent, listener, parent.get_user());
    }

    @Override
    public void init_listener() {
        listener = new MyPlacesListener();
    }

    @Override
    public Observable<MyPlaceResult> init_observable(int page) {
        
        // The client is built on each call from the user current at that moment, so the reload in
        // change_user requests pages with the new user's credentials.
        ShamraApi client = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        // set_type has to be called before the first load, because only types 1 and 2 map to an
        // endpoint.
        if(type == 1)
            return client.getMyPlacesPaged(page);
        else if(type == 2)
            return client.getOwnerPlaces(page);
        return null;
    }

    @Override
    public boolean is_successful(MyPlaceResult result) {
        // A null result or a null list counts as a failure, which makes the base class set status
        // 3 and, on the first page, show a retry snackbar.
        return !(result == null || result.getList() == null);
    }

    @Override
    public int get_pages_count(MyPlaceResult result) {
        // The base class compares this count with the loaded page, for example a count of 3 after
        // page 2 leaves more true, while after page 3 it becomes false.
        return result.getTotalages();
    }

    @Override
    public void get_special_data(MyPlaceResult result) {
        // The thumbnail filter kept on the adapter is later used in action 3 to build the logo
        // path, and for type 2 every item gets the current user's username.
        adapter.setFilter(result.getSrcThumb());
        if(type == 2)
            for(int i = 0; i < result.getList().size(); i++)
                result.getList().get(i).setUsername(parent.get_user().getUsername());
    }

    @Override
    public List<MyPlace> get_list_from_result(MyPlaceResult result) {
        return result.getList();
    }

    @Override
    public void init_events() {
        super.init_events();
    }

    @Override
    public boolean on_back_pressed() {
        // Always returns true.
        return true;
    }

    @Override
    public void change_user(User user) {
        // A user change reloads from the first page, which clears the adapter items before the new
        // results arrive.
        load(false);
    }

    @Override
    public void init_views(){
        super.init_views();
        ((MainActivity) parent).show_search(3);
    }

    @Override
    public void onReceive(Bundle bundle){}

    @Override
    public void onReceive(Object data){
        // Places are matched by id, and only the first match gets the new path before the loop
        // stops.
        if(data instanceof PathSource){
            PathSource source = (PathSource) data;
            if(adapter == null || adapter.getItems() == null)
                return;
            for(int i = 0; i < adapter.getItems().size(); i++)
                if(adapter.getItems().get(i).getId() == source.getId()) {
                    adapter.getItems().get(i).setPath(source.getSrc());
                    break;
                }
        }
    }

    public void set_type(int type){
        this.type = type;
    }

    private class MyPlacesListener extends ItemListener<MyPlace> {

        @Override
        public void move(int position, int action){

            // The position indexes the adapter's current items, so it has to match the list shown
            // when the click happened.
            MyPlace place = adapter.getItems().get(position);
            //show the details of the place
            if(action == 1){
                PlaceFragment fragment = new PlaceFragment();
                parent.send_data(new FragmentData(fragment, place));
                parent.show_fragment(fragment);
            }
            //when editing a place, we have to show the map
            //fragment that will contain the controls of editing the place
            else if(action == 2) {
                //a fragment to show the map
                MapFragment fragment = new MapFragment();
                fragment.setType(2);

                //we have to decode the types included in the local place to
                //be used in editing
                ArrayList<Integer> types = ShamraUtils.splitToIntList(place.getType_id(), ",");
                //parse the opening and closing hours of the place
                Time opening_hour = ShamraUtils.parseTime(place.getOpening_hour());
                Time closing_hour = ShamraUtils.parseTime(place.getClosing_hour());

                //we now has to decode the weekdays (holiday) and convert it into days
                db = DatabaseManager.openDatabase(parent);

                // The holiday abbreviations are looked up in a database opened just for this call
                // and closed right after it.
                ArrayList<Day> days = ShamraDatabaseUtils.getDaysByAbbreviation(db, place.getHoliday());

                //close the database
                DatabaseManager.closeDatabase(db);

                //let's decode the phone numbers
                ArrayList<String> lands = ShamraUtils.splitToList(place.getLandNumber(), " ");
                // Land and mobile numbers are stored as single space-separated strings and are
                // split into separate lists here.
                ArrayList<String> mobiles = ShamraUtils.splitToList(place.getMobileNumber(), " ");

                //let's create an internal place to use in sending to map fragment
                LocalPlace localPlace = new LocalPlace(new LatLng(place.getLat(), place.getLng()),
                        place.getName(),
                        place.getVicinity(),
                        place.getCity_id(),
                        place.getCity(),
                        types,
                        place.getType(),
                        opening_hour,
                        closing_hour,
                        days,
                        place.getDescription() == null ? "" : place.getDescription(),
                        lands, mobiles,
                        place.getEmail() == null ? "" : place.getEmail(),
                        place.getFacebook() == null ? "" : place.getFacebook(),
                        place.getTwitter() == null ? "" : place.getTwitter(),
                        place.getWebsite() == null ? "" : place.getWebsite());

                //set the id for the local place as it is an updating task not an initial save
                localPlace.setId(place.getId());

                //now let's show the edit place fragment
                fragment = new MapFragment();
                fragment.setType(2);
                // The map fragment gets the rebuilt place, in which null description, email,
                // social and website fields were replaced by empty strings.
                fragment.setLocalPlace(localPlace);
                parent.show_fragment(fragment);
            }
            else if(action == 3){
                PlacePhotosFragment fragment = new PlacePhotosFragment();
                fragment.setTargetFragment(PagedMyPlacesFragment.this, 0);
                BundleHolder holder = new BundleHolder(fragment);
                // The logo path joins the protocol, the host, the adapter filter set in
                // get_special_data and the place path, so a path changed through onReceive is
                // reflected here.
                String logo_path = ShamraUtils.getProtocol(parent.getApplicationContext()) + "appservice.example/"
                        + adapter.getFilter() + place.getPath();
                // The photos fragment gets the place id and logo path through the bundle handed
                // over by send_data before it is shown.
                holder.getBundle().putLong("PLACE_ID", place.getId());
                holder.getBundle().putString("LOGO_PATH", logo_path == null ? "" : logo_path);
                parent.send_data(holder);
                parent.show_fragment(fragment);
            }
        }

    }
}
