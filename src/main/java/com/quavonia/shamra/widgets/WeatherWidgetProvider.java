/*
 * Drives a home-screen weather widget: it schedules a daily refresh, decodes click actions that
 * carry the widget id inside their action string, and draws the widget in one of three states
 * (loading, error, or one day's forecast with navigation). Refreshes go through fetchWeather,
 * which walks an array of widget ids one at a time. For each id it loads the stored settings,
 * picks an API query and shows the loading state, and the response callback saves the list,
 * redraws, and starts the next id. The position, id, data and query inputs in progress live in
 * static fields shared between fetchWeather and those callbacks, and each new request clears the
 * previous one.
 */
package com.quavonia.shamra.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.PartWeather;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.Weather;
import com.quavonia.shamra.data.WeatherWidgetData;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * currentIndex is the position in the id array that fetchWeather is working on; each entry
     * point resets it to 0, and the skip path and response callbacks advance it. currentWidgetId
     * is the id at that position.
     */
    private static int currentWidgetId, currentIndex;
    /**
     * Stored data of the widget being fetched; the response callback writes the new list into it
     * and saves it under currentWidgetId.
     */
    private static WeatherWidgetData widgetData;

    /**
     * Click actions are a prefix followed by the decimal widget id, e.g. nextDay_42, and onReceive
     * gets 42 back by cutting off the prefix's 8 characters.
     */
    public static String nextDayPrefix = "nextDay_";
    public static String previousDayPrefix = "previousDay_";

    public static List<Weather> weatherList;
    /**
     * User handed to the authenticated API client; a widget's stored user replaces it, otherwise
     * the value from an earlier widget or loadUser stays.
     */
    private static User currentUser;

    public static String
            dayClickPrefix = "dayClicked_",
            nightClickPrefix = "nightClicked_",
            retryClickPrefix = "retryClicked_";
    /**
     * Query inputs copied from the current widget's data. For one widget only one of cityName and
     * city is set, and weatherType is compared with string resources.
     */
    private static String cityName = null;
    private static City city = null;
    private static String weatherType = null;

    /**
     * Holds the subscription of the weather request in flight; fetchWeather clears it before
     * adding a new one.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletes the stored data of each removed widget.
        for (int widgetId : appWidgetIds) WeatherWidgetData.delete(context, widgetId);

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels the daily alarm once the last widget is gone; buildUpdateIntent yields a
        // matching PendingIntent because the intent and request code are the same as in onEnabled.
        alarmManager.cancel(buildUpdateIntent(context));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Sets currentUser before any fetch can need it.
        loadUser(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // The first alarm is at 00:MM of the current day, with MM from 1 to 45 because nextInt(45)
        // gives 0 to 44; seconds and milliseconds keep their current values. A draw of 16 gives
        // 00:17. A start time already past fires right away, then the alarm repeats every
        // INTERVAL_DAY.
        calendar.set(Calendar.MINUTE, new Random().nextInt(45) + 1);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                buildUpdateIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled; the custom actions are handled after it.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (intent != null) {
            String intentStr = intent.getAction();
            // Moves the saved day forward only while it is below the last index; with 5 days
            // stored, index 4 stays and nothing is redrawn. The new index is saved before
            // redrawing so later restores and fetches start from it.
            if (intentStr.startsWith(nextDayPrefix)) {
                int widgetId = Integer.parseInt(intentStr.substring(nextDayPrefix.length()));

                WeatherWidgetData widgetData = WeatherWidgetData.load(context, widgetId);

                if (widgetData != null) {
                    int index = widgetData.getDay();
                    weatherList = widgetData.getWeatherList();

                    if (weatherList != null) {
                        if (index < weatherList.size() - 1) {
                            index = index + 1;
                            widgetData.setDay(index);
                            WeatherWidgetData.save(context, widgetId, widgetData);
                            updateWidgetView(context, appWidgetManager, widgetId, index, weatherList, widgetData.getCity_name());
                        }
                    }
                } else
                    showError(widgetId, context);

            } else if (intentStr.startsWith(previousDayPrefix)) {
                int widgetId = Integer.parseInt(intentStr.substring(previousDayPrefix.length()));

                WeatherWidgetData widgetData = WeatherWidgetData.load(context, widgetId);

                if (widgetData != null) {
                    int index = widgetData.getDay();
                    weatherList = widgetData.getWeatherList();

                    if (weatherList != null) {
                        // Mirror of the next-day branch: at index 0 nothing changes or redraws.
                        if (index > 0) {
                            index = index - 1;
                            widgetData.setDay(index);
                            WeatherWidgetData.save(context, widgetId, widgetData);
                            updateWidgetView(context, appWidgetManager, widgetId, index, weatherList, widgetData.getCity_name());
                        }
                    }
                } else {
                    // Without stored data the error state is drawn; its retry image sends
                    // retryClicked_ with this id.
                    showError(widgetId, context);
                }
            } else if (intentStr.equals("WIDGETS_UPDATE")) {
                // Same action string as the intent the daily alarm is set with.
                updateAllWidgets(context);
            } else if (intentStr.startsWith("WIDGET_REFRESH")){
                // WIDGET_REFRESH has 14 characters, so WIDGET_REFRESH42 yields 42. This branch and
                // the retry branch take the same path: a fetch of this one id, or a toast when
                // offline.
                int widgetId = Integer.parseInt(intentStr.substring("WIDGET_REFRESH".length()));
                int[] appWidgetIds = new int[]{widgetId};
                if (ShamraUtils.isNetworkAvailable(context)) {
                    // fetchWeather reads the id at currentIndex, so it must be reset before each
                    // new walk.
                    currentIndex = 0;
                    fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                } else Toast.makeText(context,
                        context.getResources().getString(R.string.no_connection),
                        Toast.LENGTH_SHORT).show();
            } else if(intentStr.startsWith(retryClickPrefix)){
                int widgetId = Integer.parseInt(intentStr.substring(retryClickPrefix.length()));
                int[] appWidgetIds = new int[]{widgetId};
                if (ShamraUtils.isNetworkAvailable(context)) {
                    currentIndex = 0;
                    fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                } else Toast.makeText(context,
                        context.getResources().getString(R.string.no_connection),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches each widget of this provider in turn; when offline nothing is fetched and no toast
     * is shown.
     */
    public void updateAllWidgets(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidgetProvider.class));
        if (ShamraUtils.isNetworkAvailable(context)) {
            currentIndex = 0;
            fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
        }
    }

    /**
     * An invalid widget id is ignored.
     */
    public static void refreshWidget(Context context, int widgetId) {
        // Same path as the refresh action: one id is fetched, or a toast is shown when offline.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = new int[]{widgetId};
            if (ShamraUtils.isNetworkAvailable(context)) {
                currentIndex = 0;
                fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
            } else Toast.makeText(context,
                    context.getResources().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids passed in go unused; updateAllWidgets queries the manager for every widget of
        // this provider.
        updateAllWidgets(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private PendingIntent buildUpdateIntent(Context context) {
        // Implicit broadcast with request code 0 and FLAG_UPDATE_CURRENT; repeated calls return
        // the same PendingIntent, which is what onDisabled cancels.
        return PendingIntent.getBroadcast(context, 0, new Intent("WIDGETS_UPDATE"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent buildActionIntent(Context context, String action) {
        // All buttons share request code 0, but the action differs per button and per widget, so
        // each gets its own PendingIntent instead of replacing another's.
        Intent intent = new Intent(context, WeatherWidgetProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A new RemoteViews is built and pushed whole on each call, so every text, visibility and
     * click intent is set again here. When weathers is null or index is out of range, the day
     * fields keep their layout values but the content state and click intents are still applied.
     */
    public static void updateWidgetView(final Context context, final AppWidgetManager appWidgetManager, final int widgetId, int index, List<Weather> weathers, String cityName) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // ImageLoader must be configured before loadImage is called below.
        ShamraUtils.initImageLoader(context);
        if (weathers != null)
            if (index >= 0 && weathers.size() > index) {
                Weather weather = weathers.get(index);
                Date date = ShamraUtils.parseDate(weather.getDate());
                String day = weather.getDay();
                // Without a parsable date the header is just the day name. Otherwise it is the day
                // name, a space, then the two-digit day, the two-digit month and the year joined
                // by dashes.
                String dateStr = day;

                if (date != null) {
                    dateStr = day + " " + date.getDayTwoDigits() + "-" + date.getMonthTwoDigits() + "-" + date.getYear();
                }

                views.setTextViewText(R.id.weather_current_day_tv, dateStr);
                // One Weather holds both halves of a day. It is split into two PartWeather values
                // so both are shown through the same getters, with the day fields tagged 1 and the
                // night fields tagged 2.
                final PartWeather dayWeather = new PartWeather(weather.getId(), weather.getDate(), weather.getDay(),
                        weather.getStatus(), weather.getWindDirection(), weather.getStatusCode(),
                        weather.getCreateTime(), weather.getLastModified(), weather.getDayIcon(),
                        weather.getTemp(), weather.getTempFeel(), weather.getWindSpeed(), weather.getPressure(), weather.getHumidity(), 1);
                final PartWeather nightWeather = new PartWeather(weather.getId(), weather.getDate(), weather.getDay(),
                        weather.getNightstatus(), weather.getNightwindDirection(), weather.getNightstatusCode(),
                        weather.getCreateTime(), weather.getLastModified(), weather.getNightIcon(),
                        weather.getNighttemp(), weather.getNighttempFeel(), weather.getNightwindSpeed(), weather.getNightpressure(), weather.getNighthumidity(), 2);

                views.setTextViewText(R.id.city_tv, cityName);

                views.setTextViewText(R.id.weather_day_status_tv, dayWeather.getStatus());
                views.setTextViewText(R.id.weather_day_feel_like_tv, dayWeather.getTemp() + "°");
                // Pressure, humidity and wind speed are cast to int, which truncates: 1012.8 shows
                // as 1012 and 14.9 km/h as 14.
                views.setTextViewText(R.id.weather_day_pressure_tv, "" + (int) dayWeather.getPressure());
                views.setTextViewText(R.id.weather_day_humidity_tv, "" + (int) dayWeather.getHumidity());
                views.setTextViewText(R.id.weather_day_wind_tv, dayWeather.getWindDirection() + "\n" + (int) dayWeather.getWindSpeed() + " km/h");

                // display options for the status icons, falling back to the retry image
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(android.R.color.transparent)
                        .showImageForEmptyUri(R.drawable.retry)
                        .showImageOnFail(R.drawable.retry)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Icons load asynchronously. Each callback sets its bitmap on this same views
                // object and pushes it again, so that push also carries the texts and intents set
                // in this call. Only completion is handled, so without a bitmap the icon view
                // keeps what the layout gives it.
                ImageLoader.getInstance().loadImage(ShamraUtils.getProtocol(context.getApplicationContext()) + "app.example/" + dayWeather.getIcon(), imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        views.setImageViewBitmap(R.id.weather_day_status_iv, loadedImage);
                        appWidgetManager.updateAppWidget(widgetId, views);
                    }
                });

                ImageLoader.getInstance().loadImage(ShamraUtils.getProtocol(context.getApplicationContext()) + "app.example/" + nightWeather.getIcon(), imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        views.setImageViewBitmap(R.id.weather_night_status_iv, loadedImage);
                        appWidgetManager.updateAppWidget(widgetId, views);
                    }
                });

                views.setTextViewText(R.id.weather_night_status_tv, nightWeather.getStatus());
                views.setTextViewText(R.id.weather_night_feel_like_tv, nightWeather.getTemp() + "°");
                views.setTextViewText(R.id.weather_night_pressure_tv, "" + (int) nightWeather.getPressure());
                views.setTextViewText(R.id.weather_night_humidity_tv, "" + (int) nightWeather.getHumidity());
                views.setTextViewText(R.id.weather_night_wind_tv, nightWeather.getWindDirection() + "\n" + (int) nightWeather.getWindSpeed() + " km/h");

                // The arrows at the ends of the list are hidden with INVISIBLE, which keeps their
                // space. With 3 days, index 0 hides previous and index 2 hides next.
                if (index == 0)
                    views.setViewVisibility(R.id.previous_day_layout, View.INVISIBLE);
                else views.setViewVisibility(R.id.previous_day_layout, View.VISIBLE);
                if (weathers != null)
                    if (index < weathers.size() - 1)
                        views.setViewVisibility(R.id.next_day_layout, View.VISIBLE);
                    else views.setViewVisibility(R.id.next_day_layout, View.INVISIBLE);
            }

        views.setViewVisibility(R.id.widget_weather_layout, View.VISIBLE);
        views.setViewVisibility(R.id.navigation_layout, View.VISIBLE);
        // The content state: spinner and retry image removed, refresh button shown.
        views.setViewVisibility(R.id.weather_prg_loading, View.GONE);
        views.setViewVisibility(R.id.weather_image_view, View.GONE);
        views.setViewVisibility(R.id.weather_widget_refresh, View.VISIBLE);

        // Each click target gets an action built from its prefix and this widget's id, which
        // onReceive parses back.
        views.setOnClickPendingIntent(R.id.next_day_layout, buildActionIntent(context, nextDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.previous_day_layout, buildActionIntent(context, previousDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_day_status_iv, buildActionIntent(context, dayClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_night_status_iv, buildActionIntent(context, nightClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_image_view, buildActionIntent(context, retryClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_widget_refresh, buildActionIntent(context, "WIDGET_REFRESH" + String.valueOf(widgetId)));

        // Pushes the texts now; the icon callbacks above push again when their bitmaps arrive.
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Loading state: spinner shown, navigation hidden, retry image and refresh button removed. The
     * click intents are set again because this RemoteViews replaces the whole widget.
     */
    public static void showLoading(int widgetId, Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        views.setViewVisibility(R.id.widget_weather_layout, View.VISIBLE);
        views.setViewVisibility(R.id.weather_prg_loading, View.VISIBLE);
        views.setViewVisibility(R.id.navigation_layout, View.INVISIBLE);
        views.setViewVisibility(R.id.weather_image_view, View.GONE);
        views.setViewVisibility(R.id.weather_widget_refresh, View.GONE);

        views.setOnClickPendingIntent(R.id.next_day_layout, buildActionIntent(context, nextDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.previous_day_layout, buildActionIntent(context, previousDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_day_status_iv, buildActionIntent(context, dayClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_night_status_iv, buildActionIntent(context, nightClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_image_view, buildActionIntent(context, retryClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_widget_refresh, buildActionIntent(context, "WIDGET_REFRESH" + String.valueOf(widgetId)));
        
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Error state: the retry image is shown and the spinner and refresh button are removed.
     * Tapping the retry image sends retryClicked_ with the id, which starts a fetch for this
     * widget.
     */
    public static void showError(int widgetId, Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        views.setViewVisibility(R.id.widget_weather_layout, View.VISIBLE);
        views.setViewVisibility(R.id.weather_prg_loading, View.GONE);
        views.setViewVisibility(R.id.weather_image_view, View.VISIBLE);
        views.setViewVisibility(R.id.navigation_layout, View.INVISIBLE);
        views.setViewVisibility(R.id.weather_widget_refresh, View.GONE);

        views.setOnClickPendingIntent(R.id.next_day_layout, buildActionIntent(context, nextDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.previous_day_layout, buildActionIntent(context, previousDayPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_day_status_iv, buildActionIntent(context, dayClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_night_status_iv, buildActionIntent(context, nightClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_image_view, buildActionIntent(context, retryClickPrefix + String.valueOf(widgetId)));
        views.setOnClickPendingIntent(R.id.weather_widget_refresh, buildActionIntent(context, "WIDGET_REFRESH" + String.valueOf(widgetId)));

        appWidgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Redraws the saved forecast at the saved day when the stored list is non-empty, otherwise
     * shows the error state. fetchWeather calls this whenever an id is skipped or its request
     * fails.
     */
    public static void restoreWidget(int widgetId, Context context) {
        WeatherWidgetData temp = WeatherWidgetData.load(context, widgetId);

        if (temp != null && temp.getWeatherList() != null && temp.getWeatherList().size() != 0) {
            updateWidgetView(context, AppWidgetManager.getInstance(context), widgetId,
                    temp.getDay(), temp.getWeatherList(), temp.getCity_name());
        } else showError(widgetId, context);
    }

    /**
     * A stored user is used only when marked logged in; in every other case a lazy user is
     * created.
     */
    private static void loadUser(Context context) {
        UserPreferences userPreferences = new UserPreferences(context);
        if (userPreferences.hasValidUser()) {
            User user = userPreferences.loadUser();
            if (user.isLogged()) {
                currentUser = user;
            } else {
                currentUser = ShamraUtils.createLazyUser(context);
            }
        } else {
            currentUser = ShamraUtils.createLazyUser(context);
        }
    }

    /**
     * Handles the id at currentIndex and, once its request ends or it is skipped, recurses with
     * the next index. Ids are thus processed one at a time with one request in flight. Every
     * caller in this file passes false for showToasts.
     */
    private static void fetchWeather(final Context context, final int[] appWidgetIds, final AppWidgetManager appWidgetManager, final Boolean showToasts) {
        Observable<List<Weather>> query = null;

        // An id of 0 is not fetched, and the method returns without going on to later ids.
        if (appWidgetIds[currentIndex] != 0) {
            currentWidgetId = appWidgetIds[currentIndex];

            widgetData = WeatherWidgetData.load(context, currentWidgetId);

            if (widgetData != null) {
                // Kind 1 stores a City object; any other kind stores only a city name. The other
                // field is cleared, so no widget asks for the city of the one fetched before it.
                if (widgetData.getKind() == 1) {
                    city = widgetData.getCity();
                    cityName = null;
                } else {
                    cityName = widgetData.getCity_name();
                    city = null;
                }
                weatherType = widgetData.getType();
                // A user saved with the widget replaces currentUser for this and later requests.
                if (widgetData.getUser() != null)
                    currentUser = widgetData.getUser();
            } else {
                // With no stored data the widget is asked to redraw, and the check further down
                // skips the request for this id.
                restoreWidget(currentWidgetId, context);
            }

            if (currentUser == null) {
                loadUser(context);
                UserPreferences userPreferences = new UserPreferences(context);
                if (userPreferences.hasValidUser()) {
                    currentUser = userPreferences.loadUser();
                } else {
                    currentUser = ShamraUtils.createLazyUser(context);
                }
            }

            ShamraApi api = ApiClient.getAuthenticatedRetrofit(currentUser, ShamraUtils.getProtocol(context)).create(ShamraApi.class);

            // No type, or the preferred type, gives the parameterless query. The other-city type
            // asks by name if one is set, else by a non-zero City id. Any other case leaves query
            // null.
            if (weatherType != null) {
                if (weatherType.equals(context.getResources().getString(R.string.weather_preferred))) {
                    query = api.getWeather();
                } else if (weatherType.equals(context.getResources().getString(R.string.weather_another_city))) {
                    if (cityName != null)
                        query = api.getWeather(cityName);
                    else if (city != null && city.getId() != 0)
                        query = api.getWeather(city.getId());
                }
            } else {
                query = api.getWeather();
            }

            // Skipped ids still advance the walk: a widget with data but no query is redrawn from
            // its saved list, then the next index is fetched recursively.
            if (widgetData == null || query == null) {
                if (widgetData != null)
                    restoreWidget(currentWidgetId, context);
                currentIndex++;
                if (currentIndex < appWidgetIds.length)
                    fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                return;
            }

            // The loading state is drawn only once a request is sure to start.
            showLoading(currentWidgetId, context);

            // Disposes any earlier request still held, so its callbacks no longer run against the
            // static fields that now describe this widget.
            disposables.clear();

            // The request runs on the io scheduler and its results arrive on the main thread,
            // where the widget and toasts are updated.
            disposables.add(query
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber(context) {
                        @Override
                        public void onSuccess(Object o) {
                            // The response is cast unchecked to a list of Weather.
                            handleWeatherList((List<Weather>) o);
                        }

                        public void handleWeatherList(List<Weather> weathers) {
                            try {
                                if (weathers != null) {
                                    // Only the list is replaced and the saved day is kept; if the
                                    // new list ends before that day, no day fields are drawn.
                                    widgetData.setWeatherList(weathers);
                                    WeatherWidgetData.save(context, currentWidgetId, widgetData);
                                    WeatherWidgetProvider.updateWidgetView(context, appWidgetManager, currentWidgetId, widgetData.getDay(),
                                            weathers, widgetData.getCity_name());
                                    // continue with the next widget, if any
                                    currentIndex++;
                                    if (currentIndex < appWidgetIds.length) {
                                        currentWidgetId = appWidgetIds[currentIndex];
                                        fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                                    }
                                } else {
                                    // A null list is handled like a failure: the saved forecast is
                                    // redrawn and the walk moves on.
                                    if (showToasts)
                                        Toast.makeText(context, context.getResources().getString(R.string.failed_to_update),
                                                Toast.LENGTH_SHORT).show();
                                    restoreWidget(currentWidgetId, context);
                                    currentIndex++;
                                    if (currentIndex < appWidgetIds.length) {
                                        currentWidgetId = appWidgetIds[currentIndex];
                                        fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                                    }
                                }
                            } catch (Exception e) {
                                // If an exception is thrown before the recursive call, later ids
                                // in the array are not fetched.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int networkState) {
                            try {
                                if (showToasts)
                                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_update),
                                            Toast.LENGTH_SHORT).show();
                                // On a failed request the widget falls back to its saved forecast
                                // and the walk continues with the next id.
                                restoreWidget(currentWidgetId, context);
                                currentIndex++;
                                if (currentIndex < appWidgetIds.length) {
                                    currentWidgetId = appWidgetIds[currentIndex];
                                    fetchWeather(context.getApplicationContext(), appWidgetIds, appWidgetManager, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        }
    }
}
