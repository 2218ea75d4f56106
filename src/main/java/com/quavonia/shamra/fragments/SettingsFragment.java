/*
 * Shows and edits the user's settings: default news, places, academia and video categories, news
 * order, places search type and order, preferred city, background image, and the notification
 * switch and categories. init_views binds the widgets from the host activity, and init_events
 * registers this fragment as the click handler for every row. init_fragment or change_user then
 * calls load_data, which reads the lookup lists from the local database, and each load_default_*
 * method writes the current choice into its label. Local choices go through CategoryDialog and
 * SettingsListener.saveCategory into preferences. Server-side choices go through authenticated API
 * calls collected in the shared CompositeDisposable. Those calls update the saved user and
 * database only when the reply is "success".
 */
package com.quavonia.shamra.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.CategoryCheckAdapter;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.CategoryListener;
import com.quavonia.shamra.dialogs.CategoryDialog;
import com.quavonia.shamra.data.AcademiaType;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.NotificationChangeData;
import com.quavonia.shamra.data.NotificationsStatus;
import com.quavonia.shamra.data.OrderType;
import com.quavonia.shamra.data.PlaceCategory;
import com.quavonia.shamra.data.Subscribes;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoType;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick routes every settings row by view id, and the inner SettingsListener receives the
 * dialogs' callbacks on this fragment's fields.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Notification on/off toggle; its change listener is attached and detached through
     * set_toggle_listener so the code can set it without sending a request.
     */
    private Switch switch_activate;

    /**
     * Clickable rows; each is registered in init_events and handled by id in onClick.
     */
    private LinearLayout btn_preferred_city;
    private LinearLayout btn_bg;
    private LinearLayout btn_news_default_category;
    private LinearLayout btn_news_default_order;
    private LinearLayout btn_places_default_category;
    private LinearLayout btn_academia_default_category;
    private LinearLayout btn_video_default_category;
    private LinearLayout btn_places_searh_type;
    private LinearLayout btn_places_search_order;
    private LinearLayout btn_notification_categories;

    /**
     * Shown while the matching server request is pending and hidden in both its failure and
     * success callbacks.
     */
    private ProgressBar prgrs_notification_status;
    private ProgressBar prgrs_preferred;
    private ProgressBar prgrs_notification_categories;

    /**
     * Labels that show a base string followed by the current choice in parentheses, rebuilt by the
     * load_default_* methods.
     */
    private TextView tv_preffered_city;
    private TextView tv_news_default_category;
    private TextView tv_news_default_order;
    private TextView tv_places_default_category;
    private TextView tv_academia_default_category;
    private TextView tv_video_default_category;
    private TextView tv_places_searh_type;
    private TextView tv_places_search_order;
    private TextView tv_notification_categories;

    /**
     * Holds whichever city dialog was shown last, since both show_city_dialog and
     * show_place_city_dialog assign it, so their item clicks can dismiss it.
     */
    private AlertDialog city_dialog;
    private AlertDialog categories_dialog;

    /**
     * Preview of the chosen background image, filled by load_bg.
     */
    private ImageView settings_bg;
    /**
     * Anchor for every Snackbar here and the view passed to requireLogin.
     */
    private ScrollView root;

    /**
     * Option lists handed to CategoryDialog and scanned by the load_default_* methods; load_data
     * rebuilds them, so they are only valid after it has run.
     */
    private List<GeneralCategory> news_categories;
    private List<GeneralCategory> news_orders;
    private List<GeneralCategory> places_categories;
    private List<GeneralCategory> academia_categories;
    private List<GeneralCategory> video_categories;
    private List<GeneralCategory> places_search_types;
    private List<GeneralCategory> places_serach_orders;

    /**
     * Notification categories with their enabled flags, read by load_enabled_categories; first
     * taken from the database in load_data and replaced after a successful categories update.
     */
    private List<Category> categories;
    /**
     * Categories ticked in the notification categories dialog; set by its OK button and sent by
     * SettingsListener.refresh.
     */
    private List<Category> selected;

    /**
     * City list from load_data; show_place_city_dialog filters this field, while show_city_dialog
     * uses its own fresh local list.
     */
    private List<City> cities = new ArrayList<>();

    /**
     * Adapter over the cities field, used as the starting list of the place search city dialog.
     */
    private CitySpinnerAdapter city_adapter;

    /**
     * Single callback object shared by every CategoryDialog and by the notification categories
     * dialog's OK button.
     */
    private SettingsListener listener = new SettingsListener();

    /**
     * Shared database handle; each use opens it through DatabaseManager and closes it right after,
     * so it is not meant to stay open between methods.
     */
    private SQLiteDatabase db;

    private CategoryDialog list_dialog;

    /**
     * Collects every request subscription so cancel can drop pending callbacks; clear keeps the
     * container usable for later requests.
     */
    private CompositeDisposable disposable = new CompositeDisposable();


    /**
     * Sends only the enabled categories as a list of {"id": n} maps. For example, ids 3 enabled, 5
     * disabled and 8 enabled give [{"id":3},{"id":8}]. An empty list or one with nothing enabled
     * sends an empty list.
     */
    private void changeNotificationsCategoriesTask(List<Category> categories)
    {
        // A new authenticated client is built on each call from the current user and protocol.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        List<Map<String, Integer>> subscribes = new ArrayList<>();
        for (Category category : categories)
        {
            if (category.isEnabled())
            {
                Map<String, Integer> new_category = new HashMap<>();
                new_category.put("id", category.getId());
                subscribes.add(new_category);
            }
        }
        // The request runs on the io scheduler and its callbacks come back on the main thread,
        // which is why they may touch views directly.
        Observable obserable = api.changeCategories(new NotificationChangeData(new Subscribes(subscribes)));
        prgrs_notification_categories.setVisibility(View.VISIBLE);
        disposable.add((Disposable)obserable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith
                (new ApiSubscriber<String>(parent) {
                    // On failure only the progress bar and a Snackbar change; the local categories
                    // and label keep their previous values.
                    @Override
                    public void onFailed(int code)
                    {
                        prgrs_notification_categories.setVisibility(View.GONE);
                        Snackbar.make(root, parent.getString(R.string.changes_not_saved), Snackbar.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(String value)
                    {
                        // Only a body equal to "success" counts; null or any other text takes the
                        // failure branch.
                        boolean success = value != null && value.equals("success") ? true : false;
                        prgrs_notification_categories.setVisibility(View.GONE);
                        if (success)
                        {
                            // Saves the user, writes the notification status with the current
                            // switch state and the selected list, then reopens the database and
                            // reads the status back. The label is therefore rebuilt from what was
                            // actually stored, not from the dialog's list.
                            new UserPreferences(parent.getApplicationContext()).saveUser(parent.get_user());
                            db = DatabaseManager.openDatabase(parent);
                            ShamraUtils.saveNotificationsStatus(parent, new NotificationsStatus(parent.get_user().isNotification(), selected), db, false);
                            DatabaseManager.closeDatabase(db);
                            db = DatabaseManager.openDatabase(parent);
                            SettingsFragment.this.categories = ShamraUtils.loadNotificationsStatus(parent.getApplicationContext(), db).getCategories();
                            DatabaseManager.closeDatabase(db);
                            load_enabled_categories();
                        }
                        else
                        {
                            Snackbar.make(root, parent.getString(R.string.changes_not_saved), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
    /**
     * Sends {"activate": "1"} when turned on and "0" when turned off, and changes the saved user
     * only after the server replies "success".
     */
    private void changeNotificationsStatusTask(boolean active)
    {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Map<String, String> data = new HashMap<>();
        data.put("activate", active ? "1" : "0");
        Observable obserable = api.changeNotificationState(data);

        prgrs_notification_status.setVisibility(View.VISIBLE);
        disposable.add((Disposable)obserable.subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<String>(parent) {
            @Override
            public void onFailed(int code) {
                prgrs_notification_status.setVisibility(View.GONE);
                Snackbar.make(root, parent.getString(R.string.changes_not_saved), Snackbar.LENGTH_SHORT).show();
                // Reverts the switch to the saved user flag; the listener is detached first so
                // this setChecked does not send another request.
                set_toggle_listener(false);
                switch_activate.setChecked(parent.get_user().isNotification());
                set_toggle_listener(true);
            }

            @Override
            public void onSuccess(String value)
            {
                prgrs_notification_status.setVisibility(View.GONE);
                boolean success = value != null && value.equals("success") ? true : false;
                if (success)
                {
                    // The notification flag is updated in memory, in the saved user and in the
                    // database only after the server confirms.
                    parent.get_user().setNotification(active);
                    new UserPreferences(parent.getApplicationContext()).saveUser(parent.get_user());
                    db = DatabaseManager.openDatabase(parent);
                    ShamraUtils.saveNotificationsStatus(parent, new NotificationsStatus(active, null), db, false);
                    DatabaseManager.closeDatabase(db);
                }
                else
                    {
                    // A reply other than "success" reverts the switch the same way as a failed
                    // request.
                    Snackbar.make(root, parent.getString(R.string.changes_not_saved), Snackbar.LENGTH_SHORT).show();
                    set_toggle_listener(false);
                    switch_activate.setChecked(parent.get_user().isNotification());
                    set_toggle_listener(true);
                    }
                }
        }));
        prgrs_notification_status.setVisibility(View.VISIBLE);
    }
    /**
     * Posts {"city": city}; on "success" the user object is updated, saved and the label redrawn.
     * Any other reply or a failure shows the prefered_failed Snackbar and leaves the old city.
     */
    private void changePreferredCityTask(final String city, String old)
    {
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Map<String, String> data = new HashMap<>();
        data.put("city", city);
        prgrs_preferred.setVisibility(View.VISIBLE);
        Observable obserable = api.changePreferedCity(data);
        disposable.add((Disposable)obserable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith
                (new ApiSubscriber<String>(parent) {
                    @Override
                    public void onFailed(int code)
                    {
                        prgrs_preferred.setVisibility(View.GONE);
                        Snackbar.make(root, parent.getString(R.string.prefered_failed), Snackbar.LENGTH_LONG).show();

                    }

                    @Override
                    public void onSuccess(String value)
                    {
                        if (value != null && value.equals("success"))
                        {
                            parent.get_user().setPreferredCity(city);
                            new UserPreferences(parent.getApplicationContext()).saveUser(parent.get_user());
                            load_preferred_city();
                        }
                        else
                        {
                            Snackbar.make(root, parent.getString(R.string.prefered_failed), Snackbar.LENGTH_LONG).show();

                        }
                        // Hidden after either branch, so the bar never stays visible once a reply
                        // has arrived.
                        prgrs_preferred.setVisibility(View.GONE);
                    }
                }));

    }

    /**
     * Reads the saved background path and shows it in settings_bg through the ImageLoader
     * singleton, initialised with a default configuration on each call. Exceptions and
     * OutOfMemoryError are printed and swallowed, so a bad image leaves the preview unchanged
     * instead of stopping the screen.
     */
    private void load_bg()
    {
        try
        {
            Uri uri = Uri.parse(ShamraUtils.getBackgroundPath(parent.getApplicationContext()));
            if (uri != null)
            {
                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(parent);
                imageLoader.init(config);
                imageLoader.displayImage(uri.toString(), settings_bg);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } catch (OutOfMemoryError ex2)
        {
            ex2.printStackTrace();
        }
    }
    /**
     * Reads categories, order types, cities, place categories, academia types and video types in
     * one open/close of the database. It then builds the GeneralCategory lists used by the dialogs
     * and labels, and creates city_adapter. It must run before any load_default_* method, since
     * those scan the lists built here.
     */
    private void load_data()
    {
        db = DatabaseManager.openDatabase(parent);
        categories = ShamraDatabaseUtils.getCategories(db);
        List<OrderType> order_types = ShamraDatabaseUtils.getOrderTypes(db);
        cities = ShamraDatabaseUtils.getCities(db);
        city_adapter = new CitySpinnerAdapter(cities, parent);
        List<PlaceCategory> place_categories = ShamraDatabaseUtils.getPlaceCategories(db);
        // Index 0 receives an extra entry with string id "0". A saved ACADEMIA_DEFAULT_CATEGORY of
        // "0" therefore resolves to the all-researches label.
        List<AcademiaType> atypes = ShamraDatabaseUtils.getAcademiaTypes(db);
        // "All researches" entry is always offered first
        atypes.add(0, new AcademiaType("0", parent.getResources().
                getString(R.string.all_researches), "", 0));
        List<VideoType> vtypes = ShamraDatabaseUtils.getVideoTypes(db);
        DatabaseManager.closeDatabase(db);
        news_categories = new ArrayList<>();
        // The element-by-element copies are needed because a List<Category> cannot be assigned to
        // a List<GeneralCategory> in Java generics, even though each element is a GeneralCategory.
        for (Category c : categories)
        {
            news_categories.add(c);
        }
        news_orders = new ArrayList<>();
        for (OrderType t : order_types)
        {
            news_orders.add(t);
        }
        places_categories = new ArrayList<>();
        for (PlaceCategory p : place_categories)
        {
            places_categories.add(p);
        }
        academia_categories = new ArrayList<>();
        for (AcademiaType a : atypes)
        {
            academia_categories.add(a);
        }
        video_categories = new ArrayList<>();
        for (VideoType v : vtypes)
        {
            video_categories.add(v);
        }
        // Fixed search type options. Their string ids "location", "city" and "another_city" are
        // what saveSearchType stores and what load_default_places_search_type compares against.
        places_search_types = new ArrayList<>();
        places_search_types.add(new GeneralCategory("location", "",
                parent.getResources().getString(R.string.gps_search_type)));

        places_search_types.add(new GeneralCategory("city", "",
                parent.getResources().getString(R.string.city_search_type)));


        places_search_types.add(new GeneralCategory("another_city", "",
                parent.getResources().getString(R.string.another_city_search_type)));


        // Fixed sort options. "dist" and "rating" are stored by saveSortType, and only "dist" is
        // tested when the label is drawn.
        places_serach_orders = new ArrayList<>();
        places_serach_orders.add(new GeneralCategory("dist", "",
                parent.getResources().getString(R.string.distance_sort_type)));

        places_serach_orders.add(new GeneralCategory("rating", "",
                parent.getResources().getString(R.string.rating_sort_type)));
    }
    /**
     * Matches the saved string id against academia_categories; if several match, the last one
     * wins. With no match the suffix stays empty and only the base label is shown, and a null
     * saved value matches nothing.
     */
    private void load_default_academia_category()
    {
        String item_val = ShamraUtils.getPreferenceString(parent.getApplicationContext(),
                "ACADEMIA_DEFAULT_CATEGORY");
        String text = "";
        for (GeneralCategory  order : academia_categories)
        {
            // Keeps the previous text when the id differs, so a match earlier in the list survives
            // later non-matching entries.
            text = order.getString_id().equals(item_val) ? " (" + order.getLabel() + ")" : text;
        }
        tv_academia_default_category.setText(parent.getResources().
                getString(R.string.change_default_academia_page) + text);
    }
    /**
     * Same scan as the academia label but by int id. For example, a saved value of 7 and a
     * category with id 7 labelled X give the base text followed by " (X)".
     */
    private void load_default_news_category()
    {
        int item_val = ShamraUtils.getIntPreference(parent.getApplicationContext(),
                "NEWS_DEFAULT_CATEGORY");
        String text = "";
        for (GeneralCategory category : news_categories)
        {
            text = category.getId() == item_val ? " (" + category.getLabel() + ")" : text;
        }
        tv_news_default_category.setText(parent.getResources().
                getString(R.string.change_default_news_page) + text);
    }
    /**
     * Int id lookup in news_orders; an unknown saved id leaves just the base text.
     */
    private void load_default_news_order()
    {
        int item_val = ShamraUtils.getIntPreference(parent.getApplicationContext(),
                "NEWS_DEFAULT_ORDER");
        String text = "";
        for (GeneralCategory  order : news_orders)
        {
            text = order.getId() == item_val ? " (" + order.getLabel() + ")" : text;
        }
        tv_news_default_order.setText(parent.getResources().
                getString(R.string.change_default_news_order) + text);
    }
    /**
     * Int id lookup in places_categories, built the same way as the news labels.
     */
    private void load_default_places_category()
    {
        int item_val = ShamraUtils.getIntPreference(parent.getApplicationContext(),
                "PLACES_DEFAULT_CATEGORY");
        String text = "";
        for (GeneralCategory  order : places_categories)
        {
            text = order.getId() == item_val ? " (" + order.getLabel() + ")" : text;
        }
        tv_places_default_category.setText(parent.getResources().
                getString(R.string.change_default_places_page) + text);
    }
    /**
     * Two-way choice: "dist" shows the distance label, and any other saved sort value shows the
     * rating label.
     */
    private void load_default_places_search_order()
    {
        String selected_sort =  ShamraUtils.getSortType(parent.getApplicationContext());

        String text = selected_sort.equals("dist") ?
                " (" + parent.getResources().getString(R.string.distance_sort_type) + ")" :
                " (" + parent.getResources().getString(R.string.rating_sort_type) + ")";

        tv_places_search_order.setText(parent.getResources().
                getString(R.string.change_places_order) + text);
    }
    /**
     * Three-way choice on the saved search type: "location" shows the GPS label and "city" shows
     * the city label. Anything else, including "another_city", shows according_to_city followed by
     * the saved search city name.
     */
    private void load_default_places_search_type()
    {
        String text = "";
        text = ShamraUtils.getSearchType(parent.getApplicationContext()).equals("location") ?
                " (" + parent.getResources().getString(R.string.gps_search_type) + ")" :
                ShamraUtils.getSearchType(parent.getApplicationContext()).equals("city") ?
                        " (" + parent.getResources().getString(R.string.city_search_type) + ")" :
                        " (" + parent.getResources().getString(R.string.according_to_city) + " " +
                                ShamraUtils.getSearchCityName(parent.getApplicationContext()) +")";

        tv_places_searh_type.setText(parent.getResources().
                getString(R.string.change_places_earch_type) + text);
    }

    /**
     * String id lookup in video_categories, handled the same way as the academia label.
     */
    private void load_default_video_category()
    {
        String item_val = ShamraUtils.getPreferenceString(parent.getApplicationContext(),
                "VIDEO_DEFAULT_CATEGORY");
        String text = "";
        for (GeneralCategory  order : video_categories) {
            text = order.getString_id().equals(item_val) ? " (" + order.getLabel() + ")" : text;
        }
        tv_video_default_category.setText(parent.getResources().
                getString(R.string.change_default_video_page) + text);
    }

    /**
     * For a user that isLazyUser accepts, only the bare label is shown. Otherwise the labels of
     * enabled categories are joined with "-": with A, B and C where A and C are enabled the text
     * is "(A-C)". No enabled category gives no_categories_enabled, and all enabled gives
     * all_categories_enabled. An empty list hits the first case because the count is 0.
     */
    private void load_enabled_categories()
    {
        if (ShamraUtils.isLazyUser(parent.get_user()))
        {
            tv_notification_categories.setText(parent.getResources().
                    getString(R.string.change_notification_categories));
        }
        else
        {
            String text = "";
            int count = 0;
            for (Category category : categories)
            {
                if (category.isEnabled()) {
                    count++;
                    if (!text.equals("")) {
                        text += "-";
                    }
                    text += category.getLabel();
                }
            }
            Log.e("CATEGORIES", count + "");

            // Checked before the all-enabled case, so an empty list shows "none" rather than "all"
            // even though 0 equals its size.
            if (count == 0)
            {
                text = parent.getResources().getString(R.string.no_categories_enabled);
            }
            else if (count == categories.size())
            {
                text = parent.getResources().getString(R.string.all_categories_enabled);
            }
            tv_notification_categories.setText(parent.getResources().
                    getString(R.string.change_notification_categories) + " (" + text + ")");
        }
    }
    /**
     * Shows the base text followed by the user's preferred city in parentheses, without checking
     * whether a city is set.
     */
    private void load_preferred_city()
    {
        tv_preffered_city.setText(parent.getResources().getString(R.string
                .choose_prefernce_city) + " (" + parent.get_user().getPreferredCity() +")");
    }
    /**
     * Builds a list dialog over a fresh read of categories from the database rather than the
     * categories field. OK collects the categories whose enabled flag is set in the adapter's list
     * into selected and sends them through listener.refresh. Cancel only closes the dialog.
     */
    private void show_categories_dialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(parent);
        final ListView list_items = new ListView(parent);

        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(list_items);

        dialog.setView(layout);
        dialog.setTitle(parent.getResources().getString(R.string.choose_category));

        db = DatabaseManager.openDatabase(parent);
        List<Category> result = ShamraDatabaseUtils.getCategories(db);
        DatabaseManager.closeDatabase(db);

        final CategoryCheckAdapter adapter = new CategoryCheckAdapter(result, parent);
        list_items.setAdapter(adapter);

        dialog.setPositiveButton(parent.getResources().getString(R.string.ok), new
                DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // selected is rebuilt on every OK, so unticked categories from an earlier
                        // choice are dropped.
                        selected = new ArrayList<>();
                        for (Category category : adapter.getCategories())
                        {
                            if (category.isEnabled())
                            {
                                selected.add(category);
                            }
                        }
                        listener.refresh();
                    }
                });

        dialog.setNegativeButton(parent.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
        categories_dialog = dialog.show();
    }
    /**
     * City picker for the preferred city: a search box above a list of cities read fresh from the
     * database into a local list that hides the cities field. Picking a city sends
     * changePreferredCityTask when the network is available, otherwise it shows no_connection. The
     * dialog closes either way.
     */
    private void show_city_dialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(parent);
        final EditText dialog_search_edit = new EditText(parent);
        final ListView city_list_view = new ListView(parent);


        dialog_search_edit.setHint(parent.getResources().getString(R.string.search_for_city));

        dialog_search_edit.setGravity(Gravity.CENTER);

        ShamraUtils.setEditTextAppearance(parent, dialog_search_edit, android.R.style.TextAppearance_DeviceDefault);
        ShamraUtils.applyArabicFont(parent, dialog_search_edit);
        ShamraUtils.setBackgroundRes(parent, dialog_search_edit, R.drawable.edit_bg);

        int padding = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        dialog_search_edit.setPadding(padding, padding, padding, padding);

        LinearLayout layout = new LinearLayout(parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(dialog_search_edit);
        layout.addView(city_list_view);

        dialog.setView(layout);
        dialog.setTitle(parent.getResources().getString(R.string.choose_city));

        db = DatabaseManager.openDatabase(parent.getApplicationContext());
        final List<City> cities = ShamraDatabaseUtils.getCities(db);
        DatabaseManager.closeDatabase(db);

        city_list_view.setAdapter(new CitySpinnerAdapter(cities, parent));

        city_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
            {
                // This local shadows the selected field; only the city name is sent to the server.
                City selected = (City) adapterView.getItemAtPosition(pos);
                String old = parent.get_user().getPreferredCity();

                if (ShamraUtils.isNetworkAvailable(parent))
                {
                    changePreferredCityTask(selected.getName(), old);
                }
                else
                    {
                    Snackbar.make(root, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                }
                // city_dialog is assigned only after show returns, so it is checked for null
                // before dismissing.
                if (city_dialog != null)
                {
                    city_dialog.dismiss();
                }
                // Called after the dialog closes so the activity's soft input mode is set back.
                ShamraUtils.setAdjustResize(parent);
            }

        });

        dialog_search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive substring filter that rebuilds the adapter on each keystroke.
                // An empty query matches every city, and "dam" matches a city named "Damascus".
                // The length test only rules out names shorter than the query, which could not
                // contain it anyway.
                String txt = dialog_search_edit.getText().toString().trim();
                List<City> filtered = new ArrayList<>();
                for (City city : cities) {
                    if (city.getName().length() >= txt.length() &&
                            city.getName().toLowerCase().contains(txt.toLowerCase())) {
                        filtered.add(city);
                    }
                }
                CitySpinnerAdapter adapter = new CitySpinnerAdapter(filtered, parent);
                city_list_view.setAdapter(adapter);
            }
        });

        dialog.setNegativeButton(parent.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        city_dialog = dialog.show();
    }

    /**
     * Clears pending subscriptions after the base cancel so that late replies do not update views
     * or storage.
     */
    @Override
    public void cancel()
    {
        super.cancel();
        if (disposable != null)
        {
            disposable.clear();
        }
    }
    /**
     * Opens the system content picker for images only when checkPermission returns true. The
     * request code must equal the one tested in onActivityResult, or the chosen image is ignored.
     */
    public void change_background()
    {
        if (ShamraUtils.checkPermission(parent,
                Manifest.permission.READ_EXTERNAL_STORAGE, 5721))
        {
            Intent gallery_intent = new Intent(Intent.ACTION_GET_CONTENT);
            gallery_intent.setType("image/*");
            startActivityForResult(gallery_intent, 4321);
        }
    }
    /**
     * Same refresh sequence as init_fragment but driven by the given user. load_data runs first so
     * the label lookups have lists to scan, and a null user skips every user-dependent view.
     */
    @Override
    public void change_user(User user)
    {
        load_data();
        load_default_news_category();
        load_default_news_order();
        load_default_places_category();
        load_default_academia_category();
        load_default_video_category();
        load_default_places_search_type();
        load_default_places_search_order();
        if (user != null)
        {
            if (ShamraUtils.isLazyUser(user))
            {
                tv_preffered_city.setText(parent.getResources().getString(R.string.choose_prefernce_city));
            }
            else
            {
                load_preferred_city();
            }
            load_bg();
            // Detach, set and reattach keeps this programmatic setChecked from sending a
            // notification request.
            set_toggle_listener(false);
            switch_activate.setChecked(user.isNotification());
            Log.e("NOTIFICATION", user.isNotification() + "");
            set_toggle_listener(true);
            load_enabled_categories();
        }
    }
    /**
     * Uses this fragment as the single click handler for every row; onClick tells them apart by
     * id.
     */
    @Override
    public void init_events()
    {
        btn_preferred_city.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        btn_news_default_category.setOnClickListener(this);
        btn_news_default_order.setOnClickListener(this);
        btn_places_default_category.setOnClickListener(this);
        btn_academia_default_category.setOnClickListener(this);
        btn_video_default_category.setOnClickListener(this);
        btn_places_searh_type.setOnClickListener(this);
        btn_places_search_order.setOnClickListener(this);
        btn_notification_categories.setOnClickListener(this);
    }
    /**
     * db is taken from the host here, but load_data opens and closes its own handle right after
     * and overwrites the field. The view fields used below must already be set by init_views.
     */
    @Override
    public void init_fragment(Bundle savedState)
    {
        db = parent.get_database();
        load_data();
        load_default_news_category();
        load_default_news_order();
        load_default_places_category();
        load_default_academia_category();
        load_default_video_category();
        load_default_places_search_type();
        load_default_places_search_order();
        if (parent.get_user() != null)
        {
            if (ShamraUtils.isLazyUser(parent.get_user()))
            {
                tv_preffered_city.setText(parent.getResources().getString(R.string.choose_prefernce_city));
            }
            else
            {
                load_preferred_city();
            }
            load_bg();
            // Same detach, set and reattach pattern as in change_user, so the initial switch state
            // does not reach the server.
            set_toggle_listener(false);
            switch_activate.setChecked(parent.get_user().isNotification());
            Log.e("NOTIFICATION", parent.get_user().isNotification() + "");
            set_toggle_listener(true);
            load_enabled_categories();
        }
    }
    /**
     * Looks views up through the host activity's findViewById, so the fragment layout must already
     * be attached to the activity when this runs.
     */
    @Override
    public void init_views()
    {
        super.init_views();

        switch_activate = (Switch) parent.findViewById(R.id.settings_switch);

        btn_preferred_city = (LinearLayout) parent.findViewById(R.id.settings_preferred_city_btn);
        prgrs_preferred = (ProgressBar) parent.findViewById(R.id.settinge_preferred_prgrs);
        tv_preffered_city = (TextView) parent.findViewById(R.id.settinge_preferred_tv);

        btn_bg = (LinearLayout) parent.findViewById(R.id.settings_bg_btn);
        settings_bg = (ImageView) parent.findViewById(R.id.preferences_background_image);

        btn_news_default_category = (LinearLayout) parent.findViewById(R.id.settings_default_news_category_btn);
        tv_news_default_category = (TextView) parent.findViewById(R.id.settings_default_news_category_tv);

        btn_news_default_order = (LinearLayout) parent.findViewById(R.id.settings_default_news_order_btn);
        tv_news_default_order = (TextView) parent.findViewById(R.id.settings_default_news_order_tv);

        btn_places_default_category = (LinearLayout) parent.findViewById(R.id.settings_default_places_category_btn);
        tv_places_default_category = (TextView) parent.findViewById(R.id.settings_default_places_category_tv);

        btn_academia_default_category = (LinearLayout) parent.findViewById(R.id.settings_default_academia_category_btn);
        tv_academia_default_category = (TextView) parent.findViewById(R.id.settings_default_academia_category_tv);

        btn_video_default_category = (LinearLayout) parent.findViewById(R.id.settings_default_video_category_btn);
        tv_video_default_category = (TextView) parent.findViewById(R.id.settings_default_video_category_tv);

        btn_places_searh_type = (LinearLayout) parent.findViewById(R.id.settings_places_search_type_btn);
        tv_places_searh_type = (TextView) parent.findViewById(R.id.settings_places_search_type_tv);

        btn_places_search_order = (LinearLayout) parent.findViewById(R.id.settings_places_order_type_btn);
        tv_places_search_order = (TextView) parent.findViewById(R.id.settings_places_order_type_tv);

        prgrs_notification_status = (ProgressBar) parent.findViewById(R.id.settings_notification_status_prgrs);

        btn_notification_categories = (LinearLayout) parent.findViewById(R.id.settings_notification_categories_btn);
        tv_notification_categories = (TextView) parent.findViewById(R.id.settings_notification_categories_tv);

        prgrs_notification_categories = (ProgressBar) parent.findViewById(R.id.settings_notification_categories_prgrs);

        root = (ScrollView) parent.findViewById(R.id.settings_root);
    }
    /**
     * Handles only the picker request code with RESULT_OK. It saves the returned uri, asks the
     * host to reload its own background and redraws the preview; a cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4321 && resultCode == Activity.RESULT_OK)
        {
            Uri uri = data.getData();
            ShamraUtils.saveBackgroundPath(parent, uri);
            parent.load_background();
            load_bg();
        }
    }
    /**
     * Routes clicks by view id. The preferred city and notification categories rows first pass
     * requireLogin, which receives register_listener to offer the login dialog. The default-choice
     * rows open a CategoryDialog with the key that SettingsListener.saveCategory later dispatches
     * on.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.settings_preferred_city_btn:
                if (ShamraUtils.requireLogin(parent, parent.get_user(), root,
                        this, register_listener))
                {
                    show_city_dialog();
                }
                break;
            case R.id.settings_bg_btn:
                // With no saved background the picker opens directly; otherwise a popup offers to
                // change it or remove it.
                if (ShamraUtils.getBackgroundPath(parent.getApplicationContext()).equals(""))
                {
                    change_background();
                }
                else {
                    PopupMenu popup = new PopupMenu(parent, btn_bg);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.background_menu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Any item other than change_item removes the background by saving
                            // Uri.EMPTY and redrawing both the host's background and the preview.
                            if (item.getItemId() == R.id.change_item)
                            {
                                change_background();
                            }
                            else
                            {
                                ShamraUtils.saveBackgroundPath(parent, Uri.EMPTY);
                                parent.load_background();
                                load_bg();
                            }
                            return true;
                        }
                    });
                }
                break;
            case R.id.settings_default_news_category_btn:
                // Each CategoryDialog gets the same listener and a key string, and the key picks
                // both the preference and the label that saveCategory refreshes.
                list_dialog = new CategoryDialog
                        (parent, listener, news_categories, "NEWS_DEFAULT_CATEGORY", parent);
                list_dialog.show();
                break;
            case R.id.settings_default_news_order_btn:
                list_dialog = new CategoryDialog
                        (parent, listener, news_orders, "NEWS_DEFAULT_ORDER", parent);
                list_dialog.show();
                break;
            case R.id.settings_default_places_category_btn:
                list_dialog = new CategoryDialog
                            (parent, listener, places_categories, "PLACES_DEFAULT_CATEGORY", parent);
                list_dialog.show();
                break;
            case R.id.settings_default_academia_category_btn:
                list_dialog = new CategoryDialog
                        (parent, listener, academia_categories, "ACADEMIA_DEFAULT_CATEGORY", parent);
                list_dialog.show();
                break;
            case R.id.settings_default_video_category_btn:
                list_dialog = new CategoryDialog
                        (parent, listener, video_categories, "VIDEO_DEFAULT_CATEGORY", parent);
                list_dialog.show();
                break;
            case R.id.settings_places_search_type_btn:
                list_dialog = new CategoryDialog
                        (parent, listener, places_search_types, "PLACES_SEARCH_TYPE", parent);
                list_dialog.show();
                break;
            case R.id.settings_places_order_type_btn:
                list_dialog = new CategoryDialog
                        (parent, listener, places_serach_orders, "PLACES_SEARCH_ORDER", parent);
                list_dialog.show();
                break;
            case R.id.settings_notification_categories_btn:
                if (ShamraUtils.requireLogin(parent, parent.get_user(), root, this, register_listener))
                {
                    show_categories_dialog();
                }
                break;
        }
    }

    /**
     * Receives callbacks from CategoryDialog and the notification categories dialog and writes
     * into the outer fragment's fields and views.
     */
    private class SettingsListener implements CategoryListener, CancelListener
    {
        @Override
        public void cancel()
        {

            // Drops pending requests when a dialog is cancelled, the same way the fragment's own
            // cancel does.
            if (disposable != null)
            {
                disposable.clear();
            }
        }
        public void refresh()
        {
            // Sends the categories chosen in show_categories_dialog; selected must have been set
            // by its OK handler first.
            changeNotificationsCategoriesTask(selected);
        }
        @Override
        public void saveCategory(GeneralCategory category, String key)
        {
            // Dispatches on the key given to CategoryDialog. News category, news order and places
            // category store the int id, while video and academia store the string id. Search type
            // and order use their own save helpers. Each branch then redraws only its label, and
            // an unknown key does nothing.
            if (key.equals("NEWS_DEFAULT_CATEGORY"))
            {
                ShamraUtils.savePreferenceInt(parent.getApplicationContext(), key, category.getId());
                load_default_news_category();
            }
            else if (key.equals("NEWS_DEFAULT_ORDER"))
            {
                ShamraUtils.savePreferenceInt(parent.getApplicationContext(), key, category.getId());
                load_default_news_order();
            }
            else if (key.equals("PLACES_DEFAULT_CATEGORY"))
            {
                ShamraUtils.savePreferenceInt(parent.getApplicationContext(), key, category.getId());
                load_default_places_category();
            }
            else if (key.equals("VIDEO_DEFAULT_CATEGORY"))
            {
                ShamraUtils.savePreferenceString(parent.getApplicationContext(), key, category.getString_id());
                load_default_video_category();
            }
            else if (key.equals("ACADEMIA_DEFAULT_CATEGORY"))
            {
                ShamraUtils.savePreferenceString(parent.getApplicationContext(), key, category.getString_id());
                load_default_academia_category();
            }
            else if (key.equals("PLACES_SEARCH_TYPE"))
            {
                ShamraUtils.saveSearchType(parent.getApplicationContext(), category.getString_id());
                load_default_places_search_type();
            }
            else if (key.equals("PLACES_SEARCH_ORDER"))
            {
                ShamraUtils.saveSortType(parent.getApplicationContext(), category.getString_id());
                load_default_places_search_order();
            }
        }
        /**
         * Lets the user pick a city for place search. It starts from city_adapter and filters the
         * cities field. Picking a city stores search type "another_city" and the city, then
         * redraws the search type label. The dialog is stored in city_dialog so the item click can
         * dismiss it.
         */
        @Override
        public void show_place_city_dialog()
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(parent);
            final EditText dialog_search_edit = new EditText(parent);
            final ListView city_list_view = new ListView(parent);


            dialog_search_edit.setHint(parent.getResources().getString(R.string.search_for_city));

            dialog_search_edit.setGravity(Gravity.CENTER);

            ShamraUtils.setEditTextAppearance(parent, dialog_search_edit, android.R.style.TextAppearance_DeviceDefault);
            ShamraUtils.applyArabicFont(parent, dialog_search_edit);
            ShamraUtils.setBackgroundRes(parent, dialog_search_edit, R.drawable.edit_bg);

            int padding = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
            dialog_search_edit.setPadding(padding, padding, padding, padding);

            LinearLayout layout = new LinearLayout(parent);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(dialog_search_edit);
            layout.addView(city_list_view);

            dialog.setView(layout);
            dialog.setTitle(parent.getResources().getString(R.string.choose_city_or_enter));

            city_list_view.setAdapter(city_adapter);

            city_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    City selected = (City) adapterView.getItemAtPosition(pos);

                    // The search type is stored as "another_city" so
                    // load_default_places_search_type falls into its city-name branch.
                    ShamraUtils.saveSearchType(parent.getApplicationContext(), "another_city");
                    ShamraUtils.saveSearchCity(parent.getApplicationContext(), selected);
                    load_default_places_search_type();
                    ShamraUtils.setAdjustResize(parent);
                    // Refers to the dialog assigned at the end of this method, which is already
                    // set by the time a list item can be clicked.
                    city_dialog.dismiss();
                }
            });

            dialog_search_edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same case-insensitive substring filter as the preferred city dialog, applied
                    // to the cities field from load_data.
                    String txt = dialog_search_edit.getText().toString().trim();
                    List<City> filtered = new ArrayList<>();
                    for (City city : cities) {
                        if (city.getName().length() >= txt.length() &&
                                city.getName().toLowerCase().contains(txt.toLowerCase())) {
                            filtered.add(city);
                        }
                    }
                    CitySpinnerAdapter adapter = new CitySpinnerAdapter(filtered, parent);
                    city_list_view.setAdapter(adapter);
                }
            });

            dialog.setNegativeButton(parent.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
            city_dialog = dialog.show();
        }
    }

    // Passing false detaches the listener so the switch can be set without triggering a request
    public void set_toggle_listener(boolean activate)
    {
        if (activate) {
            // A new listener is attached on each call. A user change passes requireLogin and then
            // sends the new state. If login is required, a switch turned on is forced back off;
            // that setChecked(false) re-enters this listener once with false and changes nothing
            // more.
            switch_activate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                        if (ShamraUtils.requireLogin(parent, parent.get_user(), root,
                                SettingsFragment.this, register_listener))
                        {
                            changeNotificationsStatusTask(isChecked);
                        }
                        else
                            {
                                if (isChecked)
                                {
                                    switch_activate.setChecked(false);
                                }
                        }
                    }
                });
            }
        else
        {
            switch_activate.setOnCheckedChangeListener(null);
        }
    }
    @Override
    public boolean on_back_pressed() {return true;}
    /**
     * Given to requireLogin as the action that opens the login dialog; the cast requires the host
     * activity to be a MainActivity.
     */
    private View.OnClickListener register_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ((MainActivity)parent).show_login_dialog();
        }
    };
    /**
     * Inflates fragment_settings without attaching it, so the fragment framework adds the returned
     * view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
}
