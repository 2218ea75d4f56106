/*
 * Shows a searchable, paged list of scholarship cards that an authenticated API returns for a text
 * query. Init and search fill the query and call load. The overridden hooks build the request for
 * a page, reject empty responses, drop items without a source, shorten their descriptions and work
 * out the page count. Tapping a card adds one to its hit count in memory, redraws that row only if
 * the count parsed, and opens a redirect page built from the item's url, index, id and type.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ScholarshipCardAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Scholarship;
import com.quavonia.shamra.data.ScholarshipItem;
import com.quavonia.shamra.data.ScholarshipsResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.PlaceConstants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PagedScholarshipsFragment extends PagedListFragment<ScholarshipItem, ScholarshipsResult> {

    private EditText edit_search;
    private ImageView btn_search;
    /**
     * Sent with every page request; init sets it from the search box or, when that is empty, from
     * the localized scholarships string.
     */
    private String query = "";

    private SQLiteDatabase db;


    //  Adapter & Listeners
    @Override
    public void init_adapter() {
        adapter = new ScholarshipCardAdapter(parent, listener);
    }

    @Override
    public void init_listener() {
        listener = new ScholarshipListener();
    }


    //  Init
    @Override
    public int set_layout() {
        return R.layout.fragment_paged_scholarships;
    }

    @Override
    public void init_views() {
        super.init_views();

        btn_search = parent.findViewById(R.id.scholarships_search_btn);
        edit_search = parent.findViewById(R.id.scholarships_search_edit);
    }

    @Override
    public void init_events() {
        super.init_events();

        btn_search.setOnClickListener(this);

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_DOWN runs one search per Enter press rather than one for
                // the down and one for the up event; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    btn_search.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        super.init_fragment(savedInstanceState);

        // Loads only on first creation or when the adapter holds no items, so coming back to an
        // already filled fragment does not refetch.
        if(!initiated || adapter == null || adapter.getItems() == null) {
            db = parent.get_database();

            query = edit_search.getText().toString().trim();
            if(query.equals("")) query = parent.getString(R.string.scholarships);

            load(false);
            initiated = true;
        }
    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void init_spinner() {

    }

    //  Events
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.scholarships_search_btn:
                // Resets to the first page before the empty check, so a rejected empty search
                // still leaves current_page at 0 and query empty.
                current_page = 0;
                query = edit_search.getText().toString().trim();
                if(query.equals("")) {
                    Snackbar.make(refresh_layout, parent.getString(R.string.fill_query), Snackbar.LENGTH_SHORT).show();
                    break;
                }
                load(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public void onReceive(Bundle data) {

    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }


    //  Data
    @Override
    public int get_pages_count(ScholarshipsResult result) {
        // Double division keeps the fraction for ceil: with a page size of 20, a count of 45 gives
        // ceil(2.25) = 3 pages and a count of 0 gives 0.
        int pages_count = (int) Math.ceil((double) result.getCount() / (double) PlaceConstants.PAGE_SIZE);
        return pages_count;
    }

    @Override
    public List<ScholarshipItem> get_list_from_result(ScholarshipsResult result) {
        List<ScholarshipItem> items = new ArrayList<>();

        // Items with a null source are left out, so the card listener and URL builder can call
        // get_source() on every listed item.
        for(ScholarshipItem item : result.getResult()) {
            if (item.get_source() != null) {
                Scholarship place = item.get_source();

                String description = place.getDescription();
                if(description == null) description = "";
                // Edits the source object in place: a 300-character description becomes its first
                // 250 characters plus "..." (253 in all), while exactly 250 stays as it is.
                if(description.length() > 250) description = description.substring(0, 250) + "...";
                place.setDescription(description);

                items.add(item);
            }
        }

        return items;
    }

    @Override
    public void get_special_data(ScholarshipsResult result) {

    }

    @Override
    public Observable<ScholarshipsResult> init_observable(int page) {
        // A new authenticated client is built for every page from the current user and the
        // protocol setting.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        return api.getScholarships(query, page);
    }

    @Override
    public void store_in_db(List<ScholarshipItem> items) {

    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public boolean is_successful(ScholarshipsResult result) {
        return result != null && result.getResult() != null;
    }


    //  Listener
    public class ScholarshipListener extends ItemListener<ScholarshipItem> {

        @Override
        public void move(int position, int value) {
            ScholarshipItem item = (ScholarshipItem) adapter.getItems().get(position);
            boolean success_hits = false;

            try {
                item = (ScholarshipItem) adapter.getItems().get(position);
                // Hits are held as text: "41" is parsed, incremented and stored back as "42"; if
                // anything throws, the page still opens but the row is not redrawn.
                item.get_source().setHits((ShamraUtils.parseLongSafe(item.get_source().getHits()) + 1L) + "");
                success_hits = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            ShamraUtils.openWebPage(getScholarshipUrl(item), parent);
            if(success_hits) adapter.notifyItemChanged(position);

        }
    }


    //  Helpers
    private String getScholarshipUrl(ScholarshipItem item) {

        // Builds url, index, urlID and type parameters, URL-encoding the url and id as UTF-8.
        String r = "url=";

        try {
            r += URLEncoder.encode(item.get_source().getUrl(), "UTF-8");
            r += "&index=";
            r += item.get_index();
            r += "&urlID=";
            r += URLEncoder.encode(item.get_id(), "UTF-8");
            r += "&type=";
            r += item.get_type();

        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the whole string is rebuilt from the raw values so a link is
            // still produced.
            r = "url=" + item.get_source().getUrl() + "&index=" + item.get_index() + "&urlID=" + item.get_id() + "&type=" + item.get_type();
        }

        // Prefixes the protocol setting and a fixed redirect endpoint to the parameter string.
        r = ShamraUtils.getProtocol(parent.getApplicationContext()) + "links.example/redirect?" + r;

        return r;
    }
}
