/*
 * Shows a day-by-day weather forecast fetched from the server for one of three sources picked in a
 * toolbar spinner: the user's preferred city (id 1), the device location (id 2) or another city
 * (id 3), chosen from a locally stored list or received by name. Choosing a spinner item resets
 * the screen and then calls load at once, asks LocationHelper for a fix through the inner
 * WeatherListener, or opens the city dialog. Each of these paths ends in getWeatherTask, which
 * builds the matching request and subscribes to it off the main thread. The returned list is kept
 * in weather_result, and the day index picks one entry, which process_data splits into a day part
 * and a night part for the recycler adapter. init_fragment reads current_type, which init_spinner
 * (called from init_views) sets when it is null.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.adapters.ToolbarSpinnerAdapter;
import com.quavonia.shamra.adapters.WeatherAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.callback.MapLocationListener;
import com.quavonia.shamra.callback.MoveListener;
import com.quavonia.shamra.callback.SpinnerListener;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.PartWeather;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.Weather;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.LocationHelper;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own city label, retry button and day arrows, and receives
 * spinner, location and broadcast callbacks through the interfaces it implements.
 */
public class WeatherFragment extends BaseFragment implements View.OnClickListener, SpinnerListener, LocationListener2, BroadcastListener {
    
    private RecyclerView recycler_view;
    private LinearLayoutManager layout_manager;
    private ToolbarSpinnerAdapter categories_adapter;
    private List<GeneralCategory> categories = new ArrayList<>();
    private WeatherAdapter adapter;
    /**
     * The selected category, whose id 1, 2 or 3 decides the weather source in every method below.
     */
    private GeneralCategory current_type;
    private TextView tv_empty, tv_city, tv_day;
    private ImageView btn_retry, btn_next, btn_previous;
    private ProgressBar prgrs;
    /**
     * Last location fix delivered by WeatherListener; getWeatherTask reads it only for source 2.
     */
    private LatLng location;
    private Spinner spinner_categories;
    /**
     * Forecast list from the last successful request, one entry per day; it stays null until the
     * first success, and init_fragment uses that to decide on a full reload.
     */
    private List<Weather> weather_result;
    /**
     * Index into weather_result of the day on screen; onSuccess resets it to 0 and the arrows keep
     * it between 0 and size - 1.
     */
    private int day = 0;
    /**
     * Holds the day part and then the night part of the shown day, as built by process_data.
     */
    private List<PartWeather> one_day_weather = new ArrayList<>();
    private LocationHelper gps_manager;
    /**
     * Receives fixes and failures from LocationHelper and also carries out askForLocation and
     * stopLocation for the fragment.
     */
    private WeatherListener listener = new WeatherListener();
    /**
     * City picked in the dialog; source 3 uses its id only when city_name is null.
     */
    private City current_city;
    private List<City> cities;
    private SQLiteDatabase db;
    private AlertDialog city_dialog;
    private RelativeLayout layout_day;
    /**
     * Name received in onReceive; for source 3 it takes precedence over current_city, and picking
     * a city in the dialog clears it.
     */
    private String city_name = null;
    /**
     * Set when a name arrives and cleared by the next selection of source 3, so that name is
     * loaded once without opening the dialog.
     */
    private boolean by_city_name = false;
    /**
     * Holds the pending request; it is cleared before each new request and in cancel, so a late
     * reply from an older request cannot redraw the views.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private boolean initiated = false;

    @Override
    public void change_user(User user) {

    }

    @Override
    public void init_events() {
        tv_city.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_previous.setOnClickListener(this);
        spinner_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GeneralCategory s = (GeneralCategory)parent.getItemAtPosition(position);
                // Selecting the category that is already current, including the programmatic
                // restore below, does nothing.
                if(current_type!=null && s.getId()==current_type.getId()) return;
                // A user for whom isLazyUser is true may only pick categories that report
                // isGeneral; any other pick shows a toast and puts the spinner back on
                // current_type's position without reloading.
                if(ShamraUtils.isLazyUser(WeatherFragment.this.parent.get_user()) && !s.isGeneral()){
                    Toast.makeText(WeatherFragment.this.parent.getApplicationContext(), WeatherFragment.this.parent.getResources().getString(R.string.not_logged), Toast.LENGTH_SHORT).show();
                    int index = -1;
                    for(int i=0; i<categories.size(); i++){
                        if(categories.get(i).getId()==current_type.getId()){
                            index = i;
                            break;
                        }
                    }
                    if(index>=0){
                        spinner_categories.setSelection(index, false);
                    }
                    return;
                }
                // Clears the previous results before a new source is shown.
                current_type = s;
                tv_empty.setVisibility(View.GONE);
                btn_retry.setVisibility(View.GONE);
                layout_day.setVisibility(View.GONE);
                if(adapter!=null){
                    adapter.setWeathers(new ArrayList<PartWeather>());
                }
                // Preferred city: the plain request lets the server choose, so the stored location
                // and city are dropped.
                if(current_type.getId()==1){
                    location = null;
                    current_city = null;
                    tv_city.setVisibility(View.VISIBLE);
                    tv_city.setText(WeatherFragment.this.parent.get_user().getPreferredCity());
                    prgrs.setVisibility(View.GONE);
                    load();
                } 
                else if (current_type.getId()==3) {
                    // A name received through onReceive is loaded directly once; clearing
                    // by_city_name makes a later selection of this category open the dialog
                    // instead.
                    if(city_name!=null && by_city_name){
                        location = null;
                        tv_city.setVisibility(View.VISIBLE);
                        tv_city.setText(city_name);
                        by_city_name = false;
                        load();
                    }
                    else{
                        // Without a name, the user must pick a city; the load then runs from the
                        // dialog's item click.
                        location = null;
                        tv_city.setVisibility(View.VISIBLE);
                        tv_city.setText("");
                        show_city_dialog();
                        prgrs.setVisibility(View.GONE);
                        if (adapter!=null){
                            adapter.setWeathers(new ArrayList<PartWeather>());
                            Log.e("Adapter", "Not null");
                        }
                    }
                } 
                else if (current_type.getId()==2){
                    // The location source needs both a network connection and location services;
                    // the fix arrives in listener.setLocation, which starts the load. With
                    // location off only the retry button appears, and with no network only a
                    // toast.
                    current_city = null;
                    tv_city.setVisibility(View.GONE);
                    if(ShamraUtils.isNetworkAvailable(WeatherFragment.this.parent)) {
                        if (ShamraUtils.isLocationEnabled(WeatherFragment.this.parent)) {
                            gps_manager = new LocationHelper(WeatherFragment.this.parent, listener);
                            gps_manager.getLocation();
                            prgrs.setVisibility(View.VISIBLE);
                        }
                        else{
                            btn_retry.setVisibility(View.VISIBLE);
                        }
                    } else{
                        Toast.makeText(WeatherFragment.this.parent.getApplicationContext(), WeatherFragment.this.parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                    
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void init_fragment(Bundle data) {
        // A full reload on first use or when there are no results yet: refresh the city list, find
        // current_type's position, then null current_type so the selection listener does not treat
        // it as already chosen and returns early.
        if(!initiated || weather_result==null) {
            load_cities();
            int index = -1;
            for(int i=0; i<categories.size(); i++){
                if(categories.get(i).getId()==current_type.getId()){
                    index = i;
                    break;
                }
            }
            current_type = null;
            spinner_categories.setSelection(index);
            initiated = true;
        } 
        else{
            setNavigationButtons();
            tv_empty.setVisibility(View.GONE);
            // The next and previous buttons keep day between 0 and size - 1, and onSuccess resets
            // it to 0. An empty result shows the empty text instead, as process_data does.
            if(day<weather_result.size()) setDay(weather_result.get(day));
            else tv_empty.setVisibility(View.VISIBLE);
            setCity();
        }
    }

    @Override
    public void configure_spinner() {

    }

    @Override
    public void init_spinner() {
        // Builds the three fixed categories; their ids 1, 2 and 3 are the source codes tested
        // throughout this class.
        categories = new ArrayList<>();
        categories.add(new GeneralCategory(1, "", parent.getResources().getString(R.string.weather_preferred), false));
        categories.add(new GeneralCategory(2, "", parent.getResources().getString(R.string.weather_gps), true));
        categories.add(new GeneralCategory(3, "", parent.getResources().getString(R.string.weather_another_city), true));
        spinner_categories = ((MainActivity)parent).show_spinner();
        if(current_type==null) {
            // Default position: 2 (another city) once a name has arrived, otherwise 1 (location)
            // when isLazyUser is true, otherwise 0 (preferred city). For example, a user for whom
            // isLazyUser is true with no name received starts on index 1.
            int current = city_name!=null ? 2 : ShamraUtils.isLazyUser(parent.get_user()) ? 1 : 0;
            current_type = categories.get(current);
        } 
        categories_adapter = new ToolbarSpinnerAdapter(categories, parent);
        spinner_categories.setAdapter(categories_adapter);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Drops any pending request so its callbacks cannot touch the views after cancelling.
        if(disposable!=null) disposable.clear();
    }

    @Override
    public void init_views() {
        super.init_views();
        // These views are looked up through the parent activity rather than through the fragment's
        // own inflated view.
        tv_empty = (TextView) parent.findViewById(R.id.weather_empty_tv);
        btn_retry = (ImageView) parent.findViewById(R.id.weather_retry_btn);
        prgrs = (ProgressBar) parent.findViewById(R.id.weather_prgrs);
        tv_city = (TextView) parent.findViewById(R.id.weather_city_tv);
        tv_day = (TextView) parent.findViewById(R.id.weather_day_tv);
        btn_next = (ImageView)parent.findViewById(R.id.weather_next_day_btn);
        btn_previous = (ImageView) parent.findViewById(R.id.weather_previous_day_btn);
        layout_day = (RelativeLayout) parent.findViewById(R.id.weather_day_layout);
        init_spinner();
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.weather_retry_btn:
                // For the location source, retry asks for a fresh fix and does nothing while
                // location services are off; every other source simply reloads.
                if(current_type.getId()==2){
                    if(ShamraUtils.isLocationEnabled(parent)){
                        gps_manager = new LocationHelper(parent, listener);
                        gps_manager.getLocation();
                        prgrs.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    load();
                }
                break;
            case R.id.weather_city_tv:
                // The city label opens the picker only for source 3.
                if(current_type.getId()==3){
                    show_city_dialog();
                }
                break;
            case R.id.weather_next_day_btn:
                if(weather_result!=null){
                    // The arrows move only within range: with 5 results, next does nothing on day
                    // 4 and previous does nothing on day 0.
                    if(day<weather_result.size()-1){
                        day++;
                        process_data();
                    }
                }
                break;
            case R.id.weather_previous_day_btn:
                if(weather_result!=null){
                    if(day>0){
                        day--;
                        process_data();
                    }
                }
                break;
        }
    }

    @Override
    public void onReceive(Object data) {

    }

    @Override
    public void onReceive(Bundle data) {
        // Only stores the name; it is used the next time source 3 is selected or a request is
        // built.
        if(data.containsKey("CITY_NAME")){
            city_name = data.getString("CITY_NAME");
            by_city_name =  true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weather, container, false);
        recycler_view = (RecyclerView) v.findViewById(R.id.weather_recycler);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout_manager);
        // The adapter survives recreation of the view, so it is made only once, starting on
        // one_day_weather.
        if(adapter==null){
            adapter = new WeatherAdapter(parent, one_day_weather);
        }
        recycler_view.setAdapter(adapter);
        return v;
    }

    private void load(){
        // Without a network it only shows a toast and the retry button; otherwise any pending
        // request is dropped and a new one is built from the current state.
        if(ShamraUtils.isNetworkAvailable(parent)){
            if(disposable!=null) disposable.clear();
            getWeatherTask(location, current_city, city_name);
        }
        else{
            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    private void getWeatherTask(LatLng location, City city, String city_name){
        // The API client is built for each request from the current user and protocol.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        // 1: preferred city, 2: GPS location, 3: another city
        Observable request = null;
        if(current_type.getId()==1) request = api.getWeather();
        else if(current_type.getId()==2){
            // With no location fix yet, the location source falls back to the same plain request
            // as the preferred city.
            if(location!=null) request = api.getWeather(location.latitude, location.longitude);
            else request = api.getWeather();
        }
        else if(current_type.getId()==3){
            // A received name wins over a picked city, and with neither the plain request is sent.
            if(city_name!=null) request = api.getWeather(city_name); 
            else if(current_city!=null)request = api.getWeather(current_city.getId());
            else request = api.getWeather();
        }
        // Resets the screen to a loading state before subscribing.
        disposable.clear();
        tv_empty.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        layout_day.setVisibility(View.GONE);
        prgrs.setVisibility(View.VISIBLE);
        if(adapter!=null){
            adapter.setWeathers(new ArrayList<PartWeather>());
        }
        // The request runs on the io scheduler and its result is delivered on the main thread; the
        // subscriber is added to disposable so cancel and the next load can drop it.
        disposable.add((Disposable) request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<List<Weather>>(parent.getApplicationContext()) {
            @Override
            public void onSuccess(List<Weather> result) {
                // A null result is handled like a failure. Any non-null list, even an empty one,
                // is stored with day 0, and process_data then shows the empty text for an empty
                // list.
                if(result!=null){
                    prgrs.setVisibility(View.GONE);
                    layout_day.setVisibility(View.VISIBLE);
                    weather_result = result;
                    day = 0;
                    process_data();
                }
                else{
                    prgrs.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.VISIBLE);
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(int code) {
                prgrs.setVisibility(View.GONE);
                btn_retry.setVisibility(View.VISIBLE);
                Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void process_data(){
        // Splits the chosen day into two PartWeather entries that share its id, date, day name and
        // timestamps: the first uses the daytime fields and the final argument 1, and the second
        // uses the night fields and 2.
        if(weather_result!=null && day>=0){
            if(weather_result.size()>day) {
                Weather wDay = weather_result.get(day);
                setDay(wDay);
                PartWeather one = new PartWeather(wDay.getId(),
                        wDay.getDate(),
                        wDay.getDay(),
                        wDay.getStatus(),
                        wDay.getWindDirection(),
                        wDay.getStatusCode(),
                        wDay.getCreateTime(),
                        wDay.getLastModified(),
                        wDay.getDayIcon(),
                        wDay.getTemp(),
                        wDay.getTempFeel(),
                        wDay.getWindSpeed(),
                        wDay.getPressure(),
                        wDay.getHumidity(),
                        1);
                PartWeather two  = new PartWeather(wDay.getId(),
                        wDay.getDate(),
                        wDay.getDay(),
                        wDay.getNightstatus(),
                        wDay.getNightwindDirection(),
                        wDay.getNightstatusCode(),
                        wDay.getCreateTime(),
                        wDay.getLastModified(),
                        wDay.getNightIcon(),
                        wDay.getNighttemp(),
                        wDay.getNighttempFeel(),
                        wDay.getNightwindSpeed(),
                        wDay.getNightpressure(),
                        wDay.getNighthumidity(),
                        2);
                // A new list is built each time, and the existing adapter receives a copy of it
                // rather than the list itself.
                one_day_weather = new ArrayList<>();
                one_day_weather.add(one);
                one_day_weather.add(two);
                if(adapter==null){
                    adapter = new WeatherAdapter(parent, one_day_weather);
                    recycler_view.setAdapter(adapter);
                }
                else{
                    adapter.setWeathers(ShamraUtils.copyList(one_day_weather));
                }
                setNavigationButtons();
                tv_empty.setVisibility(View.GONE);
            }
            else{
                tv_empty.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                btn_previous.setVisibility(View.GONE);
            }
        }
        else{
            tv_empty.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);
            btn_previous.setVisibility(View.GONE);
        }
    }

    private void setCity(){
        // Restores the city label for the current source. For source 3 it changes the label only
        // when a name is held, so a city picked in the dialog keeps the text it already shows.
        if(current_type.getId()==1){
            tv_city.setVisibility(View.VISIBLE);
            tv_city.setText(parent.get_user().getPreferredCity());
        }
        else if (current_type.getId()==3){
            if(city_name!=null){
                tv_city.setVisibility(View.VISIBLE);
                tv_city.setText(city_name);
            }
        }
        else if (current_type.getId()==2){
            tv_city.setVisibility(View.GONE);
        }
    }

    private void setDay(Weather paramWeather){
        // The label is the day name followed by the date as day-month-year with two-digit day and
        // month; if parseDate returns null, only the day name is shown.
        Date day_date = ShamraUtils.parseDate(paramWeather.getDate());
        String s = paramWeather.getDay();
        if(day_date!=null){
            s+=" "+day_date.getDayTwoDigits()+"-"+day_date.getMonthTwoDigits()+"-"+day_date.getYear();
        }
        tv_day.setText(s);
    }

    private void setNavigationButtons() {
        // Previous is hidden on the first day and next on the last day or when there are no
        // results. For example, with 3 results day 0 shows only next and day 2 shows only
        // previous.
        if(day==0) btn_previous.setVisibility(View.GONE);
        else btn_previous.setVisibility(View.VISIBLE);
        if(weather_result!=null) {
            if(day<weather_result.size()-1) btn_next.setVisibility(View.VISIBLE);
            else btn_next.setVisibility(View.GONE);
        }
        else btn_next.setVisibility(View.GONE);
    }

    @Override
    public void askForLocation() {
        // Both location calls go to the listener, which acts only once a LocationHelper has been
        // created for the location source.
        listener.askForLocation();
    }

    @Override
    public void stopLocation() {
        listener.stopLocation();
    }

    /**
     * Handles the callbacks from LocationHelper; the two-argument setLocation and move do nothing
     * here.
     */
    private class WeatherListener implements MapLocationListener, MoveListener{

