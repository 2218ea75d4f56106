/*
 * Runs the first step of a place form: name, address and description, a city, one or more place
 * types, opening and closing times and holidays, before handing off to AddPlaceFragment2. A
 * location, a LocalPlace and a TYPE value arrive through the two onReceive methods. init_fragment
 * then either fills the form from that place (type not 1) or redraws values already held in fields
 * (type 1); for type 1 with a location it also asks the server for nearby places, once. Each
 * picker dialog writes its choice into fields such as city_id, type_ids, openig, closing and
 * holidays_list. When type is not 1, each change is coloured by comparing it with the received
 * place. The add button runs every check and then either focuses the first invalid field or
 * forwards all values through send_data and a BundleHolder.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import android.support.v4.content.ContextCompat;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.adapters.DayCheckAdapter;
import com.quavonia.shamra.adapters.PlaceTypeAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.OpeningHoursListener;
import com.quavonia.shamra.callback.PlaceListener;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Day;
import com.quavonia.shamra.data.Holidays;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceType;
import com.quavonia.shamra.data.SuggestedPlacesResult;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.Times;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.NearbyPlacesDialog;
import com.quavonia.shamra.dialogs.TimeDialog;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ElementAddListener;
import com.quavonia.shamra.tools.ElementRemoveListener;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, focus and broadcast listener, so one onClick and one onFocusChange switch
 * on the view id to route every control of the form.
 */
public class AddPlaceFragment1 extends BaseFragment implements android.view.View.OnClickListener, android.view.View.OnFocusChangeListener, BroadcastListener {
    private AddressValidator address_validator;
    private ImageView btn_remove_from;
    private ImageView btn_remove_to;
    private AlertDialog city_dialog;
    /**
     * Chosen closing time; null when none is set, which the remove control restores and which
     * keeps btn_remove_to hidden until a time is picked or loaded.
     */
    private Time closing;
    private SQLiteDatabase db;
    private DescriptionValidator description_validator;
    private EditText edit_address;
    private EditText edit_description;
    private EditText edit_name;
    private FloatingActionButton fab_add;
    private AlertDialog holiday_dialog;
    private LinearLayout layout_type;
    private RelativeLayout layout_type_main;
    /**
     * Set only by onReceive when a LatLng arrives; used for the nearby-places request and
     * forwarded to the second fragment as it is.
     */
    private LatLng location;
    private NameValidator name_validator;
    private ElementAddListener onAddListener;
    private ElementRemoveListener onRemoveListener;
    /**
     * Chosen opening time; null means no time, and the remove control in onClick sets it back to
     * null.
     */
    private Time openig;
    /**
     * Place received through onReceive; when type is not 1 it supplies the initial values and the
     * reference that every colour comparison uses.
     */
    private LocalPlace place;
    private TimeDialog time_dialog;
    private TextView tv_city;
    private TextView tv_from;
    private TextView tv_holidays;
    private TextView tv_to;
    private TextView tv_type;
    /**
     * Set to 1 by the constructor and replaced by the TYPE int from onReceive(Bundle); apart from
     * being forwarded on submit, it is only ever compared with 1.
     */
    private int type;
    private AlertDialog type_dialog;

    /**
     * One listener shared by TimeDialog and NearbyPlacesDialog: it receives picked times and
     * picked nearby places, and it can close any dialog this fragment opened.
     */
    private class NewPlaceListener implements OpeningHoursListener, PlaceListener {
        private NewPlaceListener() {
        }

        /**
         * Each dialog field is null until its dialog has been shown once, so every dismiss is
         * guarded by a null check and an isShowing check.
         */
        @Override
        public void dismiss() {
            if (AddPlaceFragment1.this.type_dialog != null && AddPlaceFragment1.this.type_dialog.isShowing()) {
                AddPlaceFragment1.this.type_dialog.dismiss();
            }
            if (AddPlaceFragment1.this.city_dialog != null && AddPlaceFragment1.this.city_dialog.isShowing()) {
                AddPlaceFragment1.this.city_dialog.dismiss();
            }
            if (AddPlaceFragment1.this.time_dialog != null && AddPlaceFragment1.this.time_dialog.isShowing()) {
                AddPlaceFragment1.this.time_dialog.dismiss();
            }
            if (AddPlaceFragment1.this.holiday_dialog != null && AddPlaceFragment1.this.holiday_dialog.isShowing()) {
                AddPlaceFragment1.this.holiday_dialog.dismiss();
            }
        }

        /**
         * Stores and shows the picked opening time. When type is not 1, the reference is the
         * place's formatted opening time, or an empty string when the place has none. Any time set
         * against a place without one therefore shows green.
         */
        @Override
        public void set_openeing(int hour, int minute) {
            AddPlaceFragment1.this.tv_from.setText(ShamraUtils.formatTime(hour, minute));
            AddPlaceFragment1.this.openig = new Time(hour, minute);
            if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                String from = "";
                if (AddPlaceFragment1.this.place.getOpening() != null) {
                    from = ShamraUtils.formatTime(AddPlaceFragment1.this.place.getOpening().getHour(), AddPlaceFragment1.this.place.getOpening().getMinute());
                }
                AddPlaceFragment1.this.adjust_text_color(AddPlaceFragment1.this.tv_from, from);
            }
            // Shows the remove control so the time can be cleared again; clearing sets openig back
            // to null in onClick.
            AddPlaceFragment1.this.btn_remove_from.setVisibility(View.VISIBLE);
        }

