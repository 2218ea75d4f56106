/*
 * Shows rate cards for currencies or metals, fetched as one response and built in memory.
 * get_list_from_result joins each of today's rates with its currency definition and with
 * yesterday's rate, sorts the entries, and splits them into currencies (type 1) and metals (any
 * other type). The field type chooses which of the two lists the adapter shows; toggleType
 * switches it and keeps the activity's toggle in step. current_type chooses which band, 2 or 1, is
 * displayed; the toolbar spinner sets it and it is handed to the adapter and to the detail dialog.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.CurrencyCardAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.dialogs.CurrencyDialog;
import com.quavonia.shamra.data.Currency;
import com.quavonia.shamra.data.CurrencyFull;
import com.quavonia.shamra.data.CurrencyResult;
import com.quavonia.shamra.data.CurrencyType;
import com.quavonia.shamra.data.CurrencyValues;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedCurrenciesFragment extends PagedListFragment<CurrencyFull, CurrencyResult> {
    private Spinner spinner_categories;
    private ToolbarSpinnerAdapter categories_adapter;

    private CurrencyDialog currency_dialog;

    /**
     * 2 and 1 are also the ids of the two spinner entries, so a selection can be stored here
     * directly.
     */
    private int current_type = 2; // 2=pm, 1=cb
    private int type = 1; // 1=currencies, 2=metals

    private List<GeneralCategory> categories;
    private List<CurrencyFull> all;
    private List<CurrencyFull> metals;
    private List<CurrencyFull> currencies;

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void init_listener() {
        listener = new CurrencyListener();
    }

    public class CurrencyListener extends ItemListener<CurrencyFull> {
        @Override
        public void move(int page, int list_pos) {
            // The first argument is used as the index into the adapter's items; list_pos is not
            // read. The dialog gets the band choice that is current when it opens.
            CurrencyFull currency = adapter.getItems().get(page);
            currency_dialog = new CurrencyDialog(parent, currency, current_type, parent.get_user());
            currency_dialog.show();
        }
    }

    @Override
    public void init_views() {
        super.init_views();
        ((MainActivity) parent).show_currency_toggle();
        ((MainActivity) parent).toggle_currency(type);
    }

    @Override
    public void init_fragment(Bundle extras) {
        super.init_fragment(extras);
        // Reloads only when there is no list yet or the joined data has not been built. Otherwise
        // the existing lists are kept.
        if (!initiated || adapter == null || adapter.getItems() == null || all == null) {
            load(false);
            initiated = true;
        }
    }

    @Override
    public void get_special_data(CurrencyResult object) {
    }

    @Override
    public void init_adapter() {
        adapter = new CurrencyCardAdapter(parent, listener, current_type);
    }

    @Override
    public void change_user(User user) {
    }

    @Override
    public void init_spinner() {
        spinner_categories = ((MainActivity) parent).show_spinner();
        categories = new ArrayList<>();
        // The entry order is fixed: position 0 is id 2 and position 1 is id 1. The selection below
        // depends on that order, so current_type 1 selects position 1.
        categories.add(new CurrencyType(2, parent.getResources().getString(R.string.currency_pm)));
        categories.add(new CurrencyType(1, parent.getResources().getString(R.string.currency_cb)));

        int selected = 0;
        if (current_type == 1)
            selected = 1;

        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner_categories.setAdapter(categories_adapter);
        spinner_categories.setSelection(selected);
    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void init_events() {
        super.init_events();
        spinner_categories.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        CurrencyType selected_category = (CurrencyType) parent.getItemAtPosition(position);
                        // Acts only when the id really changes. A selection callback that repeats
                        // the current type does nothing.
                        if (current_type != selected_category.getId()) {
                            current_type = selected_category.getId();
                            if (adapter != null) {
                                // The items stay the same: only the band shown on the cards
                                // changes, so a redraw is enough and no reload is needed.
                                adapter.setExtra(current_type);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
    }

    @Override
    public List<CurrencyFull> get_list_from_result(CurrencyResult object) {
        // all is rebuilt on every result, so entries from an earlier load are not carried over.
        all = new ArrayList<>();
        CurrencyFull entity = null;
        if (object.getRatesToday() != null && object.getCurrencies() != null) {
            Currency current_currency;
            CurrencyValues rate_today;
            CurrencyValues rate_yesterday;

            // For each of today's rates, the currency with the same id is searched linearly, and
            // the search stops at the first match.
            for (int i = 0; i < object.getRatesToday().size(); i++) {
                rate_today = object.getRatesToday().get(i);
                entity = null;
                for (int j = 0; j < object.getCurrencies().size(); j++) {
                    current_currency = object.getCurrencies().get(j);
                    if (current_currency.getId() == rate_today.getId()) {
                        entity = new CurrencyFull(current_currency.getId(), current_currency.getType(),
                                current_currency.getCurrency_name_ar(), current_currency.getCurrency_name_en(),
                                current_currency.getCurrency_abv());
                        entity.setCbLowerBand(rate_today.getCbLowerBand());
                        entity.setCbUpperBand(rate_today.getCbUpperBand());

                        entity.setPmLowerBand(rate_today.getPmLowerBand());
                        entity.setPmUpperBand(rate_today.getPmUpperBand());
                        break;
                    }
                }

                // A rate without a matching currency is skipped
                if (entity != null) {
                    // If yesterday has no rate with this id, or there are no rates for yesterday
                    // at all, the entry's previous bands stay unset.
                    if (object.getRatesYesterday() != null) {
                        for (int k = 0; k < object.getRatesYesterday().size(); k++) {
                            rate_yesterday = object.getRatesYesterday().get(k);
                            if (rate_yesterday.getId() == rate_today.getId()) {
                                entity.setPrev_cbLowerBand(rate_yesterday.getCbLowerBand());
                                entity.setPrev_cbUpperBand(rate_yesterday.getCbUpperBand());

                                entity.setPrev_pmLowerBand(rate_yesterday.getPmLowerBand());
                                entity.setPrev_pmUpperBand(rate_yesterday.getPmUpperBand());
                                break;
                            }
                        }
                    }
                    all.add(entity);
                }
            }
        }

        // Sorting uses CurrencyFull's own ordering, and split_list keeps that order within each
        // list.
        Collections.sort(all);
        split_list();
        ArrayList<CurrencyFull> list = new ArrayList<>();
        // These casts hold because split_list always creates both lists as ArrayList. The empty
        // list created above is replaced in both branches.
        if (type == 1)
            list = (ArrayList<CurrencyFull>) currencies;
        else
            list = (ArrayList<CurrencyFull>) metals;
        return list;
    }

    @Override
    public void store_in_db(List<CurrencyFull> list) {

    }

    @Override
    public int get_pages_count(CurrencyResult object) {
        // All the data comes in one response, so there is exactly one page.
        return 1;
    }

    @Override
    public boolean is_successful(CurrencyResult object) {
        return object != null;
    }

    @Override
    public void onReceive(Object object) {
    }

    @Override
    public void onReceive(Bundle bundle) {

    }

    @Override
    public Observable<CurrencyResult> init_observable(int page) {
        ShamraApi api_interface = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        // The page number is ignored, because the whole set comes from a single call.
        Observable<CurrencyResult> observable = api_interface.getCurrency();
        return observable;
    }

    /**
     * Replaces both lists. If all is null, both end up empty rather than null.
     */
    public void split_list() {
        metals = new ArrayList<>();
        currencies = new ArrayList<>();
        CurrencyFull item = null;
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                item = all.get(i);
                if (item.getType() == 1)
                    currencies.add(item);
                else
                    metals.add(item);
            }
        }
    }

    /**
     * Needs an existing adapter and lists from a completed load: before get_list_from_result has
     * run, metals and currencies are still null. No request is made; the other list from the last
     * load is shown.
     */
    public void toggleType() {
        if (type == 1) {
            type = 2;
            adapter.setItems(metals);
        } else {
            type = 1;
            adapter.setItems(currencies);
        }
        ((MainActivity) parent).toggle_currency(type);
    }
}