        @Override
        public void setLocation(LatLng location, String address) {

        }

        @Override
        public void setLocation(LatLng location) {
            // Stores the fix and loads with it; a null fix hides the progress bar and shows retry
            // instead.
            WeatherFragment.this.location = location;
            if(location!=null){
                load();
            } else{
                btn_retry.setVisibility(View.VISIBLE);
                prgrs.setVisibility(View.GONE);
            }
        }

        @Override
        public void askForLocation() {
            if(gps_manager!=null){
                gps_manager.getLocation();
            }
            
        }

        @Override
        public void stopLocation() {
            if(gps_manager!=null){
                gps_manager.stopLocationUpdates();
            }
        }

        @Override
        public void setFaild() {
            // A failed location lookup ends the loading state and offers retry.
            btn_retry.setVisibility(View.VISIBLE);
            prgrs.setVisibility(View.GONE);
        }

        @Override
        public void move(int dx, int dy) {

        }
    }
    
    private void load_cities(){
        // Reads the city list from the local database during each full reload in init_fragment;
        // the dialog filters this list.
        db = DatabaseManager.openDatabase(parent.getApplicationContext());
        cities = ShamraDatabaseUtils.getCities(db);
        DatabaseManager.closeDatabase(db);
    }
    
    private void show_city_dialog(){
        // Builds a search field above a city list. Picking a city shows its name, stores it,
        // clears city_name so getWeatherTask uses the city id, dismisses the dialog, hides the
        // keyboard and loads.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        final EditText dialog_search_edit = new EditText(parent);
        final ListView city_list_view = new ListView(parent);
        dialog_search_edit.setHint(parent.getResources().getString(R.string.search_for_city));
        dialog_search_edit.setGravity(Gravity.CENTER);
        ShamraUtils.setEditTextAppearance(parent, dialog_search_edit, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.applyArabicFont(parent, dialog_search_edit);
        ShamraUtils.setBackgroundRes(parent, dialog_search_edit, R.drawable.edit_bg);
        int padding = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        dialog_search_edit.setPadding(padding, padding, padding, padding);
        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(dialog_search_edit);
        layout.addView(city_list_view);
        builder.setView(layout);
        builder.setTitle(parent.getResources().getString(R.string.choose_city));
        // This local adapter is separate from the field of the same name, which holds the weather
        // adapter.
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(cities, parent);
        city_list_view.setAdapter(adapter);
        city_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                City c = (City) parent.getItemAtPosition(position);
                tv_city.setText(c.getName());
                current_city = c;
                city_name = null;
                if(city_dialog!=null) city_dialog.dismiss();
                ShamraUtils.hideKeyboard(WeatherFragment.this.parent);
                load();
            }
        });
        dialog_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive substring match over the full list on each change; names
                // shorter than the query are skipped, and an empty query keeps every city. Each
                // change builds a new adapter for the filtered list.
                String query = dialog_search_edit.getText().toString().trim();
                List<City> local_cities = new ArrayList<>();
                for(City city : cities){
                    if(city.getName().length()>=query.length()){
                        if(city.getName().toLowerCase().contains(query.toLowerCase())){
                            local_cities.add(city);
                        }
                    }
                }
                CitySpinnerAdapter local_adapter = new CitySpinnerAdapter(local_cities, parent);
                city_list_view.setAdapter(local_adapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setNegativeButton(parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Kept so the item click handler can dismiss the dialog it belongs to.
        city_dialog = builder.show();
    }
}
