/*
 * Runs the currency, weather and translation features end to end, through MainActivity, through
 * app widgets hosted by Robolectric's ShadowAppWidgetManager, and through the server object from
 * AppTest. Each test starts the app or adds a widget, acts on views, and then polls until
 * background results reach the views, the database, the widget's views or the server's stored
 * records. Private helpers read text from views, find a view by its type, open a widget's
 * configure screen with its id, advance timers while waiting, and pull a widget row's fill-in
 * intent so that a tap can be replayed. Widget tests follow a fixed order: create the widget,
 * configure it, then read host.getViewFor.
 */
package com.quavonia.shamra;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.R.id;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;
import com.quavonia.shamra.activities.ConfigureCurrencyWidgetActivity;
import com.quavonia.shamra.activities.ConfigureWeatherWidgetActivity;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.WeatherWidgetData;
import com.quavonia.shamra.dialogs.CurrencyDialog;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.dialogs.SimilarTranslationDialog;
import com.quavonia.shamra.dialogs.SuggestionDialog;
import com.quavonia.shamra.fragments.PagedCurrenciesFragment;
import com.quavonia.shamra.fragments.TranslatorMainFragment;
import com.quavonia.shamra.fragments.WeatherFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.widgets.CurrencyAppWidgetProvider;
import com.quavonia.shamra.widgets.CurrencyWidgetService;
import com.quavonia.shamra.widgets.WeatherWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Currency prices and widget, weather and widget, translation. */
public class UtilityJobsTest extends AppTest {

    /**
     * Calls the activity's drawer callback directly instead of tapping the drawer. Only the item
     * id matters; the other DrawerItem arguments are left empty, false, null and 0. idle() then
     * lets the screen change run before the caller checks it.
     */
    private void openDrawerItem(int itemId) {
        main.onDrawerItemSelected(null, new DrawerItem(itemId, "", false, null, 0), 0);
        idle();
    }

    /**
     * Casts the view it finds to TextView, so viewId must name a TextView under root; if the view
     * is absent the call fails with a NullPointerException.
     */
    private static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /**
     * Searches the whole decor view of the window, so it also finds views outside the current
     * fragment, such as the toolbar and the snackbar text.
     */
    private String text(int viewId) {
        return text(main.getWindow().getDecorView(), viewId);
    }

