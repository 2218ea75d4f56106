/*
 * Keeps the home-screen currency widgets filled with exchange rates. updateWidgets is the main
 * path: it loads a user, then fetchCurrencies requests the rates off the main thread and merges
 * today's and yesterday's values into one sorted list. That list is stored once as shared data and
 * once per widget id, and each widget is redrawn. A widget with no stored data and a failed
 * request gets a retry button. Its broadcast returns through onReceive, which shows the loading
 * layout and runs the whole update again. The static user and the static subscription container
 * are shared by every provider instance.
 */
package com.quavonia.shamra.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Currency;
import com.quavonia.shamra.data.CurrencyFull;
import com.quavonia.shamra.data.CurrencyResult;
import com.quavonia.shamra.data.CurrencyValues;
import com.quavonia.shamra.data.CurrencyWidgetData;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides CurrencyAppWidgetProvider Widget
 */
public class CurrencyAppWidgetProvider extends AppWidgetProvider {

    /**
     * Set by loadUser and read by updateWidgets; it is static because the system can deliver each
     * widget broadcast to a new provider instance.
     */
    private static User currentUser;
    private int retryCount = 2;
    /**
     * Static so that a fetch started by one broadcast can be cancelled by a later one, even when a
     * different provider instance handles it.
     */
    private static CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * load the current user, falling back to a lazy user
     *
     * @param context context
     */
    private void loadUser(Context context) {
        // A stored user that exists but is not logged in is treated the same as having no stored
        // user, and both cases fall back to a lazy user.
        UserPreferences prefs = new UserPreferences(context);
        if (prefs.hasValidUser()) {
            User user = prefs.loadUser();
            if (user.isLogged())
                currentUser = user;
            else
                currentUser = ShamraUtils.createLazyUser(context);

        } else
            currentUser = ShamraUtils.createLazyUser(context);
    }

