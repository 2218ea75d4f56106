/*
 * Sets up one home-screen weather widget by choosing the city it reports. init_activity reads the
 * widget id from the launch extras and loads the stored user, falling back to a lazy user when
 * nobody is logged in. It then fills the city spinner from the database and picks a default radio
 * button. It uses the views that init_views found, so it must run after init_views. onClick builds
 * a WeatherWidgetData of kind 0 (preferred city) or kind 1 (a chosen City), saves it under the
 * widget id, refreshes that widget and returns RESULT_OK with the id.
 */
package com.quavonia.shamra.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.WeatherWidgetData;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;
import com.quavonia.shamra.widgets.WeatherWidgetProvider;

import java.util.List;

/**
 * Opened by the widget host when a weather widget is added. The user picks the preferred city
 * (logged users only, as on the weather screen) or another city from the stored list; OK saves
 * the choice as the widget's WeatherWidgetData, which WeatherWidgetProvider reads on every fetch.
 */
public class ConfigureWeatherWidgetActivity extends BaseActivity implements View.OnClickListener {
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private RadioButton rb_preferred, rb_another_city;
    private Spinner sp_cities;
    private Button btn_ok, btn_cancel;

    @Override
    public void set_layout() {
        // Until OK, the host treats the configuration as cancelled and drops the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_configure_weather_widget);
    }

    @Override
    public void init_views() {
        rb_preferred = (RadioButton) findViewById(R.id.rb_weather_preferred);
        rb_another_city = (RadioButton) findViewById(R.id.rb_weather_another_city);
        sp_cities = (Spinner) findViewById(R.id.sp_weather_cities);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    public void init_events() {
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void init_activity() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A launch without extras, or without the id key, keeps INVALID_APPWIDGET_ID, and the
            // screen is closed.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        UserPreferences preferences = new UserPreferences(getApplicationContext());
        // Only a user that is stored and marked logged counts; anyone else gets a lazy user, like
        // a guest.
        if (preferences.hasValidUser() && preferences.loadUser().isLogged()) {
            user = preferences.loadUser();
        } else {
            user = ShamraUtils.createLazyUser(getApplicationContext());
        }
        SQLiteDatabase db = DatabaseManager.openDatabase(getApplicationContext());
        List<City> cities = ShamraDatabaseUtils.getCities(db);
        DatabaseManager.closeDatabase(db);
        // An empty city list leaves the spinner with no selection, which onClick handles by
        // refusing OK.
        sp_cities.setAdapter(new CitySpinnerAdapter(cities, this));
        // A lazy user has no preferred city to use, so that option is disabled and "another city"
        // is checked instead; either way exactly one radio button starts checked.
        rb_preferred.setEnabled(!ShamraUtils.isLazyUser(user));
        if (ShamraUtils.isLazyUser(user)) {
            rb_another_city.setChecked(true);
        } else {
            rb_preferred.setChecked(true);
        }
    }

    @Override
    public void load_background() {

    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void hide_spinner() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Disabled at once so a second tap cannot save and refresh the widget twice.
                btn_ok.setEnabled(false);
                WeatherWidgetData data;
                if (rb_preferred.isChecked()) {
                    data = new WeatherWidgetData(mAppWidgetId, 0);
                    data.setType(getString(R.string.weather_preferred));
                    // Kind 0 stores only the user's preferred city name, as it stands now.
                    data.setCity_name(user.getPreferredCity());
                } else {
                    // Kind 1 keeps the City itself; the provider asks by its id.
                    City city = (City) sp_cities.getSelectedItem();
                    // getSelectedItem is null when the spinner is empty; OK is enabled again and
                    // nothing is saved, so the widget stays unconfigured.
                    if (city == null) {
                        btn_ok.setEnabled(true);
                        break;
                    }
                    data = new WeatherWidgetData(mAppWidgetId, 1);
                    data.setType(getString(R.string.weather_another_city));
                    data.setCity(city);
                    data.setCity_name(city.getName());
                }
                // The user is stored in both kinds, so the widget data carries the account it was
                // made under.
                data.setUser(user);
                // Saved before the refresh, which fetches from the saved data.
                WeatherWidgetData.save(this, mAppWidgetId, data);
                WeatherWidgetProvider.refreshWidget(this, mAppWidgetId);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // The extra must carry the same widget id, or the host does not accept the result.
                setResult(RESULT_OK, resultValue);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
