/*
 * Stores a User field by field in the private SharedPreferences file "USER_DATA" and rebuilds it
 * with defaults for missing keys. saveUser writes every field, setLoggedIn flips only the login
 * flag, and hasValidUser loads the stored user and checks that it has a username and a non-zero
 * id.
 */
package com.quavonia.shamra.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.User;

public class UserPreferences {

    private Context context;
    private SharedPreferences preferences;


    public UserPreferences(Context context) {
        this.context = context;
        // With MODE_PRIVATE, the preferences file is readable only by this app.
        preferences = this.context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Never returns null. Missing keys give 0, "" or false, except PREFERRED_CITY, which falls
     * back to the default_prefered_city resource, and PASS_CHANGE, which falls back to "off".
     * Values are passed by position, so their order must match User's constructor.
     */
    public User loadUser() {

        User user = new User(preferences.getLong("ID", 0)
                , preferences.getString("USERNAME", "")
                , preferences.getString("PASSWORD", "")
                , preferences.getString("EMAIL", "")
                , preferences.getString("FIRSTNAME", "")
                , preferences.getString("LASTNAME", "")
                , preferences.getString("GENDER", "")
                , preferences.getString("BIRTHDATE", "")
                , preferences.getString("PHONE", "")
                , preferences.getString("CITY", "")
                , preferences.getString("PREFERRED_CITY", context.getResources().getString(R.string.default_prefered_city))
                , preferences.getBoolean("REMEMBERED", false)
                , preferences.getBoolean("LOGGED", false)
                , preferences.getString("IMAGE", "")
                , preferences.getBoolean("NOTIFICATION", false)
                , preferences.getBoolean("IS_CUSTOMER", false));
        user.setSalt(preferences.getString("SALT", ""));
        user.setKey(preferences.getString("USER_KEY", ""));
        user.setSocial(preferences.getBoolean("SOCIAL", false));
        user.setNetwork(preferences.getString("NETWORK", ""));
        user.setChat_token(preferences.getString("CHAT_TOKEN", ""));
        user.setPass_change(preferences.getString("PASS_CHANGE", "off"));

        return user;
    }

    public void saveUser(User user) {

        SharedPreferences.Editor editor;

        editor = preferences.edit();

        editor.putLong("ID", user.getId());
        editor.putString("USERNAME", user.getUsername());
        editor.putString("PASSWORD", user.getPassword());
        editor.putString("EMAIL", user.getEmail());
        editor.putString("FIRSTNAME", user.getFirst_name());
        editor.putString("LASTNAME", user.getLast_name());
        editor.putString("GENDER", user.getGender());
        editor.putString("PHONE", user.getPhone());
        // A null city stores getOtherCityInfo() instead. If that is null too, putString(null)
        // removes the key, and loadUser then reads "".
        String cityStr = null == user.getCity() ? user.getOtherCityInfo() : user.getCity();
        editor.putString("CITY", cityStr);
        String birthday = user.getBirth_date();
        // Longer values are cut to their first 10 characters, so a 19-character value keeps only
        // its first 10.
        if (null != birthday && (birthday.length() > 10)) {
            birthday = birthday.substring(0, 10);
        }
        editor.putString("BIRTHDATE", birthday);
        editor.putBoolean("REMEMBERED", user.isRemembered());
        editor.putBoolean("LOGGED", user.isLogged());
        editor.putString("IMAGE", user.getImage());
        editor.putString("SALT", user.getSalt());
        editor.putString("PREFERRED_CITY", user.getPreferredCity());
        editor.putBoolean("NOTIFICATION", user.isNotification());
        editor.putBoolean("IS_CUSTOMER", user.isCustomer());
        editor.putBoolean("SOCIAL", user.isSocial());
        editor.putString("USER_KEY", user.getKey());
        editor.putString("NETWORK", user.getNetwork());
        editor.putString("CHAT_TOKEN", user.getChat_token());
        editor.putString("PASS_CHANGE", user.getPass_change());
        // commit writes synchronously and blocks until the data is on disk, unlike apply.
        editor.commit();

    }

    public void setLoggedIn(boolean logged) {

        SharedPreferences.Editor editor;

        editor = preferences.edit();

        // Only LOGGED changes; every other stored field keeps its value.
        editor.putBoolean("LOGGED", logged);
        editor.commit();
    }

    public boolean hasValidUser() {
        User user = loadUser();
        // loadUser always builds a User, so the null check never fires. An empty store yields
        // username "" and id 0, and either one fails this test.
        return !(user == null || user.getUsername() == null || user.getUsername().equals("") || user.getId() == 0);
    }
}
