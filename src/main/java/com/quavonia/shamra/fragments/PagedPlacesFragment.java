/*
 * Shows a paged list of places near the device, filtered by a place category spinner in the
 * toolbar. In this class load is called only from setLocation: find_location creates a
 * LocationHelper that reports back through PlaceListener, and a usable position triggers the
 * request built in init_observable from page, category id, coordinates and a page size of 10. The
 * category spinner, swipe refresh, retry button and retry snackbar all go through find_location,
 * so each of them first fetches a fresh position. A page with places shows a map button that hands
 * the position and items to MapResultFragment. Tapping a place opens PlaceFragment, and a place
 * received through onReceive replaces the matching card.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import io.reactivex.Observable;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.PlaceCardAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.NearbyPlaceSearchResult;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceCategory;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.LocationHelper;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedPlacesFragment extends PagedListFragment<Place, NearbyPlaceSearchResult>
        implements LocationListener2 {
    private ToolbarSpinnerAdapter categories_adapter;
    private SQLiteDatabase db;
    private Spinner spinner;
    /**
     * PlaceListener serves both as the card listener given to PlaceCardAdapter and as the location
     * callback given to LocationHelper.
     */
    private PlaceListener listener;
    /**
     * Last position passed to setLocation; read by init_observable and handed to the map view.
     */
    private LatLng location;
    private TextView btn_map;
    private List<GeneralCategory> categories;
    private PlaceCategory current_category;
    /**
     * Replaced on every find_location; askForLocation and stopLocation skip their location calls
     * while it is null.
     */
    private LocationHelper gps_manager;

    @Override
    public int set_layout() {
        return R.layout.fragment_paged_places;
    }

    @Override
    public void init_listener() {
        listener = new PlaceListener();
    }

    @Override
    public void init_adapter() {
        // The boolean is true for users that are not lazy users.
        adapter = new PlaceCardAdapter(parent, listener, !ShamraUtils.isLazyUser(parent.get_user()));
    }

    @Override
    public Observable<NearbyPlaceSearchResult> init_observable(int page) {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("page", Integer.toString(page));
        options.put("cat", Long.toString(current_category.getId()));
        options.put("lat", Double.toString(location.latitude));
        options.put("lng", Double.toString(location.longitude));
        // OPP is fixed at 10, sent with every page request.
        options.put("OPP", Integer.toString(10));
        return api.getNearbyPlaces(options);
    }

    @Override
    public void init_events() {
        super.init_events();
        btn_map.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                PlaceCategory c = (PlaceCategory) adapterView.getItemAtPosition(pos);
                // A new category id, or status 3 after location was stopped, resets to page 0 and
                // fetches a position; the load itself follows later in setLocation.
                if (current_category == null || current_category.getId() != c.getId()
                        || status == 3) {
                    current_category = c;
                    current_page = 0;
                    find_location();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Swipe refresh also goes through find_location rather than calling load, since the
        // request needs current coordinates.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                find_location();
            }
        });
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void onReceive(Object data) {
        // Replaces the first card whose id matches the received place; places not in the list, and
        // objects that are not places, are ignored.
        if (data instanceof Place) {
            Place place = (Place) data;
            if (adapter != null && adapter.getItems() != null) {
                int pos = -1;
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i).getId() == place.getId()) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    adapter.setItem(place, pos);
                }
            }
        }
    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    @Override
    public void askForLocation() {
        listener.askForLocation();
    }

    @Override
    public void stopLocation() {
        listener.stopLocation();
    }

    @Override
    public void init_fragment(Bundle bundle) {
        super.init_fragment(bundle);
        // When items are already loaded no location is requested, and the map button is made
        // visible again.
        if (!initiated || adapter == null || adapter.getItems() == null) {
            find_location();
            initiated = true;
        } else {
            btn_map.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void store_in_db(List<Place> places) {

    }

    @Override
    public void init_views() {
        db = parent.get_database();
        super.init_views();
        btn_map = (TextView) parent.findViewById(R.id.nearby_map_btn);
        // Hidden until a page with places arrives in get_special_data, or until init_fragment
        // finds items already loaded.
        btn_map.setVisibility(View.GONE);
        ((MainActivity) parent).show_search(3);
    }

    @Override
    public void init_spinner() {
        int sel_id = 0;
        spinner = ((MainActivity) parent).show_spinner();
        db = DatabaseManager.openDatabase(parent);
        List<PlaceCategory> l = ShamraDatabaseUtils.getPlaceCategories(db);
        DatabaseManager.closeDatabase(db);
        categories = new ArrayList<>();
        for (PlaceCategory c : l) {
            categories.add(c);
        }
        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner.setAdapter(categories_adapter);
        // The first match wins here; current_category is set from the saved default only when it
        // was null and a category matches, otherwise it stays as it was.
        if (current_category != null) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getId() == current_category.getId()) {
                    sel_id = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getId() == ShamraUtils.getIntPreference(parent.getApplicationContext(), "PLACES_DEFAULT_CATEGORY")) {
                    sel_id = i;
                    current_category = l.get(i);
                    break;
                }
            }
        }
        // With no categories, no selection is made.
        if (l.size() > 0) {
            spinner.setSelection(sel_id);
        }
    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void get_special_data(NearbyPlaceSearchResult result) {
        adapter.setFilter(result.getSrcThumb());
        if (result.getResult() != null && result.getResult().size() > 0) {
            btn_map.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int get_pages_count(NearbyPlaceSearchResult result) {
        // The number of places in this result is returned as the page count; a page of 10 places
        // gives 10.
        return result.getResult().size();
    }

    @Override
    public List<Place> get_list_from_result(NearbyPlaceSearchResult result) {
        return result.getResult();
    }

    @Override
    public boolean is_successful(NearbyPlaceSearchResult result) {
        return result != null && result.getResult() != null;
    }

    @Override
    public void change_user(User user) {

    }

    private void find_location() {
        // With location services off, the refresh indicator stops and the retry button shows
        // instead of any request.
        tv_empty.setVisibility(View.GONE);
        if (ShamraUtils.isLocationEnabled(parent)) {
            refresh_layout.setRefreshing(true);
            gps_manager = new LocationHelper(parent, listener);
            gps_manager.getLocation();
        } else {
            refresh_layout.setRefreshing(false);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The retry button runs find_location again; the map button needs checkPlayServicesDefault
        // to pass and sends the last location with the current items.
        switch (v.getId()) {
            case R.id.nearby_map_btn:
                if (ShamraUtils.checkPlayServicesDefault(parent)) {
                    MapResultFragment map = new MapResultFragment();
                    map.setData(location, adapter.getItems());
                    parent.show_fragment(map);
                }
                break;
            case R.id.retry_btn:
                find_location();
                break;
        }
    }

    public class PlaceListener extends ItemListener<Place> {

        @Override
        public void move(int from, int to) {
            // The place is handed to PlaceFragment through send_data before the fragment is shown;
            // the to argument is not used.
            Place place = adapter.getItems().get(from);
            PlaceFragment fragment = new PlaceFragment();
            parent.send_data(new FragmentData(fragment, place));
            parent.show_fragment(fragment);
        }

        @Override
        public void askForLocation() {
            if (gps_manager != null) {
                gps_manager.getLocation();
            }
        }

        @Override
        public void stopLocation() {
            if (gps_manager != null) {
                gps_manager.stopLocationUpdates();
            }
            refresh_layout.setRefreshing(false);
            // Status 3 lets the category spinner reload even when the same category is picked
            // again.
            status = 3;
        }

        @Override
        public void setLocation(LatLng location) {
            PagedPlacesFragment.this.location = location;
            // coordinates of 199 or more mean no usable location
            if (location != null && location.latitude < 199 && location.longitude < 199) {
                load(false);
            } else {
                refresh_layout.setRefreshing(false);
                // The retry button and snackbar appear only while current_page is 0; otherwise the
                // refresh indicator just stops.
                if (current_page == 0) {
                    btn_retry.setVisibility(View.VISIBLE);
                    Snackbar snackbar = Snackbar.make(refresh_layout, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            find_location();
                        }
                    });
                    snackbar.show();
                }
            }
        }

        @Override
        public void setFaild() {
            refresh_layout.setRefreshing(false);
            // Same handling as an unusable position in setLocation: the retry button and a
            // snackbar whose action calls find_location.
            if (current_page == 0) {
                btn_retry.setVisibility(View.VISIBLE);
                Snackbar snackbar = Snackbar.make(refresh_layout, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        find_location();
                    }
                });
                snackbar.show();
            }
        }
    }
}
