/*
 * Models a local place with its location, text details, phone lists, types, opening hours and
 * holidays. The constructor copies the position into two doubles and stores every list and Time as
 * given, while id and user_id are set later through setters. getConcatenatedHolidays and
 * getHolidayNames turn the holiday days into display text, get_types_map reshapes the type ids
 * into a list of single-entry maps, and print writes every field to the error log.
 */
package com.quavonia.shamra.data;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPlace {
    private double latitude, longitude;
    /**
     * The text fields start as "", but the only constructor overwrites all nine with its
     * arguments, so a null argument leaves that field null.
     */
    private String name = "", address = "", description = "", email = "", facebook = "", twitter = "", website = "",
            city_name = "", multiple_types = "";
    private ArrayList<Integer> types = new ArrayList<>();
    /**
     * id and user_id are not constructor arguments; they stay 0 until setId and setUserID are
     * called.
     */
    private long id, user_id, city_id; //user_id: owner of the place, city_id: id of city of the place
    /**
     * opening and closing may be null; print checks each one for null before formatting it.
     */
    private Time opening, closing;

    private ArrayList<Day> holidays_list = new ArrayList<>();
    private ArrayList<String> phones = new ArrayList<>(), mobiles = new ArrayList<>();


    /**
     * Every argument reference is stored as given, so later changes to a passed list show up in
     * this place and in its getters.
     */
    public LocalPlace(LatLng position, String name, String address, long city_id, String city_name, ArrayList<Integer> types,
                      String multiple_types, Time opening, Time closing, ArrayList<Day> holidays_list, String description, ArrayList<String> phones,
                      ArrayList<String> mobiles, String email, String facebook, String twitter, String website) {
        // position must not be null; its latitude and longitude fields are read directly.
        latitude = position.latitude;
        longitude = position.longitude;
        this.name = name;
        this.address = address;
        this.city_id = city_id;
        this.city_name = city_name;
        this.multiple_types = multiple_types;
        // types must be non-null, because get_types_map and print loop over it without a check.
        this.types = types;
        this.description = description;
        this.opening = opening;
        this.closing = closing;
        this.phones = phones;
        this.mobiles = mobiles;
        this.email = email;
        this.facebook = facebook;
        this.twitter = twitter;
        this.website = website;
        // holidays_list must be non-null, because both holiday methods and print iterate it
        // directly.
        this.holidays_list = holidays_list;
    }


    public String getAddress() {
        return address;
    }

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public Time getClosing() {
        return closing;
    }

    /**
     * Joins the full day names with the localized "and" string, so days A, B and C give "A and B
     * and C", and an empty list gives "". The separator depends on whether the text built so far
     * is empty, so if the first name is empty, no separator goes before the second name.
     */
    public String getConcatenatedHolidays(Context context) {
        String holidays = "";
        for (Day day : holidays_list) {
            if (!holidays.equals(""))
                holidays += " " + context.getResources().getString(R.string.and) + " ";
            holidays += day.getName();
        }

        return holidays;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    /**
     * Returns a new list of day abbreviations in holiday order, unlike getConcatenatedHolidays,
     * which uses full names; changing the returned list does not touch holidays_list.
     */
    public List<String> getHolidayNames() {
        List<String> names = new ArrayList<>();
        for (Day day : holidays_list)
            names.add(day.getAbbreviation());
        return names;
    }

    public ArrayList<Day> getHolidays_list() {
        return holidays_list;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ArrayList<String> getMobiles() {
        return mobiles;
    }

    public String getMultiple_types() {
        return multiple_types;
    }

    public String getName() {
        return name;
    }

    public Time getOpening() {
        return opening;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public String getTwitter() {
        return twitter;
    }

    public ArrayList<Integer> getTypes() {
        return types;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Keeps the order of the types, so [3, 7] becomes [{id=3}, {id=7}], and an empty types list
     * gives an empty result; each entry is a new HashMap.
     */
    public List<Map<String, Integer>> get_types_map(){
        //One map with an "id" entry per type
        List<Map<String, Integer>> types_map = new ArrayList<>();
        for(int i = 0; i < types.size(); i++){
            Map<String, Integer> m = new HashMap<>();
            m.put("id", types.get(i));
            types_map.add(m);
        }
        return types_map;
    }

    public void print(){
        //Logs all the data of the place
        Log.e("Name", name);
        Log.e("Address", address);
        Log.e("Description", description);
        Log.e("City", city_name + " " + city_id);
        Log.e("Latitude", "" + latitude);
        Log.e("Longitude", "" + longitude);
        Log.e("Email", email);
        Log.e("Facebook", facebook);
        Log.e("Twitter", twitter);
        Log.e("Website", website);
        Log.e("MultipleTypes", multiple_types);
        for(int i = 0; i < types.size(); i++)
            Log.e("Type", "" + String.valueOf(types.get(i)));

        for(String phone : phones)
            Log.e("Phone", phone);
        for(String mob : mobiles)
            Log.e("Mobile", mob);

        for(Day holiday : holidays_list)
            Log.e("Holiday", holiday.getAbbreviation());

        // The hour and minute are formatted through ShamraUtils.formatTime only when the time is
        // set, so a missing time is simply not logged.
        if(opening != null)
            Log.e("Opening", ShamraUtils.formatTime(opening.getHour(), opening.getMinute()));
        if(closing != null)
            Log.e("Closing", ShamraUtils.formatTime(closing.getHour(), closing.getMinute()));

    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setClosing(Time closing) {
        this.closing = closing;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setHolidays_list(ArrayList<Day> holidays_list) {
        this.holidays_list = holidays_list;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobiles(ArrayList<String> mobiles) {
        this.mobiles = mobiles;
    }

    public void setMultiple_types(String multiple_types) {
        this.multiple_types = multiple_types;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpening(Time opening) {
        this.opening = opening;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setTypes(ArrayList<Integer> types) {
        this.types = types;
    }

    /**
     * This is the only way to set user_id, the owner of the place; its name differs from the
     * getter getUser_id.
     */
    public void setUserID(long user_id) {
        this.user_id = user_id;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
