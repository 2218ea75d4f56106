/*
 * Shows a paged list of research items from the Shamra API, filtered by one of several modes held
 * in searchBy. The mode and its subject (tag, publisher, field or contributor) are set through
 * set_type or onReceive before the list loads. init_observable then builds the request for the
 * current page, and get_list_from_result turns each response into adapter items with shortened
 * content. In category mode a toolbar spinner of locally stored research types drives reloads, and
 * setTitle shows a heading naming the current subject.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.AcademiaAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Academia;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.AcademiaType;
import com.quavonia.shamra.data.Contributer;
import com.quavonia.shamra.data.Field;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.Publisher;
import com.quavonia.shamra.data.SearchResult;
import com.quavonia.shamra.data.Tag;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedAcademiaFragment extends PagedListFragment<AcademiaItem, SearchResult<Academia>> {

    // search mode: 2 tag, 3 category, 4 contributor, 5 publisher, 6 own additions, 7 tagged, 8 field
    private int searchBy = 3;
    /**
     * Only used in category mode (3); it is fetched from MainActivity in init_spinner and its
     * listener is attached in init_events.
     */
    private Spinner spinnerCategories;
    /**
     * Cached after the first load, so later init_spinner calls skip the database; index 0 is
     * always the synthetic "all researches" entry.
     */
    private List<GeneralCategory> categories;
    private ToolbarSpinnerAdapter categoriesAdapter;
    /**
     * Category sent as catId in mode 3; null until init_spinner picks a default or the user
     * selects one.
     */
    private AcademiaType currentType;
    /**
     * Set from the parent in init_views, then replaced by the handle init_spinner opens and closes
     * around get_categories.
     */
    private SQLiteDatabase db;
    /**
     * Each of these subjects is only read when searchBy matches its mode, and is set together with
     * that mode in onReceive.
     */
    private Tag tag;
    private Publisher publisher;
    private Contributer contributer;
    private Field field;
    private TextView tvTitle;

    @Override
    public void configure_spinner() {

    }

    @Override
    public List<AcademiaItem> get_list_from_result(SearchResult<Academia> result) {
        // Content longer than 250 characters is cut to 250 plus "...", so a 300-character abstract
        // becomes 253 characters; null content becomes an empty string. The Academia object itself
        // is changed.
        List<AcademiaItem> temp = new ArrayList<>();
        for (Academia a : result.getResult()) {
            String c = a.getContent() == null ? "" : a.getContent();

            if (c.length() > 250)
                c = c.substring(0, 250) + "...";
            a.setContent(c);
            AcademiaItem temp2 = new AcademiaItem("", "", a.getId(), a, null);
            temp.add(temp2);
        }
        return temp;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Runs after the base cancel so any pending subscriptions held in disposable are cleared
        // too.
        if (disposable != null) disposable.clear();
    }

    @Override
    public int get_pages_count(SearchResult<Academia> result) {
        return result.getPageCount();
    }

    @Override
    public void store_in_db(List<AcademiaItem> linked_list) {

    }

    @Override
    public void get_special_data(SearchResult<Academia> result) {
        // The title depends only on the mode and its subject, not on the result, so it is simply
        // refreshed on each response.
        setTitle();
    }

    private void setTitle() {
        // Modes 5, 2, 8 and 4 show a heading only when their subject is set; every other case,
        // including category mode, hides the view.
        if (searchBy == 5 && publisher != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(parent.getResources().getString(R.string.publisher_researches) + " \"" + publisher.getName() + "\"");
        } else if (searchBy == 2 && tag != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(parent.getResources().getString(R.string.tag_researches) + " \"" + tag.getName() + "\"");
        } else if (searchBy == 8 && field != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(parent.getResources().getString(R.string.field_researches) + " \"" + field.getName() + "\"");
        } else if (searchBy == 4 && contributer != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(parent.getResources().getString(R.string.contributer_researches)+ " \"" + contributer.getContributers_ar() + "\"");
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void init_listener() {
        listener = new AcademiaListener();
    }

    @Override
    public void init_adapter() {
        // The adapter gets a flag that is true only in mode 6.
        adapter = new AcademiaAdapter(parent, listener, searchBy == 6);
    }

    @Override
    public boolean is_successful(SearchResult<Academia> result) {
        return result != null && result.getResult() != null;
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public int set_layout() {
        return R.layout.fragment_paged_academia;
    }

    public void set_type(int type) {
        searchBy = type;
    }

    @Override
    public void change_user(User u) {
        // Only modes 6 and 7 call the endpoints that take no subject and rely on the authenticated
        // user, so only they reload when the user changes.
        if (searchBy == 6 || searchBy == 7) {
            load(false);
        }
    }

    @Override
    public void init_spinner() {
        if (searchBy == 3) {
            if (categories == null) {
                // The database is opened only for the first category load, then closed right away.
                db = DatabaseManager.openDatabase(parent);
                get_categories();
                DatabaseManager.closeDatabase(db);
            }
            spinnerCategories = ((MainActivity) parent).show_spinner();
            int index = 0;
            if (currentType == null) {
                for (int i = 0; i < categories.size(); i++) {
                    GeneralCategory gc = categories.get(i);
                    // The loop does not stop at a match, so the last matching category wins. With
                    // no match, index stays 0 ("all researches").
                    index = gc.getString_id().equals(ShamraUtils.getPreferenceString(parent.getApplicationContext(), "ACADEMIA_DEFAULT_CATEGORY")) ? i : index;
                }
            } else {
                for (int i = 0; i < categories.size(); i++) {
                    GeneralCategory gc = categories.get(i);
                    index = gc.getString_id().equals(currentType.getString_id()) ? i : index;
                }
            }
            categoriesAdapter = new ToolbarSpinnerAdapter(categories, parent);
            spinnerCategories.setAdapter(categoriesAdapter);

            // With no matching id, index stays 0, so the "all researches" entry is chosen. The
            // cast holds because get_categories adds only AcademiaType objects.
            if (categories != null && index >= 0 && index < categories.size()) {
                currentType = (AcademiaType) categories.get(index);
                spinnerCategories.setSelection(index);
            }
        } else {
            parent.hide_spinner();
        }
    }

    @Override
    public void init_events() {
        super.init_events();
        if (searchBy == 3) {
            spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    AcademiaType selected = (AcademiaType) adapterView.getItemAtPosition(i);
                    // init_spinner already sets currentType to the entry it selects, so a callback
                    // for that same entry does nothing unless status is 3; any other choice resets
                    // paging to page 0 and reloads.
                    if (currentType != null && currentType.getString_id().equals(selected.getString_id()) && status != 3) {
                    } else {
                        removeSnackbar();
                        currentType = selected;
                        current_page = 0;
                        load(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    private void get_categories() {
        List<AcademiaType> temp = ShamraDatabaseUtils.getAcademiaTypes(db);
        categories = new ArrayList<>();
        for (AcademiaType at : temp) {
            categories.add(at);
        }
        // Inserted at position 0 with id "0" after the stored types, shifting them all down by
        // one.
        categories.add(0, new AcademiaType("0", parent.getResources().getString(R.string.all_researches), "", 0));
    }

    @Override
    public void init_fragment(Bundle savedInstanceState) {
        super.init_fragment(savedInstanceState);
        // When the fragment was already set up and its adapter still holds items, the existing
        // list is kept without a new request.
        if (initiated && adapter != null && adapter.getItems() != null) {

        } else {
            init_adapter();
            recycler_view.setAdapter(adapter);
            load(false);
            initiated = true;
        }
        setTitle();
    }

    @Override
    public void init_views() {
        // The database comes from the parent before the base view setup runs.
        db = parent.get_database();
        super.init_views();
        tvTitle = parent.findViewById(R.id.academia_title_tv);

        ((MainActivity) parent).show_search(6);
    }

    @Override
    public Observable<SearchResult<Academia>> init_observable(int page) {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Map<String, String> t = new HashMap<>();
        Observable<SearchResult<Academia>> temp = null;
        // Each branch dereferences the subject of its mode, so onReceive or set_type must have set
        // it first. Tag, category and field requests send the page as "pageNumber", while
        // publisher and contributor requests use "page". Modes 6 and 7 pass only the page, and any
        // other mode value returns null.
        if (searchBy == 2) {
            t.put("tag", tag.getSlug());
            t.put("pageNumber", page + "");
            temp = api.getAcademiaByTag(t);
        } else if (searchBy == 3) {
            t.put("catId", currentType.getString_id());
            t.put("pageNumber", page + "");
            temp = api.getAcademiaByType(t);
        } else if (searchBy == 5) {
            t.put("slug", publisher.getSlug());
            t.put("page", page + "");
            temp = api.getAcademiaByPublisher(t);
        } else if (searchBy == 8) {
            t.put("f", field.getSlug());
            t.put("pageNumber", page + "");
            temp = api.getAcademiaByField(t);
        } else if (searchBy == 4) {
            t.put("slug", contributer.getContributerSlug());
            t.put("page", page + "");
            temp = api.getAcademiaByContributer(t);
        } else if (searchBy == 6) {
            temp = api.getMyAddedResearches(page);
        } else if (searchBy == 7) {
            temp = api.getTaggedResearches(page);
        }
        return temp;
    }

    @Override
    public void onReceive(Bundle data) {

    }

    @Override
    public void onReceive(Object data) {
        // Receiving a subject switches the mode to match it; objects of other types leave the mode
        // and subjects unchanged.
        if (data instanceof Publisher) {
            publisher = (Publisher) data;
            searchBy = 5;
        } else if (data instanceof Tag) {
            tag = (Tag) data;
            searchBy = 2;
        } else if (data instanceof Field) {
            field = (Field) data;
            searchBy = 8;
        } else if (data instanceof Contributer) {
            contributer = (Contributer) data;
            searchBy = 4;
        }
    }

    private class AcademiaListener extends ItemListener<AcademiaItem> {
        @Override
        public void move(int position, int view_id) {
            AcademiaItem item = (AcademiaItem) adapter.getItems().get(position);
            ResearchFragment research = new ResearchFragment();
            // The item is handed over before the research fragment is shown.
            parent.send_data(new FragmentData(research, item));
            parent.show_fragment(research);
        }

        @Override
        public void search_by_tag(Tag tag) {
            // The new list receives the tag through onReceive, which switches it to tag mode (2).
            PagedAcademiaFragment paf = new PagedAcademiaFragment();
            parent.send_data(new FragmentData(paf, tag));
            parent.show_fragment(paf);
        }
    }
}
