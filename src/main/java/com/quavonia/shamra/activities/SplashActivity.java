/*
 * Forwards straight to MainActivity and passes an optional Goto extra through the static
 * MainActivity.setGoTo instead of through the intent.
 */
package com.quavonia.shamra.activities;

import android.content.Intent;

import com.quavonia.shamra.R;
import com.quavonia.shamra.tools.BaseActivity;

public class SplashActivity extends BaseActivity {

    private String go_to = "";

    private void startNextActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // The target is handed over before the launch and the local copy is then reset; when there
        // is no Goto extra, the empty default is passed.
        MainActivity.setGoTo(go_to);
        go_to = "";
        startActivity(intent);
        finish();
    }

    @Override
    public void hide_spinner() {

    }

    @Override
    public void init_activity() {
        if (getIntent().hasExtra("Goto"))
            go_to = getIntent().getStringExtra("Goto");
        startNextActivity();
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_views() {

    }

    @Override
    public void load_background() {

    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_splash);
    }
}