    /**
     * refresh widget if the widget id is set
     *
     * @param context     context
     * @param appWidgetManager the widget manager
     * @param widgetId    widget id
     */
    public static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // An unset id draws nothing.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Only redraws the list layout and points it at the list service; it starts no network
            // request.
            showCurrencies(context, appWidgetManager, widgetId);
        }
    }

    /**
     * fetch the currency data
     *
     * @param user         current user
     * @param context      context
     * @param appWidgetManager the widget manager
     * @param appWidgetIds appWidgets_Id
     */
    private void fetchCurrencies(final User user, final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // A new authenticated client is built for every fetch, from the given user and the
        // protocol that ShamraUtils reports.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class);

        Observable<CurrencyResult> observable = api.getCurrency();
        // Each fetch refreshes every widget, so an earlier one still held here is released.
        subscriptions.clear();
        // The request runs on an IO thread and the callbacks run on the main thread, so
        // handleResult and onFailed never block the caller of updateWidgets.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CurrencyResult>(context) {
                    // A null result is handled like a failed request: widgets keep their stored
                    // list if they have one, and show the failed layout otherwise.
                    public void handleResult(CurrencyResult result) {
                        if (result != null) {
                            List<CurrencyFull> currencyData = new ArrayList<CurrencyFull>();
                            if (result.getRatesToday() != null && result.getCurrencies() != null) {
                                // For each of today's rates, the first currency with the same id
                                // supplies the names and type. A rate with no matching currency is
                                // dropped. For example, today ids [1, 2] and currencies [1] give a
                                // list holding only currency 1.
                                for (CurrencyValues r : result.getRatesToday()) {
                                    CurrencyFull data = null;
                                    for (Currency c : result.getCurrencies()) {
                                        if (c.getId() == r.getId()) {
                                            data = new CurrencyFull(c.getId(), c.getType(),
                                                    c.getCurrency_name_ar(), c.getCurrency_name_en(),
                                                    c.getCurrency_abv());
                                            data.setCbLowerBand(r.getCbLowerBand());
                                            data.setCbUpperBand(r.getCbUpperBand());
                                            data.setPmLowerBand(r.getPmLowerBand());
                                            data.setPmUpperBand(r.getPmUpperBand());
                                            break;
                                        }
                                    }
                                    // Yesterday's values are attached only when a currency was
                                    // matched, and only from the first yesterday entry with the
                                    // same id. A currency with no yesterday entry keeps whatever
                                    // previous values CurrencyFull starts with.
                                    if (result.getRatesYesterday() != null) {
                                        for (CurrencyValues currencyHistory : result.getRatesYesterday()) {
                                            if (currencyHistory.getId() == r.getId() && data != null) {
                                                data.setPrev_cbLowerBand(currencyHistory.getCbLowerBand());
                                                data.setPrev_cbUpperBand(currencyHistory.getCbUpperBand());
                                                data.setPrev_pmLowerBand(currencyHistory.getPmLowerBand());
                                                data.setPrev_pmUpperBand(currencyHistory.getPmUpperBand());
                                                break;
                                            }
                                        }
                                    }

                                    if (data != null) {
                                        currencyData.add(data);
                                    }
                                }


                            }
                            // The order comes from CurrencyFull's own comparison, so every widget
                            // shows the same sequence.
                            Collections.sort(currencyData);
                            CurrencyWidgetData cwd = new CurrencyWidgetData();
                            cwd.setCurrencyData(currencyData);
                            //save the latest data as reference for the other widgets
                            CurrencyWidgetData.save(context, cwd);
                            // A widget seen for the first time gets a new stored entry built from
                            // the fresh list. A widget that already has one has it updated from
                            // cwd. In both cases the widget is redrawn afterwards.
                            for (int i = 0; i < appWidgetIds.length; i++) {
                                CurrencyWidgetData storedData = CurrencyWidgetData.load(context, appWidgetIds[i]);
                                if (storedData == null) {
                                    //create new
                                    CurrencyWidgetData preferenceData = new CurrencyWidgetData(appWidgetIds[i], cwd.getCurrencyData());
                                    CurrencyWidgetData.save(context, preferenceData);
                                } else {
                                    storedData.updateData(context, cwd);
                                }

                                CurrencyAppWidgetProvider.showCurrencies(context, appWidgetManager, appWidgetIds[i]);
                            }

                            //update the last update time
                            CurrencyWidgetData.setLastUpdate(context);
                        } else {
                            for (int i = 0; i < appWidgetIds.length; i++) {
                                if (CurrencyWidgetData.load(context, appWidgetIds[i]) == null)
                                    CurrencyAppWidgetProvider.showFailed(context, appWidgetManager, appWidgetIds[i]);
                                else
                                    CurrencyAppWidgetProvider.showCurrencies(context, appWidgetManager, appWidgetIds[i]);

                            }
                            //show cached data where present, otherwise the failed layout
                            CurrencyWidgetData.setLastUpdate(context);
                        }

                    }

                    // Any error reported by ApiSubscriber lands here. It uses the same fallback as
                    // a null result and still records the update time.
                    @Override
                    public void onFailed(int statusCode) {
                        for (int i = 0; i < appWidgetIds.length; i++) {
                            if (CurrencyWidgetData.load(context, appWidgetIds[i]) == null)
                                CurrencyAppWidgetProvider.showFailed(context, appWidgetManager, appWidgetIds[i]);
                            else
                                CurrencyAppWidgetProvider.showCurrencies(context, appWidgetManager, appWidgetIds[i]);

                        }
                        //show cached data where present, otherwise the failed layout
                        CurrencyWidgetData.setLastUpdate(context);
                    }

                    // Successful responses are routed through handleResult so that a null body
                    // takes the same fallback path as a failure.
                    @Override
                    public void onSuccess(CurrencyResult response) {
                        handleResult(response);
                    }

                }));

    }


    /**
     * show the loading
     *
     * @param context     context
     * @param appWidgetManager the widget manager
     */
    private static void showLoading(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        //show the loading layout
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_provider_currency);
        // The failed view is hidden so that a retry click replaces the retry button with the
        // progress view.
        updateViews.setViewVisibility(R.id.ll_progressing, View.VISIBLE);
        updateViews.setViewVisibility(R.id.ll_connection_failed, View.GONE);

        //open the app on click
        Intent clickIntentTemplate = new Intent(context, MainActivity.class);
        // Request code 0 and an intent without extras are shared by all widgets, so every widget
        // reuses one PendingIntent that opens MainActivity.
        PendingIntent clickPendingIntentTemplate = PendingIntent
                .getActivity(context, 0, clickIntentTemplate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.ll_progressing, clickPendingIntentTemplate);


        appWidgetManager.updateAppWidget(widgetId, updateViews);

    }

    /**
     * show connectionfailed layout
     *
     * @param context     context
     * @param appWidgetManager the widget manager
     */
    private static void showFailed(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        //show the connection failed layout
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_provider_currency);
        updateViews.setViewVisibility(R.id.ll_progressing, View.GONE);
        updateViews.setViewVisibility(R.id.ll_connection_failed, View.VISIBLE);
        //the retry button broadcasts an action carrying the widget id
        Intent defineIntent = new Intent(context, CurrencyAppWidgetProvider.class);
        // The widget id goes into the action string rather than an extra. Intents that differ only
        // in extras count as equal for PendingIntent matching, so each widget would otherwise
        // share one retry PendingIntent.
        defineIntent.setAction("com.quavonia.shamra.currencyappwidget.CLICKED_" + String.valueOf(widgetId));
        PendingIntent pendingIntentv = PendingIntent.getBroadcast(context, 0, defineIntent, 0);
        updateViews.setOnClickPendingIntent(R.id.currency_retry_btn, pendingIntentv);
        appWidgetManager.updateAppWidget(widgetId, updateViews);
    }

    /**
     * display the currency
     *
     * @param context     context
     * @param appWidgetManager the widget manager
     */
    private static void showCurrencies(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        // A fresh RemoteViews is built on each call, so each visibility the layout needs is set
        // again rather than kept from an earlier draw.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_provider_currency);
        // create intent for the currency items list
        Intent serviceIntent = new Intent(context, CurrencyWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // make the intent unique per widget
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        updateViews.setRemoteAdapter(R.id.sv_currency_items, serviceIntent);

        //show only the currency list
        updateViews.setViewVisibility(R.id.ll_progressing, View.GONE);
        updateViews.setViewVisibility(R.id.sv_currency_items, View.VISIBLE);
        updateViews.setViewVisibility(R.id.ll_connection_failed, View.GONE);


        //open the app when an item is clicked
        Intent shtIntentTemplate = new Intent(context, MainActivity.class);
        PendingIntent shtPendingIntentTemplate = PendingIntent
                .getActivity(context, 0, shtIntentTemplate,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // List rows cannot carry their own PendingIntents, so this template is combined with the
        // fill-in intent each row supplies.
        updateViews.setPendingIntentTemplate(R.id.sv_currency_items, shtPendingIntentTemplate);


        appWidgetManager.updateAppWidget(widgetId, updateViews);

    }

    /**
     * update widget
     *
     * @param context  context
     * @param appWidgetManager the widget manager
     */
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager) {
        // Every placed instance of this provider is refreshed, not only the widget that triggered
        // the call.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                CurrencyAppWidgetProvider.class));
        loadUser(context);
        fetchCurrencies(currentUser, context, appWidgetManager, appWidgetIds);

    }

    /**
     * Removes each deleted widget's stored data so that stale entries do not pile up for ids that
     * no longer exist.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int id : appWidgetIds) {
            CurrencyWidgetData.delete(context, id);
        }
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        loadUser(context);
    }

    /**
     * use for click of the retry button
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate, onDeleted and
        // onEnabled calls, so only the retry action needs handling here.
        super.onReceive(context, intent);
        if (intent != null) {

            String action = intent.getAction();
            if (action.startsWith("com.quavonia.shamra.currencyappwidget.CLICKED_")) {
                // For example, the action "com.quavonia.shamra.currencyappwidget.CLICKED_17"
                // yields widget id 17.
                int widgetId = Integer
                        .parseInt(action
                                .substring("com.quavonia.shamra.currencyappwidget.CLICKED_"
                                        .length()));
                //get the widget manager
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                //show the user that data is loading, and fetch again
                showLoading(context, appWidgetManager, widgetId);
                // The loading layout appears on the clicked widget only, but the fetch then
                // refreshes every widget of this provider.
                updateWidgets(context, appWidgetManager);

            }
        }

    }

    /**
     * start updating of widget
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Clears the stored update time and the entry stored under id 0, then refetches. The fetch
        // is asynchronous, so this returns before any widget is redrawn.
        CurrencyWidgetData.removeLastUpdate(context);
        CurrencyWidgetData.delete(context, 0);
        updateWidgets(context, appWidgetManager);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
