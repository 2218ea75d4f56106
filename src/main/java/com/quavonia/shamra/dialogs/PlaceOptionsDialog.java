/*
 * Option dialog where the user picks where to search (GPS location, the stored city, or another
 * city) and how to sort (distance or rating), then hands the choice to a CitySaveListener. The
 * constructor inflates the layout, binds views, restores the stored selection and only then
 * attaches listeners. Tapping a label checks its radio. onCheckedChanged keeps locationMode and
 * sortMode in step with the checked radios and unchecks the siblings in each set. Picking another
 * city asks the listener to show a city picker, and setCity stores a city and shows its name. The
 * save button passes both modes and the city to the listener and closes the dialog.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.CitySaveListener;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.tools.ShamraUtils;

public class PlaceOptionsDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private TextView gpsText;
    private TextView cityText;
    private TextView anotherCityText;
    private TextView chooseCityText;
    private TextView ratingText;
    private TextView distanceText;
    private TextView saveButton;
    private CitySaveListener callback;
    private RadioButton gpsRadio;
    private RadioButton cityRadio;
    private RadioButton anotherCityRadio;
    private RadioButton ratingRadio;
    private RadioButton distanceRadio;
    /**
     * Starts as the stored search type; onCheckedChanged then sets it to "location", "city" or
     * "another_city", and save passes it on unchanged.
     */
    private String locationMode;
    /**
     * Starts as the stored sort type; onCheckedChanged then sets it to "dist" or "rating".
     */
    private String sortMode;
    /**
     * Placeholder city with id 0, handed to save unless restoreSelection (in another-city mode) or
     * setCity has replaced it.
     */
    private City city=new City(0,"",0);
    public PlaceOptionsDialog(Context context, CitySaveListener callback) {
        super(context);
        this.context=context;
        this.callback=callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_place_options);
        bindViews();
        // Runs before bindListeners so the restored setChecked calls fire no onCheckedChanged.
        // Otherwise, restoring the another-city mode would call show_city_dialog as soon as the
        // dialog is built.
        restoreSelection();
        bindListeners();
        // Stops the dialog closing on outside touches; the back key still closes it through
        // onBackPressed.
        setCancelable(false);
    }

    private void restoreSelection(){
        locationMode=ShamraUtils.getSearchType(context.getApplicationContext());
        if (locationMode.equals("location")){
            gpsRadio.setChecked(true);
        }else if (ShamraUtils.getSearchType(context.getApplicationContext()).equals("city")){
            cityRadio.setChecked(true);
        }else {
            anotherCityRadio.setChecked(true);
            city=new City(ShamraUtils.getSearchCityId(context.getApplicationContext()),ShamraUtils.getSearchCityName(context.getApplicationContext()),0);
            chooseCityText.setText(city.getName());
        }
        sortMode=ShamraUtils.getSortType(context.getApplicationContext());
        // Only "dist" selects distance; every other stored value shows the rating radio checked.
        if (sortMode.equals("dist")){
            distanceRadio.setChecked(true);
        }else {
            ratingRadio.setChecked(true);
        }
    }

    private void bindViews(){
        gpsText=(TextView)findViewById(R.id.place_dialog_gps_tv);
        cityText=(TextView)findViewById(R.id.place_dialog_city_tv);
        anotherCityText=(TextView)findViewById(R.id.place_dialog_another_city_tv);
        chooseCityText=(TextView)findViewById(R.id.place_dialog_choose_city_tv);
        ratingText=(TextView)findViewById(R.id.place_dialog_rating_tv);
        distanceText=(TextView)findViewById(R.id.place_dialog_distance_tv);
        saveButton=(TextView)findViewById(R.id.place_dialog_save_btn);
        gpsRadio=(RadioButton)findViewById(R.id.place_dialog_gps_radio);
        cityRadio=(RadioButton)findViewById(R.id.place_dialog_city_radio);
        anotherCityRadio=(RadioButton)findViewById(R.id.place_dialog_another_city_radio);
        distanceRadio=(RadioButton)findViewById(R.id.place_dialog_distance_radio);
        ratingRadio=(RadioButton)findViewById(R.id.place_dialog_rating_radio);

    }

    private void bindListeners(){
        gpsText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        anotherCityText.setOnClickListener(this);
        ratingText.setOnClickListener(this);
        distanceText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        chooseCityText.setOnClickListener(this);
        gpsRadio.setOnCheckedChangeListener(this);
        cityRadio.setOnCheckedChangeListener(this);
        anotherCityRadio.setOnCheckedChangeListener(this);
        distanceRadio.setOnCheckedChangeListener(this);
        ratingRadio.setOnCheckedChangeListener(this);

    }

    /**
     * Replaces the city that the save button reports and shows its name in the choose-city text.
     * chooseCityText must already be bound, which the constructor ensures before returning.
     */
    public void setCity(City city) {
        this.city=city;
        chooseCityText.setText(city.getName());
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the base call does not close it; the explicit dismiss
        // makes back close it anyway.
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radios are kept exclusive by hand: checking one unchecks the others in its set. Each
        // uncheck calls back here with isChecked false, and only the another-city case acts on
        // that.
        switch (buttonView.getId()){
            case R.id.place_dialog_another_city_radio:
                if (isChecked){
                    gpsRadio.setChecked(false);
                    cityRadio.setChecked(false);
                    chooseCityText.setEnabled(true);
                    locationMode="another_city";
                    // Checking another city, by radio or by its label, opens the city picker
                    // through the listener each time, even if a city was already chosen.
                    callback.show_city_dialog();
                }else {
                    // Leaving another-city mode disables the choose-city text, and a disabled view
                    // gets no clicks, so the picker reopens only while that mode is on.
                    chooseCityText.setEnabled(false);
                }

                break;
            case R.id.place_dialog_city_radio:
                if (isChecked){
                    gpsRadio.setChecked(false);
                    anotherCityRadio.setChecked(false);
                    locationMode="city";
                }
                break;
            case R.id.place_dialog_distance_radio:
                if (isChecked){
                    ratingRadio.setChecked(false);
                    sortMode="dist";
                }
                break;
            case R.id.place_dialog_gps_radio:
                if (isChecked){
                    cityRadio.setChecked(false);
                    anotherCityRadio.setChecked(false);
                    locationMode="location";
                }
                break;
            case R.id.place_dialog_rating_radio:
                if (isChecked){
                    distanceRadio.setChecked(false);
                    sortMode="rating";
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each label checks its radio, which then runs onCheckedChanged. Tapping the label of an
        // already checked radio changes nothing, since setChecked(true) on a checked button fires
        // no change.
        switch (v.getId()){
            case R.id.place_dialog_another_city_tv:
                anotherCityRadio.setChecked(true);
                break;
            case R.id.place_dialog_choose_city_tv:
                callback.show_city_dialog();
                break;
            case R.id.place_dialog_city_tv:
                cityRadio.setChecked(true);
                break;
            case R.id.place_dialog_distance_tv:
                distanceRadio.setChecked(true);
                break;
            case R.id.place_dialog_gps_tv:
                gpsRadio.setChecked(true);
                break;
            case R.id.place_dialog_rating_tv:
                ratingRadio.setChecked(true);
                break;
            case R.id.place_dialog_save_btn:
                // Reports the modes and city as they stand, including the placeholder city when no
                // other city was picked, then closes.
                callback.save(locationMode,sortMode,city);
                dismiss();
                break;
        }
    }
}
