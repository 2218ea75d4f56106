/*
 * Shows the terms page in a WebView with a progress bar that follows the page load, or a toast
 * when there is no network. onCreate binds the views, and loadData reads the TYPE extra, enables
 * JavaScript and attaches WebClient before the load starts. The stored TYPE later decides whether
 * going back plays a custom transition.
 */
package com.quavonia.shamra.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavonia.shamra.R;
import com.quavonia.shamra.tools.ShamraUtils;

public class PolicyActivity extends Activity {
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set from the TYPE extra in loadData; a missing key makes getString return null there, and
     * onBackPressed compares this value.
     */
    private String type = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    private void attachViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        progressBar = findViewById(R.id.policy_prgrs);
        webView = findViewById(R.id.policy_web_view);
    }

    private void loadData(){
        type = getIntent().getExtras().getString("TYPE");
        // The bar uses a 0 to 100 scale to match the percentage that onProgressChanged delivers.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client is attached before loadUrl so the first progress callbacks already
        // reach the bar.
        webView.setWebChromeClient(new WebClient());
        if (ShamraUtils.isNetworkAvailable(PolicyActivity.this)) {
            // The scheme comes from getProtocol and is prefixed to a fixed host and path; offline,
            // no page is requested at all.
            webView.loadUrl(ShamraUtils.getProtocol(getApplicationContext()) + "app.example/terms?ref=mobile");
        }
        else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only TYPE equal to ANIMATION overrides the closing transition, and it is set after
        // super.onBackPressed so it applies to that finish.
        if (type.equals("ANIMATION")) {
            overridePendingTransition(R.anim.retuned, R.anim.current);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        attachViews();
        loadData();
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class WebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShamraUtils.logContentSelect(getClass().getName(), mFirebaseAnalytics);
    }
}