        /**
         * Works like set_openeing, but for the closing time, using tv_to, the place's closing time
         * and btn_remove_to.
         */
        @Override
        public void set_closing(int hour, int minute) {
            AddPlaceFragment1.this.tv_to.setText(ShamraUtils.formatTime(hour, minute));
            AddPlaceFragment1.this.closing = new Time(hour, minute);
            if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                String to = "";
                if (AddPlaceFragment1.this.place.getClosing() != null) {
                    to = ShamraUtils.formatTime(AddPlaceFragment1.this.place.getClosing().getHour(), AddPlaceFragment1.this.place.getClosing().getMinute());
                }
                AddPlaceFragment1.this.adjust_text_color(AddPlaceFragment1.this.tv_to, to);
            }
            AddPlaceFragment1.this.btn_remove_to.setVisibility(View.VISIBLE);
        }

        /**
         * Called with a place picked from the nearby-places list; the place is sent addressed to a
         * new PlaceFragment, and that same instance is then shown.
         */
        @Override
        public void nearby_move(Place place) {
            PlaceFragment fragment = new PlaceFragment();
            AddPlaceFragment1.this.parent.send_data(new FragmentData(fragment, place));
            AddPlaceFragment1.this.parent.show_fragment(fragment);
        }
    }

    /**
     * Starts with type 1, hits 0, no city (id -1 and an empty name) and empty lists. onClick
     * treats city_id -1 as "no city chosen", so that starting value matters.
     */
    public AddPlaceFragment1() {
        this.type = 1;
        this.cities = new ArrayList();
        this.types = new ArrayList();
        this.add_btns = new ArrayList();
        this.hits = 0;
        this.city_id = -1;
        this.city_name = "";
        this.type_ids = new ArrayList();
        this.type_names = new ArrayList();
        this.holidays_list = new ArrayList();
        this.listener = new NewPlaceListener();
        this.disposable = new CompositeDisposable();
        this.initiated = false;
    }

    /**
     * Validates the city by its visible text only: if the trimmed text is empty, it sets the
     * empty-field error and the error background; otherwise it clears both. With a place present
     * it first recolours the text against the place's city name, which adjust_text_color skips
     * when type is 1. Returns false only for the empty case.
     */
    private boolean check_city_tv_state() {
        if (this.place != null) {
            adjust_text_color(this.tv_city, this.place.getCity_name());
        }
        boolean valid = true;
        if (this.tv_city.getText().toString().trim().equals("")) {
            this.tv_city.setError(this.parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(this.parent, this.tv_city, R.drawable.error_edit_bg);
            valid = false;
        } else {
            this.tv_city.setError(null, null);
            ShamraUtils.setBackgroundRes(this.parent, this.tv_city, R.drawable.edit_bg);
        }
        return valid;
    }

    /**
     * When type is not 1 and a place exists, the type row turns transparent if the chosen ids
     * match the place's types per ShamraUtils.sameIntLists, and light green otherwise.
     * Independently, a null or empty type_ids gives tv_type the empty-field error and the outer
     * layout the error background, and makes the method return false.
     */
    private boolean check_type_tv_state() {
        boolean valid = true;
        if (!(this.type == 1 || this.place == null || this.type_ids == null)) {
            if (ShamraUtils.sameIntLists(this.type_ids, this.place.getTypes())) {
                this.layout_type.setBackgroundColor(Color.TRANSPARENT);
            } else {
                this.layout_type.setBackgroundColor(ContextCompat.getColor(this.parent, R.color.main_green_light));
            }
        }
        if (this.type_ids == null || this.type_ids.size() == 0) {
            this.tv_type.setError(this.parent.getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(this.parent, this.layout_type_main, R.drawable.error_edit_bg);
            valid = false;
        } else {
            this.tv_type.setError(null, null);
            ShamraUtils.setBackgroundRes(this.parent, this.layout_type_main, R.drawable.edit_bg);
        }
        return valid;
    }

    /**
     * Marks a value as changed: dark gray when the trimmed text equals the reference, main green
     * otherwise. Does nothing when type is 1 or the reference is null. Callers therefore pass an
     * empty string when the place lacks a value, so that an empty field stays gray and a filled
     * one turns green.
     */
    private void adjust_text_color(TextView tv, String text) {
        if (this.type != 1 && text != null) {
            if (tv.getText().toString().trim().equals(text)) {
                tv.setTextColor(this.parent.getResources().getColor(R.color.dark_gray));
            } else {
                tv.setTextColor(ContextCompat.getColor(this.parent, R.color.main_green));
            }
        }
    }

    /**
     * Requests places near the given point from the authenticated API, subscribing on the io
     * scheduler and observing on the main thread. Clearing the composite first disposes any
     * earlier request still running, so only the latest result can open the dialog. A null result,
     * a null list or an empty list shows nothing.
     */
    private void getNearbyPlaces(double latitude, double longitude) {
        Observable<SuggestedPlacesResult> get_places = ApiClient.getAuthenticatedRetrofit(this.parent.get_user(), ShamraUtils.getProtocol(this.parent)).create(ShamraApi.class).getNearbyPlaces(latitude, longitude, 1);
        this.disposable.clear();
        this.disposable.add(get_places.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<SuggestedPlacesResult>(this.parent, true) {
            @Override
            public void onSuccess(SuggestedPlacesResult result) {
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    new NearbyPlacesDialog(AddPlaceFragment1.this.parent, result.getList(), AddPlaceFragment1.this.listener).show();
                }
            }
        }));
    }

    /**
     * Reads the full city and place-type lists into cities and types, which the city and type
     * pickers filter. The database is opened just for these two reads and closed right after.
     */
    private void load_cities_and_types() {
        this.db = DatabaseManager.openDatabase(this.parent.getApplicationContext());
        this.cities = ShamraDatabaseUtils.getCities(this.db);
        this.types = ShamraDatabaseUtils.getPlaceTypes(this.db);
        DatabaseManager.closeDatabase(this.db);
    }

    /**
     * Fills the form from place, so place must be non-null, and place.getTypes() is read without a
     * null check. While hits is 0, every value is copied from place; on later calls the values
     * held in fields are kept, and only city name, holidays and type ids are taken again if they
     * became null. type is held at 1 while filling, so type checks reached meanwhile see 1. It is
     * then restored, and the comparisons against place run once at the end.
     */
    private void load_data() {
        int prev_type = this.type;
        this.type = 1;
        Log.e("ADD_PLACE1", "Loading data");
        if (this.hits == 0) {
            this.edit_name.setText(this.place.getName());
            this.edit_address.setText(this.place.getAddress());
            this.edit_description.setText(this.place.getDescription());
        }
        // City name and id are taken from place together on the first pass, or when city_name was
        // lost, so the two stay paired.
        if (this.hits == 0 || this.city_name == null) {
            this.city_name = this.place.getCity_name();
            this.city_id = this.place.getCity_id();
        }
        this.tv_city.setText(this.city_name);
        if (this.hits == 0) {
            this.openig = this.place.getOpening();
        }
        if (this.openig != null) {
            this.tv_from.setText(ShamraUtils.formatTime(this.openig.getHour(), this.openig.getMinute()));
            this.btn_remove_from.setVisibility(View.VISIBLE);
        }
        if (this.hits == 0) {
            this.closing = this.place.getClosing();
        }
        if (this.closing != null) {
            this.tv_to.setText(ShamraUtils.formatTime(this.closing.getHour(), this.closing.getMinute()));
            this.btn_remove_to.setVisibility(View.VISIBLE);
        }
        // Copies the place's holidays one by one into a new list, so holidays_list is a separate
        // list from the one the place returns.
        if (this.hits == 0 || this.holidays_list == null) {
            this.holidays_list = new ArrayList();
            if (this.place.getHolidays_list() != null) {
                for (int count = 0; count < this.place.getHolidays_list().size(); count++) {
                    this.holidays_list.add(this.place.getHolidays_list().get(count));
                }
            }
        }
        // Joins day names with the localized "and" string, padded by spaces; for days A, B and C
        // the text is "A and B and C", with that word.
        String holidays_values = "";
        for (Day day : this.holidays_list) {
            if (!holidays_values.equals("")) {
                holidays_values = holidays_values + " " + this.parent.getResources().getString(R.string.and) + " ";
            }
            holidays_values = holidays_values + day.getName();
        }
        this.tv_holidays.setText(holidays_values);
        if (this.hits == 0 || this.type_ids == null) {
            this.type_ids = new ArrayList();
            for (int count2 = 0; count2 < this.place.getTypes().size(); count2++) {
                this.type_ids.add(this.place.getTypes().get(count2));
            }
        }
        // add_btns and type_names start empty here because add_type appends one button per id, and
        // each name is looked up again in the database for its id.
        this.add_btns = new ArrayList();
        this.type_names = new ArrayList();
        this.db = DatabaseManager.openDatabase(this.parent);
        for (Integer id : this.type_ids) {
            String type = ShamraDatabaseUtils.getPlaceTypeName(this.db, id);
            this.type_names.add(type);
            add_type(new PlaceType(id, type, 0));
        }
        DatabaseManager.closeDatabase(this.db);
        // Restores the real type; from this point the city, types, times and holidays are compared
        // against place once.
        this.type = prev_type;
        if (this.type != 1 && this.place != null) {
            String opening;
            String closing;
            check_type_tv_state();
            check_city_tv_state();
            if (this.place.getOpening() != null) {
                opening = ShamraUtils.formatTime(this.place.getOpening().getHour(), this.place.getOpening().getMinute());
            } else {
                opening = "";
            }
            adjust_text_color(this.tv_from, opening);
            if (this.place.getClosing() != null) {
                closing = ShamraUtils.formatTime(this.place.getClosing().getHour(), this.place.getClosing().getMinute());
            } else {
                closing = "";
            }
            adjust_text_color(this.tv_to, closing);
            adjust_text_color(this.tv_holidays, this.place.getConcatenatedHolidays(this.parent));
        }
    }

    /**
     * Redraws the form only from values already held in fields: city name, type chips, times and
     * holidays. It reads neither place nor the database, and it leaves the three text inputs
     * untouched.
     */
    private void load_existing_data() {
        if (this.city_name != null) {
            this.tv_city.setText(this.city_name);
        }
        // Chips are rebuilt only when ids and names are both present and equally long, because
        // each id is paired with the name at the same index.
        if (!(this.type_names == null || this.type_ids == null || this.type_ids.size() != this.type_names.size())) {
            this.add_btns = new ArrayList();
            for (int count = 0; count < this.type_ids.size(); count++) {
                add_type(new PlaceType(this.type_ids.get(count).intValue(), this.type_names.get(count), 0));
            }
        }
        if (this.openig != null) {
            this.tv_from.setText(ShamraUtils.formatTime(this.openig.getHour(), this.openig.getMinute()));
            this.btn_remove_from.setVisibility(View.VISIBLE);
        }
        if (this.closing != null) {
            this.tv_to.setText(ShamraUtils.formatTime(this.closing.getHour(), this.closing.getMinute()));
            this.btn_remove_to.setVisibility(View.VISIBLE);
        }
        if (this.holidays_list != null) {
            String holidays_txt = "";
            for (Day day : this.holidays_list) {
                if (!holidays_txt.equals("")) {
                    holidays_txt = holidays_txt + " " + this.parent.getResources().getString(R.string.and) + " ";
                }
                holidays_txt = holidays_txt + day.getName();
            }
            this.tv_holidays.setText(holidays_txt);
        }
    }

    /**
     * Builds a dialog with a search box above a list of all cities. Tapping a city shows its name,
     * stores its id and name, closes the dialog and revalidates. The dialog is kept in city_dialog
     * so the item click and NewPlaceListener.dismiss can close it.
     */
    private void show_city_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parent);
        EditText name = new EditText(this.parent);
        ListView city_list = new ListView(this.parent);
        name.setHint(this.parent.getResources().getString(R.string.search_for_city));
        name.setGravity(Gravity.CENTER);
        ShamraUtils.setEditTextAppearance(this.parent, name, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.applyArabicFont(this.parent, name);
        ShamraUtils.setBackgroundRes(this.parent, name, R.drawable.edit_bg);
        int padding = (int) this.parent.getResources().getDimension(R.dimen.half_a_unit);
        name.setPadding(padding, padding, padding, padding);
        LinearLayout weightLayout = new LinearLayout(this.parent);
        weightLayout.setOrientation(LinearLayout.VERTICAL);
        weightLayout.setPadding(padding, padding, padding, padding);
        weightLayout.addView(name);
        weightLayout.addView(city_list);
        builder.setView(weightLayout);
        builder.setTitle(this.parent.getResources().getString(R.string.choose_city));
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(this.cities, this.parent);
        city_list.setAdapter(adapter);
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                City city = (City) adapterView.getItemAtPosition(position);
                AddPlaceFragment1.this.tv_city.setText(city.getName());
                // city_id and city_name are set together here; onClick checks city_id, while the
                // bundle carries both.
                AddPlaceFragment1.this.city_id = city.getId();
                AddPlaceFragment1.this.city_name = city.getName();
                if (AddPlaceFragment1.this.city_dialog != null) {
                    AddPlaceFragment1.this.city_dialog.dismiss();
                }
                ShamraUtils.setAdjustResize(AddPlaceFragment1.this.parent);
                AddPlaceFragment1.this.check_city_tv_state();
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // On every keystroke, keeps the cities whose lowercased name contains the lowercased,
            // trimmed input, and swaps in a new adapter; for example, input "ab" keeps a city
            // named "Cabo".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filter = name.getText().toString().trim();
                List<City> cities = new ArrayList();
                for (City city : AddPlaceFragment1.this.cities) {
                    if (city.getName().length() >= filter.length() && city.getName().toLowerCase().contains(filter.toLowerCase())) {
                        cities.add(city);
                    }
                }
                CitySpinnerAdapter adapter = new CitySpinnerAdapter(cities, AddPlaceFragment1.this.parent);
                city_list.setAdapter(adapter);
            }
        });
        builder.setNegativeButton(this.parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.city_dialog = builder.show();
    }

    /**
     * Offers each entry of the days array as an unchecked item, numbered from 1 in array order.
     * The long and short arrays are read at the same index, so days_abbreviation must be at least
     * as long as days. Since nothing is pre-checked, pressing OK keeps only the days ticked in
     * this dialog.
     */
    private void show_day_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parent);
        ListView list = new ListView(this.parent);
        LinearLayout weightLayout = new LinearLayout(this.parent);
        weightLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) this.parent.getResources().getDimension(R.dimen.half_a_unit);
        weightLayout.setPadding(padding, padding, padding, padding);
        weightLayout.addView(list);
        builder.setView(weightLayout);
        builder.setTitle(this.parent.getResources().getString(R.string.choose_holidays));
        List<Day> days = new ArrayList();
        String[] long_days = this.parent.getResources().getStringArray(R.array.days);
        String[] short_days = this.parent.getResources().getStringArray(R.array.days_abbreviation);
        for (int count = 0; count < long_days.length; count++) {
            days.add(new Day(long_days[count], short_days[count], count + 1, false));
        }
        DayCheckAdapter adapter = new DayCheckAdapter(days, this.parent);
        list.setAdapter(adapter);
        builder.setPositiveButton(this.parent.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String days_string = "";
                // holidays_list is replaced, not edited, so the selection is exactly the ticked
                // days in list order, and it is empty when none is ticked.
                AddPlaceFragment1.this.holidays_list = new ArrayList();
                for (Day day : adapter.getDays()) {
                    if (day.isSelected()) {
                        if (!days_string.equals("")) {
                            days_string = days_string + " " + AddPlaceFragment1.this.parent.getResources().getString(R.string.and) + " ";
                        }
                        days_string = days_string + day.getName();
                        AddPlaceFragment1.this.holidays_list.add(day);
                    }
                }
                AddPlaceFragment1.this.tv_holidays.setText(days_string);
                // Compares the joined text with getConcatenatedHolidays of the place; it shows
                // gray only when the two strings match exactly after trimming.
                if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                    AddPlaceFragment1.this.adjust_text_color(AddPlaceFragment1.this.tv_holidays, AddPlaceFragment1.this.place.getConcatenatedHolidays(AddPlaceFragment1.this.parent));
                }
            }
        });
        builder.setNegativeButton(this.parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.holiday_dialog = builder.show();
    }

    /**
     * Moves focus to the first failing field in form order: name, address, city, types,
     * description. For the validators it relies on results from checks that already ran, so it is
     * called after onClick has run them.
     */
    private void show_first_error() {
        if (!this.name_validator.is_valid()) {
            this.edit_name.requestFocus();
        } else if (!this.address_validator.is_valid()) {
            this.edit_address.requestFocus();
        } else if (this.tv_city.getText().toString().trim().equals("") || this.city_name.equals("")) {
            this.tv_city.requestFocus();
        } else if (this.type_ids == null || this.type_ids.size() == 0) {
            this.tv_type.requestFocus();
        } else if (!this.description_validator.is_valid()) {
            this.edit_description.requestFocus();
        }
    }

    /**
     * Opens a new TimeDialog on every call, with true for tv_from and false for tv_to. listener's
     * set_openeing and set_closing then update the field and the text.
     */
    private void show_time_dialog(TextView tv, boolean open) {
        this.time_dialog = new TimeDialog(this.parent, this.listener, open);
        this.time_dialog.show();
    }

    /**
     * Lists only types whose id is not yet in type_ids, so a type cannot be added twice. A pick
     * appends its id and its name at the same index, draws its chip, closes the dialog and
     * revalidates.
     */
    private void show_type_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parent);
        EditText name = new EditText(this.parent);
        ListView list = new ListView(this.parent);
        name.setHint(this.parent.getResources().getString(R.string.search_for_type));
        name.setGravity(Gravity.CENTER);
        ShamraUtils.setEditTextAppearance(this.parent, name, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.setBackgroundRes(this.parent, name, R.drawable.edit_bg);
        ShamraUtils.applyArabicFont(this.parent, name);
        int padding = (int) this.parent.getResources().getDimension(R.dimen.half_a_unit);
        name.setPadding(padding, padding, padding, padding);
        LinearLayout in_layout = new LinearLayout(this.parent);
        in_layout.setOrientation(LinearLayout.VERTICAL);
        in_layout.setPadding(padding, padding, padding, padding);
        in_layout.addView(name);
        in_layout.addView(list);
        builder.setView(in_layout);
        builder.setTitle(this.parent.getResources().getString(R.string.choose_type));
        // Only types that are not already chosen can be picked
        List<PlaceType> available_types = new ArrayList();
        for (PlaceType type : this.types) {
            boolean available = true;
            for (int count = 0; count < this.type_ids.size(); count++) {
                if (this.type_ids.get(count).intValue() == type.getId()) {
                    available = false;
                }
            }
            if (available) {
                available_types.add(type);
            }
        }
        PlaceTypeAdapter adapter = new PlaceTypeAdapter(available_types, this.parent);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlaceType type = (PlaceType) adapterView.getItemAtPosition(position);
                AddPlaceFragment1.this.type_ids.add(Integer.valueOf(type.getId()));
                AddPlaceFragment1.this.type_names.add(type.getName());
                AddPlaceFragment1.this.add_type(type);
                // builder.show() has already assigned type_dialog before any item can be clicked,
                // so it is non-null here.
                AddPlaceFragment1.this.type_dialog.dismiss();
                AddPlaceFragment1.this.check_type_tv_state();
            }
        });
        name.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Searches within available_types rather than all types, so chosen types stay hidden
			// while filtering.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String current_name = name.getText().toString().trim();
	            List<PlaceType> current_types = new ArrayList();
	            for (PlaceType x : available_types) {
	                if (x.getName().length() >= current_name.length() && x.getName().toLowerCase().contains(current_name.toLowerCase())) {
	                    current_types.add(x);
	                }
	            }
	            PlaceTypeAdapter adapter = new PlaceTypeAdapter(current_types, parent);
	            list.setAdapter(adapter);
			}
        });
        builder.setNegativeButton(this.parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.type_dialog = builder.show();
    }

    /**
     * After the base cancel, disposes any nearby-places request still running, so its result
     * cannot open a dialog afterwards.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (this.disposable != null) {
            this.disposable.clear();
        }
    }

    @Override
    public void change_user(User user) {
    }

    /**
     * Needs init_views to have run first, since it wires validators and listeners onto the views
     * found there. Click and focus both open the same pickers, so a picker appears whether a field
     * is tapped or gains focus.
     */
    @Override
    public void init_events() {
        this.name_validator = new NameValidator(this.edit_name);
        this.address_validator = new AddressValidator(this.edit_address);
        this.description_validator = new DescriptionValidator(this.edit_description);
        this.fab_add.setOnClickListener(this);
        this.tv_city.setOnClickListener(this);
        this.tv_type.setOnClickListener(this);
        this.tv_from.setOnClickListener(this);
        this.tv_to.setOnClickListener(this);
        this.tv_holidays.setOnClickListener(this);
        this.btn_remove_from.setOnClickListener(this);
        this.btn_remove_to.setOnClickListener(this);
        // The add control on the last type chip opens the type picker again.
        this.onAddListener = new ElementAddListener() {
            @Override
            public void add() {
                AddPlaceFragment1.this.show_type_dialog();
            }
        };
        // Removes the first chosen type with this id from type_ids, add_btns and type_names at the
        // same index, keeping the three lists aligned. If none remain, the chip row hides and the
        // plain type field shows again; otherwise the new last chip shows its add button. An id
        // not found changes nothing, but still revalidates.
        this.onRemoveListener = new ElementRemoveListener() {
            @Override
            public void remove(long id) {
                int index = 0;
                while (index < AddPlaceFragment1.this.type_ids.size()) {
                    if (AddPlaceFragment1.this.type_ids.get(index).intValue() != id) {
                        index++;
                        continue;
                    }
                    AddPlaceFragment1.this.type_ids.remove(index);
                    AddPlaceFragment1.this.add_btns.remove(index);
                    AddPlaceFragment1.this.type_names.remove(index);
                    if (AddPlaceFragment1.this.add_btns.size() == 0) {
                        AddPlaceFragment1.this.layout_type.setVisibility(View.GONE);
                        AddPlaceFragment1.this.tv_type.setVisibility(View.VISIBLE);
                    } else {
                        AddPlaceFragment1.this.add_btns.get(AddPlaceFragment1.this.add_btns.size() - 1).setVisibility(View.VISIBLE);
                    }
                    break;
                }
                AddPlaceFragment1.this.check_type_tv_state();
            }
        };
        this.tv_city.setOnFocusChangeListener(this);
        this.tv_type.setOnFocusChangeListener(this);
        this.tv_from.setOnFocusChangeListener(this);
        this.tv_to.setOnFocusChangeListener(this);
        this.tv_holidays.setOnFocusChangeListener(this);
    }

    /**
     * Loads the city and type lists, then picks a fill path. With type not 1 and a place, it calls
     * load_data. With type 1, it calls load_existing_data, plus a nearby lookup guarded by
     * initiated so it runs once. With type not 1 and no place, nothing is filled.
     */
    @Override
    public void init_fragment(Bundle saved_instance_state) {
        this.db = this.parent.get_database();
        load_cities_and_types();
        if (this.type != 1 && this.place != null) {
            load_data();
        } else if (this.type == 1) {
            load_existing_data();
            if (this.location != null && !this.initiated) {
                getNearbyPlaces(this.location.latitude, this.location.longitude);
                this.initiated = true;
            }
        }
    }

    /**
     * Looks every view up with parent.findViewById; later methods use these fields without null
     * checks.
     */
    @Override
    public void init_views() {
        super.init_views();
        this.fab_add = (FloatingActionButton) this.parent.findViewById(R.id.add_place_add_btn);
        this.edit_name = (EditText) this.parent.findViewById(R.id.add_place_name_edit);
        this.edit_address = (EditText) this.parent.findViewById(R.id.add_place_vinicity_edit);
        this.edit_description = (EditText) this.parent.findViewById(R.id.add_place_description_edit);
        this.tv_city = (TextView) this.parent.findViewById(R.id.add_place_city_tv);
        this.tv_type = (TextView) this.parent.findViewById(R.id.add_place_type_tv);
        this.tv_from = (TextView) this.parent.findViewById(R.id.add_place_from_tv);
        this.tv_to = (TextView) this.parent.findViewById(R.id.add_place_to_tv);
        this.tv_holidays = (TextView) this.parent.findViewById(R.id.add_place_holidays_tv);
        this.layout_type = (LinearLayout) this.parent.findViewById(R.id.add_place_type_layout);
        this.layout_type_main = (RelativeLayout) this.parent.findViewById(R.id.add_place_type_main_layout);
        this.btn_remove_from = (ImageView) this.parent.findViewById(R.id.add_place_remove_from_btn);
        this.btn_remove_to = (ImageView) this.parent.findViewById(R.id.add_place_remove_to_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs each text validator that has not checked yet, rechecks city and types, and,
            // when type is not 1, recolours times and holidays against place. It then either stops
            // at the first error or forwards the form.
            case R.id.add_place_add_btn:
                String name = this.edit_name.getText().toString().trim();
                String address = this.edit_address.getText().toString().trim();
                String description = this.edit_description.getText().toString().trim();
                if (!this.name_validator.is_checked()) {
                    this.name_validator.check();
                }
                if (!this.address_validator.is_checked()) {
                    this.address_validator.check();
                }
                check_city_tv_state();
                check_type_tv_state();
                if (this.type != 1 && this.place != null) {
                    String from;
                    String to;
                    if (this.place.getOpening() != null) {
                        from = ShamraUtils.formatTime(this.place.getOpening().getHour(), this.place.getOpening().getMinute());
                    } else {
                        from = "";
                    }
                    adjust_text_color(this.tv_from, from);
                    if (this.place.getClosing() != null) {
                        to = ShamraUtils.formatTime(this.place.getClosing().getHour(), this.place.getClosing().getMinute());
                    } else {
                        to = "";
                    }
                    adjust_text_color(this.tv_to, to);
                    adjust_text_color(this.tv_holidays, this.place.getConcatenatedHolidays(this.parent));
                }
                if (!this.description_validator.is_checked()) {
                    this.description_validator.check();
                }
                // Submission depends on the three validators, city_id and type_ids. The boolean
                // results of the two check methods above only update the views.
                if (!this.name_validator.is_valid() || !this.address_validator.is_valid() || !this.description_validator.is_valid() || this.city_id == -1 || this.type_ids == null || this.type_ids.size() == 0) {
                    show_first_error();
                    return;
                }
                // Creates a new second fragment when none exists or when hits is exactly 1;
                // otherwise it reuses the existing instance.
                if (((MainActivity) this.parent).add_place_fragment2 == null || this.hits == 1) {
                    ((MainActivity) this.parent).add_place_fragment2 = new AddPlaceFragment2();
                }
                // Location, times, holidays and place go as separate objects addressed to the
                // second fragment, then the text values as one bundle. location, openig, closing
                // and place may each be null here.
                this.parent.send_data(new FragmentData(((MainActivity) this.parent).add_place_fragment2, this.location));
                this.parent.send_data(new FragmentData(((MainActivity) this.parent).add_place_fragment2, new Times(this.openig, this.closing)));
                this.parent.send_data(new FragmentData(((MainActivity) this.parent).add_place_fragment2, new Holidays(this.holidays_list)));
                this.parent.send_data(new FragmentData(((MainActivity) this.parent).add_place_fragment2, this.place));
                BundleHolder holder = new BundleHolder(((MainActivity) this.parent).add_place_fragment2);
                holder.getBundle().putString("PLACE_NAME", name);
                holder.getBundle().putString("PLACE_ADDRESS", address);
                holder.getBundle().putString("PLACE_DESCRIPTION", description);
                holder.getBundle().putString("CITY_NAME", this.city_name);
                holder.getBundle().putLong("CITY_ID", this.city_id);
                holder.getBundle().putIntegerArrayList("TYPES", this.type_ids);
                // Type names are joined by ShamraUtils.joinStrings with a comma, while the ids go
                // as a list in the same order.
                holder.getBundle().putString("MULTIPLE_TYPES", ShamraUtils.joinStrings(this.type_names, ","));
                holder.getBundle().putInt("TYPE", this.type);
                this.parent.send_data(holder);
                this.parent.show_fragment(((MainActivity) this.parent).add_place_fragment2);
                return;
            case R.id.add_place_city_tv:
                show_city_dialog();
                return;
            case R.id.add_place_type_tv:
                show_type_dialog();
                return;
            case R.id.add_place_from_tv:
                show_time_dialog(this.tv_from, true);
                return;
            case R.id.add_place_to_tv:
                show_time_dialog(this.tv_to, false);
                return;
            case R.id.add_place_holidays_tv:
                show_day_dialog();
                return;
            // Clearing a time sets its field to null, so it is forwarded as null, and hides its
            // remove control.
            case R.id.add_place_remove_from_btn:
                this.tv_from.setText("");
                this.openig = null;
                this.btn_remove_from.setVisibility(View.GONE);
                return;
            case R.id.add_place_remove_to_btn:
                this.tv_to.setText("");
                this.closing = null;
                this.btn_remove_to.setVisibility(View.GONE);
                return;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_place1, container, false);
    }

    /**
     * Only gaining focus opens a picker, using the same routing as onClick; losing focus does
     * nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.add_place_city_tv:
                    show_city_dialog();
                    return;
                case R.id.add_place_type_tv:
                    show_type_dialog();
                    return;
                case R.id.add_place_from_tv:
                    show_time_dialog(this.tv_from, true);
                    return;
                case R.id.add_place_to_tv:
                    show_time_dialog(this.tv_to, false);
                    return;
                case R.id.add_place_holidays_tv:
                    show_day_dialog();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onReceive(Bundle data) {
        // Only TYPE is read; Bundle.getInt returns 0 when the key is missing, and 0 counts as "not
        // 1" everywhere in this class.
        this.type = data.getInt("TYPE");
    }

    /**
     * A LatLng becomes location and a LocalPlace becomes place; any other object is ignored.
     */
    @Override
    public void onReceive(Object data) {
        if (data instanceof LatLng) {
            this.location = (LatLng) data;
        } else if (data instanceof LocalPlace) {
            this.place = (LocalPlace) data;
        }
    }

    /**
     * Counts resumes: load_data treats hits 0 as the first fill, and the add button treats hits 1
     * as the case for a new second fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.hits++;
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Adds one removable chip for the type to layout_type, records its add button, hides the plain
     * type field and shows the row. Callers must also append to type_ids and type_names, so that
     * indexes stay aligned with add_btns.
     */
    private void add_type(PlaceType type) {
        ImageView img = ShamraUtils.addRemovableElement(this.parent, this.layout_type, type.getId(), type.getName(), this.onRemoveListener, this.onAddListener);
        this.add_btns.add(img);
        this.tv_type.setVisibility(View.GONE);
        this.layout_type.setVisibility(View.VISIBLE);
        // Only the last element shows its add button
        for (int count = 0; count < this.add_btns.size(); count++) {
            if (count == this.add_btns.size() - 1) {
                this.add_btns.get(count).setVisibility(View.VISIBLE);
            } else {
                this.add_btns.get(count).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full city list from the database; the city picker filters it but never changes it.
     */
    private List<City> cities;
    /**
     * Add buttons of the chips, in type_ids order; add_type and remove keep only the last one
     * visible.
     */
    private List<ImageView> add_btns;
    /**
     * -1 until a city is picked or copied from place; onClick blocks submission while it is -1,
     * and it goes to the bundle as CITY_ID.
     */
    private long city_id;
    private String city_name;
    private int hits;
    /**
     * Chosen holidays, in the order of the days array when picked in the dialog; sent to the
     * second fragment wrapped in Holidays.
     */
    private ArrayList<Day> holidays_list;
    private CompositeDisposable disposable;
    private NewPlaceListener listener;
    /**
     * Becomes true after the first nearby-places request, so later init_fragment calls do not
     * repeat it.
     */
    private boolean initiated;
    /**
     * Chosen type ids, parallel to type_names and add_btns; sent in the bundle as TYPES.
     */
    private ArrayList<Integer> type_ids;
    private ArrayList<String> type_names;
    private List<PlaceType> types;

    /**
     * Checks the name held in last_checked. An empty name, one under 2 characters or one over 35
     * sets status 4, shows an error string and sets the error background. 2 to 35 characters sets
     * status 3 and clears both. For example, "A" fails and "Ab" passes.
     */
    private class NameValidator extends BaseInputValidator {
        public NameValidator(EditText edit) {
            super(edit, false);
        }

        @Override
        public void start_checking() {
            if (this.last_checked.length() == 0) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() < 2) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.long_place_name), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() > 35) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.short_name), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else {
                this.status = 3;
                this.edit.setError(null, null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {
        }

        /**
         * When type is not 1, text equal to the place's name after trimming turns dark gray; any
         * other text turns main green.
         */
        @Override
        public void after_change() {
            if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                if (this.edit.getText().toString().trim().equals(AddPlaceFragment1.this.place.getName())) {
                    this.edit.setTextColor(AddPlaceFragment1.this.parent.getResources().getColor(R.color.dark_gray));
                } else {
                    this.edit.setTextColor(ContextCompat.getColor(AddPlaceFragment1.this.parent, R.color.main_green));
                }
            }
        }

        @Override
        public void on_focus() {
        }
    }

    /**
     * Same scheme as NameValidator, with bounds of 3 to 35 characters, so "Ab" fails and "Abc"
     * passes; the reference for colouring is the place's address.
     */
    private class AddressValidator extends BaseInputValidator {
        public AddressValidator(EditText edit) {
            super(edit, false);
        }

        @Override
        public void start_checking() {
            if (this.last_checked.length() == 0) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() < 3) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.short_address), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() > 35) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.long_address), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else {
                this.status = 3;
                this.edit.setError(null, null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {
        }

        @Override
        public void after_change() {
            if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                if (this.edit.getText().toString().trim().equals(AddPlaceFragment1.this.place.getAddress())) {
                    this.edit.setTextColor(AddPlaceFragment1.this.parent.getResources().getColor(R.color.dark_gray));
                } else {
                    this.edit.setTextColor(ContextCompat.getColor(AddPlaceFragment1.this.parent, R.color.main_green));
                }
            }
        }

        @Override
        public void on_focus() {
        }
    }

    /**
     * Same scheme with bounds of 10 to 250 characters, so a nine-character description fails and a
     * ten-character one passes; the reference for colouring is the place's description.
     */
    private class DescriptionValidator extends BaseInputValidator {
        public DescriptionValidator(EditText edit) {
            super(edit, false);
        }

        @Override
        public void start_checking() {
            if (this.last_checked.length() == 0) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() < 10) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.short_description), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else if (this.last_checked.length() > 250) {
                this.status = 4;
                this.edit.setError(AddPlaceFragment1.this.parent.getResources().getString(R.string.long_description), null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.error_edit_bg);
            } else {
                this.status = 3;
                this.edit.setError(null, null);
                ShamraUtils.setBackgroundRes(AddPlaceFragment1.this.parent, this.edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {
        }

        @Override
        public void after_change() {
            if (AddPlaceFragment1.this.type != 1 && AddPlaceFragment1.this.place != null) {
                if (this.edit.getText().toString().trim().equals(AddPlaceFragment1.this.place.getDescription())) {
                    this.edit.setTextColor(AddPlaceFragment1.this.parent.getResources().getColor(R.color.dark_gray));
                } else {
                    this.edit.setTextColor(ContextCompat.getColor(AddPlaceFragment1.this.parent, R.color.main_green));
                }
            }
        }

        @Override
        public void on_focus() {
        }
    }
}