    /**
     * Passes the list through layOut before asking for the holder, because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private static String rowText(RecyclerView rv, int position, int viewId) {
        return text(layOut(rv).findViewHolderForAdapterPosition(position).itemView, viewId);
    }

    /**
     * Searches depth first in pre-order: it returns root itself when root has the type, otherwise
     * the first match among the children in index order, or null when nothing matches. The tests
     * use it to reach a dialog's ListView, which they know only by type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The widget host opens a widget's configure screen with the widget's id. */
    private static <T extends Activity> ActivityController<T> configure(Class<T> type, int widgetId) {
        // setup() takes the activity through create, start and resume, so its views are ready by
        // the time the caller reads them.
        return Robolectric.buildActivity(type, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
    }

    /** Like waitUntil, letting the app's timers (postDelayed) run as time passes. */
    private static void waitWithTimers(String what, Callable<Boolean> condition) {
        waitUntil(what, () -> {
            // Each poll first moves the main looper's clock forward by 500 ms, which runs any
            // postDelayed task due in that span, and only then checks the condition. A screen that
            // re-checks every 500 ms therefore gets one more try per poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }

    /** The fill-in intent of a widget list row, which the host merges into the list's template on a tap. */
    private static Intent fillInOf(RemoteViews row) throws Exception {
        // Reads the private mActions list of RemoteViews by reflection. For each action it scans
        // the declared fields for the first value that is a RemoteResponse and returns that
        // response's mFillIntent. Only the first response found is used, and the method returns
        // null when no action holds one.
        Field actions = RemoteViews.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        for (Object action : (List<?>) actions.get(row)) {
            for (Field f : action.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object response = f.get(action);
                if (response instanceof RemoteViews.RemoteResponse) {
                    Field fill = RemoteViews.RemoteResponse.class.getDeclaredField("mFillIntent");
                    fill.setAccessible(true);
                    return (Intent) fill.get(response);
                }
            }
        }
        return null;
    }

    /**
     * The city list (DB Cities) the weather screens pick from: each start of the app updates four
     * reference lists, and the cities come after the first four, so on the second start.
     */
    private void startAppWithCities() {
        startApp();
        waitUntil("the first lists", () -> {
            // Each poll opens its own database handle and closes it again, so every openDatabase
            // call is paired with closeDatabase.
            SQLiteDatabase db = DatabaseManager.openDatabase(main);
            // A last-update value for VideoTypes other than "1" is taken to mean the first start
            // has stored its lists.
            boolean filled = !"1".equals(ShamraDatabaseUtils.getLastUpdate(db, "VideoTypes"));
            DatabaseManager.closeDatabase(db);
            return filled;
        });
        // The second start is made only after the wait above; the wait below ends once getCities
        // returns a non-empty list.
        startApp();
        waitUntil("the cities", () -> {
            SQLiteDatabase db = DatabaseManager.openDatabase(main);
            boolean filled = !ShamraDatabaseUtils.getCities(db).isEmpty();
            DatabaseManager.closeDatabase(db);
            return filled;
        });
    }

    private String sp() {
        // This is the unit suffix that price cells show after the number, with a leading space;
        // for example, the first currency's low price reads "13382" followed by it.
        return " " + main.getString(R.string.sp);
    }

    // ------------------------------------------------------------------ currency prices

    @Test
    public void currencyPricesByRateTypeAndHistoryChart() {
        startApp();
        openDrawerItem(19);
        assertTrue(shown() instanceof PagedCurrenciesFragment);
        final RecyclerView list = view(R.id.recycler);
        // Right after the screen opens the adapter may still be null, so the wait checks for null
        // before it checks the row count.
        waitUntil("the rates", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // the market (pm) bands first, then the central bank's from the toolbar spinner
        assertEquals("US dollar", rowText(list, 0, R.id.currency_card_name_tv));
        assertEquals("13382" + sp(), rowText(list, 0, R.id.currency_card_low_tv));
        ((Spinner) view(R.id.toolbar_spinner)).setSelection(1);
        // idle() lets the spinner's selection reload the rows, and the first row's low price
        // changes from 13382 to 13120.
        idle();
        assertEquals("13120" + sp(), rowText(list, 0, R.id.currency_card_low_tv));

        // the toolbar toggle shows the metals, and back
        TextView toggle = view(R.id.toolbar_currency_btn);
        assertEquals(main.getString(R.string.toolbar_metals), toggle.getText().toString());
        // The first click swaps the list to a single metal row and changes the label to
        // currencies. The second click restores the currencies before the card is tapped.
        toggle.performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gold 21 carat (gram)", rowText(list, 0, R.id.currency_card_name_tv));
        assertEquals(main.getString(R.string.toolbar_currencies), toggle.getText().toString());
        toggle.performClick();
        idle();

        // a currency's card opens its history chart in the chosen rate type
        layOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the card shows a CurrencyDialog, taken as the latest dialog. Its chart fills in
        // the background with two series, the lower one first and then the upper one.
        final CurrencyDialog dialog = (CurrencyDialog) ShadowDialog.getLatestDialog();
        final GraphView graph = dialog.findViewById(R.id.currency_details_graph);
        waitUntil("the chart", () -> graph.getSeries().size() == 2);
        Series lower = graph.getSeries().get(0), upper = graph.getSeries().get(1);
        assertEquals(10, lower.getLowestValueX(), 0);
        assertEquals(14, lower.getHighestValueX(), 0);
        assertEquals(13000, lower.getLowestValueY(), 0);
        assertEquals(13251, upper.getHighestValueY(), 0);
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.currency_details_month_tv).endsWith(" 2024"));
    }

    // ------------------------------------------------------------------ currency widget

    /** The factory of the widget's list rows, as the host gets it from CurrencyWidgetService. */
    private static RemoteViewsService.RemoteViewsFactory rowsOf(int widgetId) {
        // The intent carries the widget id, so the factory's rows follow that widget's own setup:
        // two rows after two picks in the configure test, and four in the retry test, where
        // nothing was picked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrencyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        CurrencyWidgetService service = Robolectric.buildService(CurrencyWidgetService.class, intent).create().get();
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(intent);
        // onCreate is called as a host calls it, before getCount or getViewAt. Each call to rowsOf
        // builds a new service and factory, so it reflects what is stored at that moment.
        rows.onCreate();
        return rows;
    }

    @Test
    public void currencyWidgetConfiguredListsChosenCurrenciesAndOpensApp() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        ShadowAppWidgetManager host = shadowOf(manager);
        // the host adds the widget (its update fetches the rates) and opens the configure screen
        int widgetId = host.createWidget(CurrencyAppWidgetProvider.class, R.layout.widget_provider_currency);
        ActivityController<ConfigureCurrencyWidgetActivity> configure = configure(ConfigureCurrencyWidgetActivity.class, widgetId);
        final GridView grid = configure.get().findViewById(R.id.gv_currency);
        // the screen looks every half second for the rates the widget's update has fetched
        waitWithTimers("the currencies to choose", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        // Picks grid positions 0 and 2, and the widget later lists exactly two rows; row 1 is
        // expected to be the second pick.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        configure.get().findViewById(R.id.btn_ok).performClick();
        idle();
        // The configure screen must report RESULT_OK and finish, which is how the host learns that
        // the widget is configured.
        assertEquals(Activity.RESULT_OK, shadowOf(configure.get()).getResultCode());
        assertTrue(configure.get().isFinishing());

        // the widget's list shows the two chosen currencies
        ListView list = host.getViewFor(widgetId).findViewById(R.id.sv_currency_items);
        assertEquals(View.VISIBLE, list.getVisibility());
        RemoteViewsService.RemoteViewsFactory rows = rowsOf(widgetId);
        assertEquals(2, rows.getCount());
        // apply inflates the RemoteViews into a real view under the widget's list, so its
        // TextViews can be read.
        View row = rows.getViewAt(1).apply(context(), list);
        assertEquals("Turkish lira", text(row, R.id.currency_card_name_tv));
        assertEquals("410.0", text(row, R.id.currency_item_pm_lower));

        // a row opens the app on the currency prices
        ((PendingIntent) list.getTag()).send(context(), 0, fillInOf(rows.getViewAt(1)));
        // Sending the list's PendingIntent template together with the row's fill-in intent merges
        // the row's extras, as a host tap would. The activity started is MainActivity, carrying
        // the currency name in the CURRENCY_TYPE extra.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Turkish lira", open.getStringExtra("com.quavonia.shamra.CURRENCY_TYPE"));
        // Starting main with that exact intent must land on the currency prices screen.
        startMain(open);
        assertTrue(shown() instanceof PagedCurrenciesFragment);
    }

    @Test
    public void currencyWidgetRetriesAfterFailure() {
        // With the server down, the widget's first update fails and shows its connection-failed
        // layout.
        server.setDown(true);
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context()));
        int widgetId = host.createWidget(CurrencyAppWidgetProvider.class, R.layout.widget_provider_currency);
        final View widget = host.getViewFor(widgetId);
        waitUntil("the failed state", () -> widget.findViewById(R.id.ll_connection_failed).getVisibility() == View.VISIBLE);

        server.setDown(false);
        // Retry is tapped once the server is back. Success is judged by the factory listing all
        // four currencies, with the failed and progress layouts gone and the list visible.
        host.getViewFor(widgetId).findViewById(R.id.currency_retry_btn).performClick();
        waitUntil("the rates", () -> rowsOf(widgetId).getCount() == 4);
        assertEquals(View.GONE, host.getViewFor(widgetId).findViewById(R.id.ll_connection_failed).getVisibility());
        assertEquals(View.GONE, host.getViewFor(widgetId).findViewById(R.id.ll_progressing).getVisibility());
        assertEquals(View.VISIBLE, host.getViewFor(widgetId).findViewById(R.id.sv_currency_items).getVisibility());
    }

    // ------------------------------------------------------------------ weather

    private RecyclerView weatherRows() {
        return view(R.id.weather_recycler);
    }

    @Test
    public void weatherForPreferredCityAnotherCityAndCurrentLocation() {
        // The weather screens need stored cities, so the app is started twice before the user logs
        // in.
        startAppWithCities();
        logIn("sami", "sami-pass-1");
        openDrawerItem(20);
        assertTrue(shown() instanceof WeatherFragment);
        // sami's preferred city is Northport
        waitUntil("the weather", () -> text(R.id.weather_day_tv).equals("Monday 20-05-2024"));
        // The day label and the rows fill separately, so the test waits for each one in turn.
        waitUntil("the rows", () -> weatherRows().getAdapter().getItemCount() == 2);
        assertEquals("Northport", text(R.id.weather_city_tv));
        assertEquals("Partly cloudy", rowText(weatherRows(), 0, R.id.weather_card_status));
        assertEquals("24\u00b0", rowText(weatherRows(), 0, R.id.weather_card_degree));
        // After the next-day tap, idle() alone is enough before the new day and status are
        // checked; there is no further wait.
        view(R.id.weather_next_day_btn).performClick();
        idle();
        assertEquals("Tuesday 21-05-2024", text(R.id.weather_day_tv));
        assertEquals("Rain", rowText(weatherRows(), 0, R.id.weather_card_status));

        // another city, picked in the city dialog
        Spinner type = view(R.id.toolbar_spinner);
        // Spinner position 2 opens an AlertDialog that lists the cities. Its ListView is reached
        // with find(), by type.
        type.setSelection(2);
        idle();
        ListView cities = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Southvale", ((City) cities.getAdapter().getItem(2)).getName());
        // Clicking position 2 (id argument 3) picks Southvale. The wait checks the first row's
        // status as well as the count, because the previous city also had two rows.
        cities.performItemClick(null, 2, 3);
        waitUntil("Southvale's weather", () -> weatherRows().getAdapter().getItemCount() == 2
                && rowText(weatherRows(), 0, R.id.weather_card_status).equals("Clear"));
        assertEquals("Southvale", text(R.id.weather_city_tv));
        assertEquals("Monday 20-05-2024", text(R.id.weather_day_tv));

        // the current location: Westhaven is the nearest city
        deviceAt(35.45, 35.95);
        type.setSelection(1);
        idle();
        waitUntil("the weather here", () -> weatherRows().getAdapter().getItemCount() == 2
                && rowText(weatherRows(), 0, R.id.weather_card_status).equals("Windy"));
        assertEquals(View.GONE, view(R.id.weather_city_tv).getVisibility());

        // Eastbrook becomes the preferred city in Settings
        openDrawerItem(5);
        // The city picked in Settings is saved to the user, and the wait polls main.get_user()
        // until it changes. Reopening the weather screen then shows that city.
        view(R.id.settings_preferred_city_btn).performClick();
        cities = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Eastbrook", ((City) cities.getAdapter().getItem(0)).getName());
        cities.performItemClick(null, 0, 0);
        waitUntil("the new preferred city", () -> "Eastbrook".equals(main.get_user().getPreferredCity()));
        openDrawerItem(20);
        waitUntil("Eastbrook's weather", () -> weatherRows().getAdapter().getItemCount() == 2
                && rowText(weatherRows(), 0, R.id.weather_card_status).equals("Rain"));
        assertEquals("Eastbrook", text(R.id.weather_city_tv));
    }

    @Test
    public void weatherOfCityFromSearchCardAndGuestRefusedPreferredCity() {
        startApp();
        ((RadioButton) view(R.id.main_web_radio)).setChecked(true);
        ((EditText) view(R.id.main_search_edit)).setText("Eastbrook");
        // Searches the web for the city name, and the results arrive in search_recycle in the
        // background.
        view(R.id.main_search_btn).performClick();
        idle();
        final RecyclerView hits = view(R.id.search_recycle);
        waitUntil("the weather card", () -> hits.getAdapter() != null && hits.getAdapter().getItemCount() > 0);
        // Taps every row whose view type is 7; the test expects such a tap to open the weather
        // screen for the city it searched.
        for (int i = 0; i < hits.getAdapter().getItemCount(); i++) {
            if (hits.getAdapter().getItemViewType(i) == 7) {
                layOut(hits).findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
        assertTrue(shown() instanceof WeatherFragment);
        waitUntil("Eastbrook's weather", () -> weatherRows().getAdapter().getItemCount() == 2
                && rowText(weatherRows(), 0, R.id.weather_card_status).equals("Rain"));
        assertEquals("Eastbrook", text(R.id.weather_city_tv));

        // a guest may not pick the preferred city: the spinner stays on the city shown
        Spinner type = view(R.id.toolbar_spinner);
        // As a guest, choosing position 0 is refused: the spinner stays at 2 and the rows keep the
        // status of the city shown.
        type.setSelection(0);
        idle();
        assertEquals(2, type.getSelectedItemPosition());
        assertEquals("Rain", rowText(weatherRows(), 0, R.id.weather_card_status));
    }

    // ------------------------------------------------------------------ weather widget

    @Test
    public void weatherWidgetConfiguredShowsCityDaysAndRefreshes() {
        // Cities must already be stored so that the configure spinner can offer Southvale at
        // position 2.
        startAppWithCities();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context()));
        int widgetId = host.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        // idle() lets the widget's first update run before its configure screen opens.
        idle();
        ActivityController<ConfigureWeatherWidgetActivity> configure = configure(ConfigureWeatherWidgetActivity.class, widgetId);
        // a guest gets only "another city"
        assertFalse(configure.get().findViewById(R.id.rb_weather_preferred).isEnabled());
        ((Spinner) configure.get().findViewById(R.id.sp_weather_cities)).setSelection(2);
        // OK stores the widget's settings, and WeatherWidgetData.load reads back Southvale for
        // this widget id.
        configure.get().findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure.get()).getResultCode());
        assertEquals("Southvale", WeatherWidgetData.load(context(), widgetId).getCity_name());

