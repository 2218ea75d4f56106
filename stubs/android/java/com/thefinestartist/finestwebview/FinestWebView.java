/*
 * Stand-in for the FinestWebView library's builder, which no registry here serves. Written for
 * this project from its one caller (ShamraUtils.openWebPage): it keeps the options that caller
 * sets and opens the given page in FinestWebViewActivity, a plain WebView screen.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private final Bundle options = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        private Builder put(String key, boolean value) { options.putBoolean(key, value); return this; }
        private Builder put(String key, int value) { options.putInt(key, value); return this; }
        private Builder put(String key, String value) { options.putString(key, value); return this; }

        public Builder webViewJavaScriptEnabled(boolean enabled) { return put("javaScript", enabled); }
        public Builder webViewDomStorageEnabled(boolean enabled) { return put("domStorage", enabled); }
        public Builder rtl(boolean rtl) { return put("rtl", rtl); }
        public Builder showSwipeRefreshLayout(boolean show) { return put("swipeRefresh", show); }
        public Builder showProgressBar(boolean show) { return put("progressBar", show); }
        public Builder statusBarColor(int color) { return put("statusBarColor", color); }
        public Builder toolbarColor(int color) { return put("toolbarColor", color); }
        public Builder urlColorRes(int res) { return put("urlColorRes", res); }
        public Builder titleColorRes(int res) { return put("titleColorRes", res); }
        public Builder iconDefaultColorRes(int res) { return put("iconDefaultColorRes", res); }
        public Builder iconDisabledColorRes(int res) { return put("iconDisabledColorRes", res); }
        public Builder iconPressedColorRes(int res) { return put("iconPressedColorRes", res); }
        public Builder stringResRefresh(int res) { return put("refresh", res); }
        public Builder stringResShareVia(int res) { return put("shareVia", res); }
        public Builder stringResCopyLink(int res) { return put("copyLink", res); }
        public Builder stringResOpenWith(int res) { return put("openWith", res); }
        public Builder stringResFind(int res) { return put("find", res); }
        public Builder stringResCopiedToClipboard(int res) { return put("copied", res); }
        public Builder menuTextGravity(int gravity) { return put("menuTextGravity", gravity); }
        public Builder titleFont(String font) { return put("titleFont", font); }
        public Builder urlFont(String font) { return put("urlFont", font); }
        public Builder menuTextFont(String font) { return put("menuTextFont", font); }

        public Builder swipeRefreshColors(int[] colors) {
            options.putIntArray("swipeRefreshColors", colors);
            return this;
        }

        /** Opens url in FinestWebViewActivity with the options set so far. */
        public void show(String url) {
            Intent intent = new Intent(context, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_URL, url);
            intent.putExtra(FinestWebViewActivity.EXTRA_OPTIONS, options);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
