/*
 * Stand-in for the FinestWebView library's screen (see FinestWebView): a title bar with the page's
 * address over a WebView that loads it, coloured and set up from the builder's options.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FinestWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        Bundle options = getIntent().getBundleExtra(EXTRA_OPTIONS);
        if (options == null)
            options = new Bundle();

        // Only the rtl, toolbarColor, urlColorRes, urlFont, javaScript and domStorage options are
        // read. Unlike the library's screen, this one has no menu, progress bar or swipe refresh.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.getBoolean("rtl"))
            root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView urlView = new TextView(this);
        urlView.setText(url);
        urlView.setPadding(24, 24, 24, 24);
        urlView.setBackgroundColor(options.getInt("toolbarColor", 0xFF303F9F));
        urlView.setTextColor(options.containsKey("urlColorRes")
                ? getResources().getColor(options.getInt("urlColorRes")) : 0xFFFFFFFF);
        String font = options.getString("urlFont");
        if (font != null) {
            try {
                urlView.setTypeface(Typeface.createFromAsset(getAssets(), font));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        root.addView(urlView);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(options.getBoolean("javaScript"));
        webView.getSettings().setDomStorageEnabled(options.getBoolean("domStorage"));
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(url);
    }
}
