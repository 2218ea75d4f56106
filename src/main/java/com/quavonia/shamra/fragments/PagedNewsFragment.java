/*
 * Shows a paged list of news cards fetched from the API, filtered by a category spinner and an
 * order spinner in the main toolbar. The base PagedListFragment calls these overrides as hooks.
 * init_spinner reads categories, category labels and order types from the local database and picks
 * the starting entries. init_observable turns the chosen category, order and page into a request,
 * and get_special_data post-processes each page before display. Either spinner restarts the list
 * from page 0 when its choice changes, and favorite flags are recomputed from the database for
 * each fetched page and on a user change. NewsListener saves or removes a card as a favorite for
 * the signed-in user and opens a card's link.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import io.reactivex.Observable;

import com.quavonia.shamra.adapters.NewsCardAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.LastNewsResult;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.data.OrderType;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedNewsFragment extends PagedListFragment<NewsItem, LastNewsResult> {
    private Spinner spinner_categories;
    private Spinner spinner_order;
    /**
     * Category labels read from the database in init_spinner and passed to NewsCardAdapter when it
     * is built.
     */
    private HashMap<String, String> categories_map;
    /**
     * Reused as a handle: init_spinner, get_favorites and the listener methods open it with
     * DatabaseManager and close it again before returning.
     */
    private SQLiteDatabase db;
    private List<GeneralCategory> categories;
    private List<GeneralCategory> order_types;
    /**
     * The selected category and order; their names become the q and order query parameters in
     * init_observable.
     */
    private Category current_type;
    private OrderType current_order;
    private ToolbarSpinnerAdapter categories_adapter;
    private ToolbarSpinnerAdapter orders_adapter;

    @Override
    public void init_listener() {
        listener = new NewsListener();
    }

    @Override
    public void init_adapter() {
        adapter = new NewsCardAdapter(parent, listener, 1, categories_map);
    }

    @Override
    public Observable<LastNewsResult> init_observable(int page) {
        // Both current_type and current_order must be non-null before the first load. init_spinner
        // sets them to the saved default, or to the first list entry.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        // For page 2 with an order named "latest", the map holds only q and page=2; any other
        // order name also adds order with that name.
        Map<String, String> options = new HashMap<>();
        options.put("q", current_type.getName());
        options.put("page", "" + page);
        if (!current_order.getName().equals("latest")) {
            options.put("order", current_order.getName());
        }
        return api.getLastNews(options);
    }

    @Override
    public void init_events() {
        super.init_events();
        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                Category c = (Category) adapterView.getItemAtPosition(pos);
                // A different category id, or status 3, restarts the list at page 0; picking the
                // current category again otherwise does nothing.
                if (current_type == null || current_type.getId() != c.getId() || status == 3) {
                    current_type = c;
                    current_page = 0;
                    load(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void init_views() {
        db = parent.get_database();
        super.init_views();
        ((MainActivity) parent).show_search(2);
    }

    @Override
    public void init_fragment(Bundle bundle) {
        super.init_fragment(bundle);
        // The first page is requested only on the first call or when the adapter has no items, so
        // coming back to a filled list keeps it as it is.
        if (!initiated || adapter == null || adapter.getItems() == null) {
            load(false);
            initiated = true;
        }
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void onReceive(Object object) {

    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    @Override
    public void init_spinner() {
        spinner_categories = ((MainActivity) parent).show_spinner();
        spinner_order = ((MainActivity) parent).show_extra_spinner();
        // The database is opened once for the three reads below and closed before the spinners are
        // filled.
        db = DatabaseManager.openDatabase(parent);
        get_categories();
        categories_map = ShamraDatabaseUtils.getCategoryLabels(db);
        get_order_types();
        DatabaseManager.closeDatabase(db);
        // With no match, position 0 is used.
        int sel_cat_id = 0;
        int sel_order_id = 0;
        // These loops have no break, so with several matches the last one wins; the saved default
        // is looked up only when nothing has been chosen yet.
        if (current_type == null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == ShamraUtils.getIntPreference(parent.getApplicationContext(), "NEWS_DEFAULT_CATEGORY")) {
                    sel_cat_id = i;
                }
            }
        } else {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getId() == current_type.getId()) {
                    sel_cat_id = i;
                }
            }
        }
        if (current_order == null) {
            for (int i = 0; i < order_types.size(); i++) {
                if (order_types.get(i).getId() == ShamraUtils.getIntPreference(parent.getApplicationContext(), "NEWS_DEFAULT_ORDER")) {
                    sel_order_id = i;
                }
            }
        } else {
            for (int i = 0; i < order_types.size(); i++) {
                if (order_types.get(i).getId() == current_order.getId()) {
                    sel_order_id = i;
                }
            }
        }
        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner_categories.setAdapter(categories_adapter);
        orders_adapter = new ToolbarSpinnerAdapter(order_types, parent);
        spinner_order.setAdapter(orders_adapter);
        // Any earlier order listener is removed while the adapter and selection change;
        // set_order_listener attaches a new one at the end, after current_order is set.
        spinner_order.setOnItemSelectedListener(null);
        if (order_types != null && sel_order_id >= 0 && sel_order_id < order_types.size()) {
            current_order = (OrderType) order_types.get(sel_order_id);
            spinner_order.setSelection(sel_order_id);
        }
        // This is where current_type is fixed before the first load. With no categories, it stays
        // as it was.
        if (categories != null && sel_cat_id >= 0 && sel_cat_id < categories.size()) {
            current_type = (Category) categories.get(sel_cat_id);
            spinner_categories.setSelection(sel_cat_id);
        }

        set_order_listener();
    }

    @Override
    public void store_in_db(List<NewsItem> list) {

    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public List<NewsItem> get_list_from_result(LastNewsResult result) {
        return result.getResult();
    }

    @Override
    public void get_special_data(LastNewsResult result) {
        // The adapter gets the result's src first; fixNews then rewrites dates and favorite flags
        // in place on the same list that get_list_from_result returns.
        adapter.setFilter(result.getSrc());
        fixNews(result.getResult());
    }

    @Override
    public boolean is_successful(LastNewsResult result) {
        // A result object without a list counts as a failure.
        return result != null && result.getResult() != null;
    }

    @Override
    public int get_pages_count(LastNewsResult result) {
        return result.getPageCount();
    }

    @Override
    public void change_user(User user) {
        // Lazy users get no refresh; for others the favorite flags of the loaded items are
        // recomputed from the database and every card is redrawn.
        if (!ShamraUtils.isLazyUser(user)) {
            check_favorites(adapter.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the rows into a List<GeneralCategory> so ToolbarSpinnerAdapter can take them; the
     * category listener casts items back to Category.
     */
    private void get_categories() {
        List<Category> cats = ShamraDatabaseUtils.getCategories(db);
        categories = new ArrayList<>();
        for (Category c : cats) {
            categories.add(c);
        }
    }

    /**
     * Copied into a GeneralCategory list for the spinner adapter; the order listener casts items
     * back to OrderType.
     */
    private void get_order_types() {
        List<OrderType> list = ShamraDatabaseUtils.getOrderTypes(db);
        order_types = new ArrayList<>();
        for (OrderType t : list) {
            order_types.add(t);
        }
    }

    /**
     * Returns the ids from getNewsIds for the current user's id; check_favorites and fixNews mark
     * an item as favorite exactly when its get_id is in this list.
     */
    private List<String> get_favorites() {
        db = DatabaseManager.openDatabase(parent);
        ArrayList<String> ids = ShamraDatabaseUtils.getNewsIds(db, null,
                parent.get_user().getId());
        DatabaseManager.closeDatabase(db);
        return ids;
    }

    /**
     * Each flag is set explicitly, true or false, so items that are no longer saved are cleared as
     * well.
     */
    private void check_favorites(List<NewsItem> items) {
        List<String> favs = get_favorites();
        for (int i = 0; i < items.size(); i++) {
            if (favs.contains(items.get(i).get_id())) {
                items.get(i).setFavorite(true);
            } else {
                items.get(i).setFavorite(false);
            }
        }
    }

    private void set_order_listener() {
        spinner_order.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                OrderType c = (OrderType) adapterView.getItemAtPosition(pos);
                // Same rule as the category spinner: a new order id or status 3 resets to page 0
                // and reloads.
                if (current_order == null || current_order.getId() != c.getId() || status == 3) {
                    current_order = c;
                    current_page = 0;
                    load(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Called from get_special_data for every fetched page, so dates and favorite flags are set
     * before the cards are shown.
     */
    private void fixNews(List<NewsItem> items) {
        List<String> favs = get_favorites();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get_source() != null) {
                if (items.get(i).get_source().getContent() != null) {
                    items.get(i).get_source().setContent(items.get(i).get_source().getContent());
                }
                // The raw publish date is copied to time before publish_date is replaced by the
                // relative text from getRelativeTimeNow, so the original value stays available.
                if (items.get(i).get_source().getPublish_date() != null) {
                    items.get(i).get_source().setTime(items.get(i).get_source().getPublish_date());
                }
                items.get(i).get_source().setPublish_date(ShamraUtils.getRelativeTimeNow(parent, items.get(i).get_source().getPublish_date()));
            }
            // Same favorite marking as check_favorites, done in the same pass over the page.
            if (favs.contains(items.get(i).get_id())) {
                items.get(i).setFavorite(true);
            } else {
                items.get(i).setFavorite(false);
            }
        }
    }

    /**
     * Card callbacks. Saving and deleting are gated by requireLogin, which receives refresh_layout
     * and register_listener, the handler that opens the login dialog.
     */
    private class NewsListener extends ItemListener<NewsItem> {

        @Override
        public void store_in_db(NewsItem item, int pos, final String image) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(),
                    refresh_layout, PagedNewsFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent);
                // Only when insertNewsItem reports a change is the card marked as favorite and
                // redrawn at pos.
                boolean affected = ShamraDatabaseUtils.insertNewsItem(db, item, parent.get_user().getId(), image);
                DatabaseManager.closeDatabase(db);
                if (affected) {
                    item.setFavorite(true);
                    adapter.getItems().set(pos, item);
                    adapter.notifyItemChanged(pos);
                }
            }
        }

        @Override
        public void delete_from_db(int pos, NewsItem item) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(),
                    refresh_layout, PagedNewsFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                // Deletes only the row for this id and the current user; highlight rows for the
                // item are removed only when that delete hit at least one row.
                boolean affected = db.delete("News", "Id=? AND UserId=" + parent.get_user().getId(),
                        new String[]{item.get_id()}) > 0;
                if (affected) {
                    db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(),
                            new String[]{item.get_id()});
                }
                DatabaseManager.closeDatabase(db);
                if (affected) {
                    item.setFavorite(false);
                    adapter.getItems().set(pos, item);
                    adapter.notifyItemChanged(pos);
                }
            }
        }

        @Override
        public void move(int from, int to) {
            boolean ok = true;
            // Bumps the local hit count and then opens the link either way; for hits "41" the card
            // shows 42. A failure while reading or setting hits skips the redraw but not the
            // opening.
            NewsItem item = adapter.getItems().get(from);
            try {
                long hits = ShamraUtils.parseLongSafe(adapter.getItems().get(from).get_source().getHits()) + 1;
                adapter.getItems().get(from).get_source().setHits("" + hits);
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            ShamraUtils.openWebPage(getNewsUrl(item), parent);
            if (ok) {
                adapter.notifyItemChanged(from, item);
            }
        }
    }

    /**
     * Click handler handed to requireLogin; it opens the login dialog through MainActivity.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) parent).show_login_dialog();
        }
    };

    /**
     * Adds amp=1 and ref=mobile, using "&" when the URL already has a query. For example, "/a"
     * becomes "/a?amp=1&ref=mobile", and "/a?id=5" becomes "/a?id=5&amp=1&ref=mobile".
     */
    private String getNewsUrl(NewsItem item) {
        String url = item.get_source().getUrl();
        if (url.contains("?")) {
            return url + "&amp=1&ref=mobile";
        } else {
            return url + "?amp=1&ref=mobile";
        }
    }
}
