/*
 * Shows a list of general categories in an untitled, cancelable dialog and reports the tapped one
 * to a CategoryListener before closing. The constructor fixes the setup order: it sets the layout,
 * looks up the ListView, attaches its click handler, and only then builds the adapter from the
 * given list and activity. A tap either asks the listener to open a city picker or hands back the
 * category together with the search type the dialog was opened with.
 */
package com.quavonia.shamra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.GeneralCategoryAdapter;
import com.quavonia.shamra.callback.CategoryListener;
import com.quavonia.shamra.data.GeneralCategory;

import java.util.List;

public class CategoryDialog extends Dialog {

    private ListView listView;
    private GeneralCategoryAdapter adapter;
    private List<GeneralCategory> categories;
    private String searchType;
    private Activity activity;
    private CategoryListener listener;
    private Context context;

    /**
     * searchType is stored unchanged and passed back to saveCategory, so the caller can tell which
     * search the choice belongs to.
     */
    public CategoryDialog(Context context, CategoryListener listener, List<GeneralCategory> categories, String searchType, Activity activity) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.activity = activity;
        this.searchType = searchType;
        this.categories = categories;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        // bindListView must run after setContentView, because findViewById only finds views in the
        // content that was just set.
        this.bindListView();
        this.setupItemClick();
        this.setupAdapter();
        this.setCancelable(true);
    }

    private void setupAdapter() {
        adapter = new GeneralCategoryAdapter(categories, activity);
        listView.setAdapter(adapter);
    }

    private void bindListView() {
        listView = (ListView) findViewById(R.id.list_dialog_list_view);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GeneralCategory category = (GeneralCategory) parent.getItemAtPosition(position);
                // Only in the places search does the entry with string id "another_city" open the
                // city dialog instead of being saved; the constant is on the left of equals, so a
                // null searchType simply gives false.
                if ("PLACES_SEARCH_TYPE".equals(searchType) && category.getString_id().equals("another_city")) {
                    listener.show_place_city_dialog();
                } else {
                    listener.saveCategory(category, searchType);
                }
                // The dialog closes after either branch, so each tap ends the choice.
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
