/*
 * Shows one web address in a WebView with a progress bar and a retry button. init_views looks the
 * three views up on the parent activity. init_fragment then configures the WebView, installs a
 * progress client and a navigation client chosen by platform level, and calls load, so setURL must
 * run before it. Links ending in listed video extensions are handed to another app. Back presses
 * walk history past about:blank entries, and teardown destroys the WebView and nulls the field.
 */
package com.quavonia.shamra.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.HitsData;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

public class WebFragment extends BaseFragment implements View.OnClickListener
{
    private ProgressBar progressBar;
    private ImageView btn_retry;
    private WebView webView;
    private String url;
    /**
     * Forwards page progress (0 to 100) to the bar and marks the shared hits_data as successful
     * once a page is under way.
     */
    private class WebClient extends WebChromeClient
    {
        public void onProgressChanged(WebView webview, int i)
        {
            progressBar.setProgress(i);
            // A report of 9 leaves hits_data alone. Every report of 10 or more sets success again,
            // so it is set several times per page.
            if (i >= 10) {
                if (hits_data != null) {
                    hits_data.setSuccess(true);
                }
            }
            super.onProgressChanged(webview, i);
        }

    }
    /**
     * Static, so every WebFragment instance shares it. While it is null, progress reports record
     * nothing.
     */
    public static HitsData hits_data = null;


    private void load() {
        btn_retry.setVisibility(View.GONE);
        progressBar.setProgress(0);
        if (ShamraUtils.isNetworkAvailable(parent)) {
            ShamraUtils.clearWebView(webView);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            webView.loadUrl(url);
        } else {
            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            btn_retry.setVisibility(View.VISIBLE);
        }
    }


    public void cancel() {

    }

    public void change_user(User newUser) {

    }

    /**
     * Clears the cache including disk files, removes child views and destroys the WebView. It then
     * nulls the field so the null checks in onDestroyView and onResume skip it; a second call only
     * assigns null again.
     */
    public void destroy_webview() {
        if(webView!=null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        webView=null;
    }

    // Steps back to the nearest history entry that is not about:blank
    public boolean goBack() {
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if (mWebBackForwardList != null) {
            // Tries offsets -1, -2, … while the WebView can move that far, reading each entry at
            // current index plus offset. Example: history [A, about:blank, about:blank] at index
            // 2; -1 hits blank, -2 hits A, so it moves back two. It returns false after moving.
            // With no such entry or no list, it clears the cache and returns true.
            for (int i = -1; webView.canGoBackOrForward(i); --i) {

                if(!mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + i).getUrl().equals("about:blank")) {
                    webView.goBackOrForward(i);
                    Log.e("tag","first non empty"+mWebBackForwardList.getItemAtIndex(-i).getUrl());
                    return false;
                }
            }

        }
        webView.clearCache(true);
        return true;
    }

    /**
     * The retry button is the only view wired here; its taps reach onClick.
     */
    public void init_events() {
        btn_retry.setOnClickListener(this);
    }

    /**
     * Needs init_views first, because it dereferences progressBar and webView. Max 100 matches the
     * 0 to 100 range WebChromeClient reports.
     */
    public void init_fragment(Bundle savedInstanceState) {

        progressBar.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The plugin setting is applied only on API 17 and below.
        if(Build.VERSION.SDK_INT<=17){
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.setWebChromeClient(new WebClient());
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            // API 21 and up gets the WebResourceRequest overloads, and older devices get the
            // string overloads below. The two clients carry the same video-link logic and must be
            // changed together.
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // After the page itself fails to load the view is cleared and retry is
                    // shown; a failed image or script leaves the page. Tapping retry calls load()
                    // again.
                    if (request.isForMainFrame()) {
                        ShamraUtils.clearWebView(webView);
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                }
                // Every finished page empties the cache, on top of the LOAD_NO_CACHE mode set
                // above.
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    webView.clearCache(true);
                }
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    boolean handled = false;
                    String url = request.getUrl().toString();
                    // Only the very end of the URL is tested, so "clip.mpg?x=1" falls to the
                    // WebView branch.
                    if(url.endsWith(".movie")||url.endsWith(".avi")||url.endsWith(".wmv")||url.endsWith(".m4u")||url.endsWith(".mxu")||url.endsWith(".mov")||url.endsWith(".qt")||url.endsWith(".mpeg")||url.endsWith(".mpg")||url.endsWith(".mpe")||url.endsWith(".abs")){
                        Log.e("URLURL",url);

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            handled = true;        // handled by an external player
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.no_video_app),Toast.LENGTH_LONG).show();
                            webView.loadUrl(url);        // Unable to handle intent - continue with loading
                        }
                    }
                    else{

                        webView.loadUrl(url);


                    }


                    return handled;
                }
            });
        } else
        {

            webView.setWebViewClient(new WebViewClient()
            {

                // This overload gives no request to test, so every reported error clears the view
                // and shows retry.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    ShamraUtils.clearWebView(webView);
                    btn_retry.setVisibility(View.VISIBLE);
                }
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    webView.clearCache(true);
                }


                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    boolean handled = false;
                    if(url.endsWith(".movie")||url.endsWith(".avi")||url.endsWith(".wmv")||url.endsWith(".m4u")||url.endsWith(".mxu")||url.endsWith(".mov")||url.endsWith(".qt")||url.endsWith(".mpeg")||url.endsWith(".mpg")||url.endsWith(".mpe")||url.endsWith(".abs")){
                        Log.e("URLURL",url);

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            handled = true;        // handled by an external player
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(parent.getApplicationContext(),parent.getResources().getString(R.string.no_video_app),Toast.LENGTH_LONG).show();
                            webView.loadUrl(url);        // Unable to handle intent - continue with loading
                        }
                    }
                    else{

                        webView.loadUrl(url);


                    }


                    return handled;
                }
            });

        }
        load();
    }

    /**
     * Calls super first, then looks the views up on the parent activity rather than on the
     * inflated fragment view.
     */
    public void init_views() {
        super.init_views();
        progressBar = (ProgressBar) parent.findViewById(R.id.web_prgrs);
        webView = (WebView) parent.findViewById(R.id.web_view);
        btn_retry =(ImageView) parent.findViewById(R.id.web_retry_btn);
    }

    /**
     * Only the retry button is handled, and it re-runs load with the stored url.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_retry_btn:
                load();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_web, viewGroup,false);
    }

    /**
     * After onDestroyView has run, webView is already null here, so this pass only re-assigns
     * null.
     */
    public void onDestroy() {
        super.onDestroy();
        destroy_webview();
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            destroy_webview();
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the WebView only if teardown has not yet nulled it.
     */
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Returns goBack's result: false when history moved, true when there was nowhere to go.
     */
    public boolean on_back_pressed() {
        return goBack();
    }

    /**
     * Must be called before init_fragment, which calls load and reads this value.
     */
    public void setURL(String url) {
        this.url = url;
    }
}
