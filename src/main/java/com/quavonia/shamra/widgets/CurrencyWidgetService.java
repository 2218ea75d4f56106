/*
 * Supplies the widget list: the system passes in the per-widget intent from showCurrencies, and
 * each call returns a new CurrencyWidgetFactory built from that intent.
 */
package com.quavonia.shamra.widgets;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

/**
 * CurrencyWidgetService to display recyclerView in Widget
 */
public class CurrencyWidgetService extends RemoteViewsService {
    String logTag = "RemoteViewsFactory";

    @Override
    public void onCreate() {
        Log.d(logTag, "Start");
        super.onCreate();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(logTag, "test 2");
        return new CurrencyWidgetFactory(getApplicationContext(), intent);
    }
}
