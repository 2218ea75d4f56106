/*
 * Acts as an invisible relay: it launches a companion app's main screen and then finishes at once,
 * attaching either login data or an acknowledgement flag. init_activity picks the target app from
 * the CHECK and CHAT extras and then fills the outgoing intent from UserPreferences. With CHECK
 * set, it only answers with CHECK_ACK. Otherwise it sends profile fields and a derived key for a
 * logged-in user, or an empty key.
 */
package com.quavonia.shamra.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.quavonia.shamra.R;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

public class SharedActivity extends BaseActivity {
    @Override
    public void hide_spinner() {

    }

    @Override
    public void init_activity() {
        // Defaults are no check and the bazaar target; CHAT changes the target only when CHECK is
        // also present.
        boolean check = false, bazaar = true;
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("CHECK")) {
            check = getIntent().getExtras().getBoolean("CHECK");
            getIntent().getExtras().remove("CHECK");
            if (getIntent().getExtras().containsKey("CHAT")) {
                getIntent().getExtras().remove("CHAT");
                bazaar = false;
            }
        }
        Intent targetIntent = new Intent();
        // Explicit component names are used, so startActivity throws ActivityNotFoundException if
        // the chosen companion app is not installed.
        if (bazaar) targetIntent.setComponent(new ComponentName("com.quavonia.bazaar", "com.quavonia.bazaar.activities.MainActivity"));
        else targetIntent.setComponent(new ComponentName("com.quavonia.shamrachat", "com.quavonia.shamrachat.activities.MainActivity"));
        UserPreferences userPreferences = new UserPreferences(SharedActivity.this);
        if (userPreferences.hasValidUser()) {
            String android_id = ShamraUtils.getAndroidId(SharedActivity.this);
            user = userPreferences.loadUser();
            // Key handed to the companion app: device id followed by the user's credential, Base64-encoded
            String shamraKey = android_id + (user.isSocial() ? user.getKey() : user.getPassword());
            // NO_WRAP keeps the encoded key on one line with no trailing newline; getBytes uses
            // the platform default charset, which is UTF-8 on Android.
            shamraKey = Base64.encodeToString(shamraKey.getBytes(), Base64.NO_WRAP);
            // Check mode only reports whether the stored user is logged in, and no profile data or
            // key is attached.
            if (check) {
                if (user.isLogged()) {
                    targetIntent.putExtra("CHECK_ACK", true);
                } else {
                    targetIntent.putExtra("CHECK_ACK", false);
                }
                Log.e("CHAT", "true");
            } else {
                if (user.isLogged()) {
                    targetIntent.putExtra("SHAMRA_SOCIAL", user.isSocial());
                    targetIntent.putExtra("SHAMRA_USERNAME", user.getUsername());
                    // The full name joins first and last name with one space, so first A and last
                    // B give "A B".
                    targetIntent.putExtra("SHAMRA_FULLNAME", user.getFirst_name() + " " + user.getLast_name());
                    targetIntent.putExtra("SHAMRA_LOGO", user.getImage());
                    targetIntent.putExtra("SHAMRA_NETWORK", user.getNetwork());
                    targetIntent.putExtra("SHAMRA_KEY", shamraKey);
                } else {
                    // A stored but logged-out user gets an empty key, the same answer as having no
                    // valid user at all.
                    targetIntent.putExtra("SHAMRA_KEY", "");
                }
            }
        } else {
            if (check) {
                targetIntent.putExtra("CHECK_ACK", false);
            } else {
                targetIntent.putExtra("SHAMRA_KEY", "");
            }
        }
        // Finishes right after launching, so this relay never stays on the back stack.
        startActivity(targetIntent);
        finish();
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_views() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void load_background() {

    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_shared);
    }
}