        // Waits for the fetched weather to reach the widget; idle() then runs the remaining work
        // before the city and status are read.
        waitUntil("the widget's weather", () -> text(host.getViewFor(widgetId), R.id.weather_current_day_tv).equals("Monday 20-05-2024"));
        idle();
        assertEquals("Southvale", text(host.getViewFor(widgetId), R.id.city_tv));
        assertEquals("Clear", text(host.getViewFor(widgetId), R.id.weather_day_status_tv));

        // next and previous day, as the widget's arrows send them
        host.getViewFor(widgetId).findViewById(R.id.next_day_layout).performClick();
        waitUntil("the next day", () -> text(host.getViewFor(widgetId), R.id.weather_current_day_tv).equals("Tuesday 21-05-2024"));
        idle();
        assertEquals("Windy", text(host.getViewFor(widgetId), R.id.weather_day_status_tv));
        assertEquals(1, WeatherWidgetData.load(context(), widgetId).getDay());
        host.getViewFor(widgetId).findViewById(R.id.previous_day_layout).performClick();
        waitUntil("the day before", () -> text(host.getViewFor(widgetId), R.id.weather_current_day_tv).equals("Monday 20-05-2024"));
        idle();

        // refresh fetches again and keeps the day shown
        host.getViewFor(widgetId).findViewById(R.id.weather_widget_refresh).performClick();
        // Refresh fetches again; the wait ends when the refresh control is visible once more, and
        // the day shown must not have changed.
        idle();
        waitUntil("the refreshed weather", () -> host.getViewFor(widgetId).findViewById(R.id.weather_widget_refresh).getVisibility() == View.VISIBLE);
        assertEquals("Monday 20-05-2024", text(host.getViewFor(widgetId), R.id.weather_current_day_tv));
    }

    @Test
    public void weatherWidgetWithNoStoredCitiesStaysOnItsConfigureScreen() {
        // The app is started once only, so no cities are stored. OK must then neither finish the
        // activity nor disable the button.
        startApp();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context()));
        int widgetId = host.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        idle();
        // a guest on a first start, before the cities come: "another city" has no city to give
        ActivityController<ConfigureWeatherWidgetActivity> configure = configure(ConfigureWeatherWidgetActivity.class, widgetId);
        configure.get().findViewById(R.id.btn_ok).performClick();
        assertFalse(configure.get().isFinishing());
        assertTrue(configure.get().findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void weatherWidgetRetriesAfterFailure() {
        startApp();
        logIn("sami", "sami-pass-1");
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context()));
        int widgetId = host.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        idle();
        // The server goes down only after the widget is added, so it is the fetch made by
        // confirming the configure screen that fails and shows the error image.
        server.setDown(true);
        ActivityController<ConfigureWeatherWidgetActivity> configure = configure(ConfigureWeatherWidgetActivity.class, widgetId);
        // sami keeps his preferred city
        configure.get().findViewById(R.id.btn_ok).performClick();
        waitUntil("the error state", () -> host.getViewFor(widgetId).findViewById(R.id.weather_image_view).getVisibility() == View.VISIBLE);

        server.setDown(false);
        // Tapping the error image retries. Once that succeeds, the image is hidden and the
        // preferred city's weather is shown.
        host.getViewFor(widgetId).findViewById(R.id.weather_image_view).performClick();
        waitUntil("the widget's weather", () -> text(host.getViewFor(widgetId), R.id.weather_current_day_tv).equals("Monday 20-05-2024"));
        assertEquals("Partly cloudy", text(host.getViewFor(widgetId), R.id.weather_day_status_tv));
        assertEquals(View.GONE, host.getViewFor(widgetId).findViewById(R.id.weather_image_view).getVisibility());
    }

    // ------------------------------------------------------------------ translation

    private void translate(String source) {
        ((EditText) view(R.id.et_source_lang)).setText(source);
        // Runs the pending main-looper work after the tap. The translation can still arrive later,
        // so callers wait on et_to_lang.
        view(R.id.btn_translate).performClick();
        idle();
    }

    /** The translator with the stand-in's languages loaded (Arabic to English kept), set to English to French. */
    private TranslatorMainFragment openTranslator() {
        // Expects four languages, with from at 0 and to at 1 at first. It then sets to, then from,
        // and returns the shown fragment so that callers can reach its snackbar.
        openDrawerItem(29);
        final Spinner from = view(R.id.sp_lang_from), to = view(R.id.sp_lang_to);
        waitUntil("the languages", () -> from.getAdapter().getCount() == 4);
        assertEquals(0, from.getSelectedItemPosition());
        assertEquals(1, to.getSelectedItemPosition());
        to.setSelection(2);
        from.setSelection(1);
        idle();
        return (TranslatorMainFragment) shown();
    }

    @Test
    public void translateSeeSimilarVoteAndSuggest() {
        startApp();
        logIn("sami", "sami-pass-1");
        openTranslator();
        translate("Hello friend");
        waitUntil("the translation", () -> text(R.id.et_to_lang).equals("bonjour ami"));

        // the similar translations, one opened in its dialog
        view(R.id.translation_toggle_btn).performClick();
        // The toggle shows the list of similar translations, and layOut makes its rows reachable.
        // Tapping the second row's text opens a SimilarTranslationDialog holding that alternative.
        RecyclerView similar = layOut(view(R.id.rv_translated_texts));
        assertEquals(2, similar.getAdapter().getItemCount());
        similar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_translated_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SimilarTranslationDialog);
        assertEquals("copain", text(dialog.getWindow().getDecorView(), R.id.et_similar_translation));
        dialog.dismiss();
        // Clicks the toggle a second time before the like and suggest buttons are used.
        view(R.id.translation_toggle_btn).performClick();

        // a vote, then a suggestion, both kept by the stand-in
        view(R.id.translation_like_btn).performClick();
        // The vote is looked for in the server's stored translation_votes text, as JSON containing
        // an up vote.
        waitUntil("the vote", () -> server.stored("translation_votes").contains("\"vote\":\"up\""));
        view(R.id.translation_suggest_btn).performClick();
        SuggestionDialog suggestion = (SuggestionDialog) ShadowDialog.getLatestDialog();
        ((EditText) suggestion.findViewById(R.id.dialog_suggestion_edit)).setText("salut copain");
        suggestion.findViewById(R.id.dialog_suggestion_btn).performClick();
        // The dialog closes once the suggestion has been sent, and only then is the stored
        // suggestion checked.
        waitUntil("the suggestion", () -> !suggestion.isShowing());
        assertTrue(server.stored("translation_suggestions").contains("\"text\":\"salut copain\""));
    }

    @Test
    public void emptyTextIsNotSentAndGuestIsAskedToLogInToVoteOrSuggest() {
        startApp();
        TranslatorMainFragment translator = openTranslator();
        // Takes a snapshot of the server's stored translations and votes, so the test can show
        // that later actions added nothing.
        String translations = server.stored("translations"), votes = server.stored("translation_votes");
        translate("   ");
        // Text of spaces only is refused with the fill_source snackbar, read from the window
        // through the design library's snackbar_text id, and nothing new is stored.
        assertEquals(main.getString(R.string.fill_source), text(id.snackbar_text));
        assertEquals(translations, server.stored("translations"));

        translate("good morning");
        waitUntil("the translation", () -> text(R.id.et_to_lang).equals("bon matin"));
        view(R.id.translation_like_btn).performClick();
        idle();
        // A guest's like shows not_logged on the fragment's own snackbar; suggest opens no
        // SuggestionDialog, and the stored votes stay the same.
        assertEquals(main.getString(R.string.not_logged), snackbarText(translator));
        view(R.id.translation_suggest_btn).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SuggestionDialog);
        assertEquals(votes, server.stored("translation_votes"));

        // the snackbar's action opens the log-in dialog
        translator.snackbar.getView().findViewById(id.snackbar_action).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    private static String snackbarText(TranslatorMainFragment translator) {
        // Reads the text view inside the fragment's own snackbar field, instead of searching the
        // window as text(int) does.
        return text(translator.snackbar.getView(), id.snackbar_text);
    }
}
