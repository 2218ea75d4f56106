/*
 * Displays one message passed in the intent extras, titled either as an app update with a list of
 * link rows or as a plain message. onCreate reads the optional message, urls and category extras
 * over their empty defaults and then calls loadData. attachViews must run before loadData, because
 * loadData writes into the views it binds. A Firebase Analytics instance is created last and used
 * in onStart to log the screen.
 */
package com.quavonia.shamra.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavonia.shamra.R;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class NotificationActivity extends Activity {

    private TextView tv_title, tv_description;
    /**
     * These string fields keep their empty defaults when an extra is absent, and an empty category
     * falls through to the plain-message branch.
     */
    private String message = "";
    private LinearLayout layout_urls;
    /**
     * A comma-separated list of links, used only when category is update.
     */
    private String urls = "";
    private String category = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    private void attachViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        tv_title = findViewById(R.id.notification_title_tv);
        tv_description = findViewById(R.id.notification_description_tv);
        layout_urls = findViewById(R.id.notification_urls_layout);
    }

    private void loadData() {
        // Only the exact, case-sensitive string update selects the update layout; any other value,
        // including empty, shows the message title and hides the link area.
        if (category.equals("update")) {
            tv_title.setText(getResources().getString(R.string.app_update));
            layout_urls.setVisibility(View.VISIBLE);
            // For example, urls "a,b" become two link rows appended to layout_urls by addLinkItem.
            List<String> urls_list = ShamraUtils.splitToList(urls, ",");
            for (String url : urls_list) {
                ShamraUtils.addLinkItem(NotificationActivity.this, layout_urls, url);
            }
        } else {
            tv_title.setText(getResources().getString(R.string.app_message));
            layout_urls.setVisibility(View.GONE);
        }
        tv_description.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        attachViews();
        Bundle extras = getIntent().getExtras();
        // getExtras is null for an intent launched without extras, so this screen must be started
        // with a bundle.
        if (extras.containsKey("message")) {
            message = extras.getString("message");
        }
        if (extras.containsKey("urls")) {
            urls = extras.getString("urls");
        }
        if (extras.containsKey("category")) {
            category = extras.getString("category");
        }
        loadData();
        // A setup failure is only printed, which leaves mFirebaseAnalytics null when onStart
        // passes it to logContentSelect.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShamraUtils.logContentSelect(getClass().getName(), mFirebaseAnalytics);
    }
}
