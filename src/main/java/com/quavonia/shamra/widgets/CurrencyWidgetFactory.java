/*
 * Supplies the rows of a widget's collection view, one per currency in the data stored for that
 * widget. The constructor reads the widget id from the launching intent and loads the stored data
 * once. getCount and getViewAt then read from that snapshot, and the lifecycle callbacks do
 * nothing.
 */
package com.quavonia.shamra.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.CurrencyFull;
import com.quavonia.shamra.data.CurrencyWidgetData;

public class CurrencyWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    private int widgetId;
    private CurrencyWidgetData widgetData;

    public CurrencyWidgetFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no id, and the load below
        // runs with that value.
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        this.widgetData = CurrencyWidgetData.load(context, widgetId);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // With no stored data one row is still reported, and getViewAt returns the bare row layout
        // with no text or click set.
        return widgetData != null ? widgetData.getCurrencyData().size() : 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_currency2);

        if (widgetData != null) {
            CurrencyFull currency = widgetData.getCurrencyData().get(position);
            views.setTextViewText(R.id.currency_card_name_tv, currency.getCurrency_name_ar());
            views.setTextViewText(R.id.currency_item_pm_lower, "" + currency.getPmLowerBand());
            views.setTextViewText(R.id.currency_item_pm_upper, "" + currency.getPmUpperBand());
            views.setTextViewText(R.id.currency_item_cb_lower, "" + currency.getCbLowerBand());
            views.setTextViewText(R.id.currency_item_cb_upper, "" + currency.getCbUpperBand());
            views.setTextViewText(R.id.currency_card_abbreviation_tv, currency.getCurrency_abv());

            // The host merges each row's fill-in intent into the collection's click template. A
            // tap therefore carries the row's getCurrency_name_ar value and the widget id.
            Intent i = new Intent();
            Bundle extras = new Bundle();
            extras.putString("com.quavonia.shamra.CURRENCY_TYPE", currency.getCurrency_name_ar());
            extras.putInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            i.putExtras(extras);

            views.setOnClickFillInIntent(R.id.item_currency, i);
        }
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so a row's id follows its index rather than its currency.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
