/*
 * Runs a paged search screen with five result kinds: web, news, places, academia and video, held
 * in search_type as 1, 2, 3, 6 and 10. A search goes from load to start_task, which builds a
 * parameter map and calls one of the start…Task methods. Each of those runs a ShamraApi request on
 * an io thread and handles the reply on the main thread, where page 1 builds a fresh adapter and
 * later pages append to it. Every task clears the shared CompositeDisposable first, so only the
 * newest request can deliver. Reaching the list bottom loads current_page + 1 while more is true
 * and updating is false. Place searches in location mode first ask LocationHelper for a fix and
 * continue in PlaceListener.setLocation.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.AcademiaAdapter;
import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.adapters.NewsCardAdapter;
import com.quavonia.shamra.adapters.PlaceCardAdapter;
import com.quavonia.shamra.adapters.VideoListAdapter;
import com.quavonia.shamra.adapters.WebCardAdapter;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.CitySaveListener;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.callback.ScrollEdgeListener;
import com.quavonia.shamra.dialogs.PlaceOptionsDialog;
import com.quavonia.shamra.dialogs.ReportVideoDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.Academia;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.Ad;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Customize;
import com.quavonia.shamra.data.CustomizedPlace;
import com.quavonia.shamra.data.CustomizedPlaceUpdate;
import com.quavonia.shamra.data.CustomizedPlaces;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.SearchResult;
import com.quavonia.shamra.data.Tag;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.data.Web;
import com.quavonia.shamra.data.WebAds;
import com.quavonia.shamra.data.WebCurrencies;
import com.quavonia.shamra.data.WebGeneral;
import com.quavonia.shamra.data.WebItem;
import com.quavonia.shamra.data.WebSearchResult;
import com.quavonia.shamra.requests.VideoApi;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentArguments;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.LocationHelper;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ItemListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab radios report to onCheckedChanged, and the search, map and correction views report to
 * onClick; the location callbacks askForLocation and stopLocation forward to the places listener,
 * and the two onReceive overloads take the opening arguments and updated items from other screens.
 */
public class PagedSearchFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LocationListener2, BroadcastListener {

    /**
     * Screen state read by init_fragment to rebuild the view: 1 while a request runs, 2 once
     * results are shown, 3 after a failed first page or a stopped location request, 4 when page 1
     * came back empty, and 5 before any search (set by the constructor).
     */
    protected int status;
    /**
     * Log id taken from the latest academia reply, overwritten on every successful academia page.
     */
    private long academia_log_id;
    private EditText edit_search;
    private RecyclerView recycle_view;
    /**
     * Adapter currently on the list; its class follows search_type, and the item listeners cast it
     * to the matching adapter class, so they rely on the two staying in step.
     */
    private BaseListAdapter adapter;
    private RadioButton radio_news, radio_web, radio_places, radio_academia, radio_video, radio_hidden;
    private ImageView btn_search;
    private ProgressBar prgrs_more;
    private TextView tv_count, tv_count_land;
    private TextView btn_correction;
    private SwipeRefreshLayout layout_refresh;
    private RelativeLayout layout_count, layout_correctiomn;
    private LinearLayout layout_count_land;
    private LinearLayoutManager layout_manager;
    private TextView tv_empty, btn_map;

    /**
     * Last page that was placed in the list, 0 before any result; the next page to ask for is
     * always current_page + 1, and start_task sets it back to 0 before waiting for a GPS fix.
     */
    private int current_page = 0;
    /**
     * True when the server reports more pages than current_page; the bottom-of-list listener only
     * loads further while this is true.
     */
    private boolean more = false;
    /**
     * Set by start_task and cleared by success or show_failed; while true, reaching the bottom
     * only shows the progress bar instead of starting a second request.
     */
    private boolean updating = false;
    /**
     * Text sent to the server; depending on the academia type it goes out as q, tag, slug or f.
     */
    private String query = "";
    /**
     * Academia query kind. 1 is a text search and any other value goes through the typed academia
     * request; getAcademiaOptions has branches for 1, 2, 4, 5 and 8.
     */
    private int acadmia_type = 1;
    /**
     * Chosen result kind: 1 web, 2 news, 3 places, 6 academia, 10 video. Each success handler
     * checks it again and drops a reply whose kind no longer matches.
     */
    private int search_type;
    /**
     * Result total from the last reply, as text; while it is empty, init_fragment keeps both count
     * bars hidden.
     */
    private String results_count = "";
    /**
     * Set when onReceive got an ACADEMIA_TYPE; the next tab switch or first init then keeps the
     * received query and academia type instead of reading the search box, and clears the flag once
     * used.
     */
    private boolean academia_special = false;
    /**
     * One listener per result kind, created once and handed to every new adapter of that kind, so
     * replacing adapters never replaces listeners.
     */
    private ListCallback listener_video = new VideoListener(),
            listener_news = new NewsListener(), listener_academia = new AcademiaListener(),
            listener_web = new WebListener(), listener_places = new PlaceListener();
    /**
     * Category labels read by load_data and passed to each NewsCardAdapter.
     */
    private HashMap<String, String> categories_map;
    /**
     * Created anew by start_task for each location search; PlaceListener calls getLocation and
     * stopLocationUpdates on whichever instance is current.
     */
    private LocationHelper gps_manager;
    private long video_log_id;
    /**
     * Favorite news and video ids of the current user, read from the database by load_data.
     */
    private ArrayList<String> favorites_news = new ArrayList<>();
    private ArrayList<String> favorites_videos = new ArrayList<>();
    private WaitDialog waitDialog;
    private ReportVideoDialog reportVideoDialog;
    /**
     * City taken from the weather card of the last first-page web reply and passed to
     * WeatherFragment as CITY_NAME.
     */
    private String city_name = "";
    private PlaceOptionsListener place_listener = new PlaceOptionsListener();
    /**
     * Last place options dialog opened by show_options; a city picked in the city dialog is
     * written into it only while it is showing.
     */
    private PlaceOptionsDialog placeSearchOptionsDialog;
    private SQLiteDatabase db;
    /**
     * Full city list from the database; the city dialog filters a copy on each keystroke and never
     * changes this list.
     */
    private List<City> cities = new ArrayList<>();
    private CitySpinnerAdapter city_adapter;
    /**
     * False until init_fragment has done its first full setup; after that, later calls only
     * restore view state unless the adapter or its items are gone.
     */
    private boolean initiated = false;
    /**
     * Kept so the item click handler of the city list can dismiss the dialog that holds it.
     */
    private AlertDialog city_dialog;
    /**
     * Last fix handed to PlaceListener.setLocation, possibly null or out of range; sent with place
     * requests and given to MapResultFragment.
     */
    private LatLng location;
    private long time;
    /**
     * Log id of the last web reply; getWebUrl puts it in every redirect link as logid.
     */
    private long web_log_id;
    /**
     * Holds the running request; every start…Task clears it before adding a new one, so an older
     * reply that arrives late never reaches its handler.
     */
    private CompositeDisposable disposable;
    /**
     * Action handed to requireLogin for favorites and reports; it opens the login dialog of
     * MainActivity.
     */
    private View.OnClickListener register_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) parent).show_login_dialog();
        }
    };

    public PagedSearchFragment() {
        // Required empty public constructor
        status = 5;
        // Created here so that stop_task and the first task can clear it before any request has
        // been made.
        disposable = new CompositeDisposable();
    }

    /**
     * Only acts once a page has been shown (current_page > 0): portrait shows layout_count, any
     * other orientation shows layout_count_land, and exactly one of the two is visible.
     */
    private void adjustViews(Configuration config) {
        if (current_page > 0) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layout_count_land.setVisibility(View.GONE);
                layout_count.setVisibility(View.VISIBLE);
            } else {
                layout_count_land.setVisibility(View.VISIBLE);
                layout_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the request parameters for an academia query kind. Type 1 sends q, an optional oq and
     * page. Type 2 sends tag and pageNumber. Types 4 and 5 send slug and page. Type 8 sends f and
     * pageNumber, as PagedAcademiaFragment's field request does. Any other type returns an empty
     * map.
     */
    private Map<String, String> getAcademiaOptions(int type, String oq, int page) {

        Map<String, String> options = new HashMap<>();
        if (type == 1) {
            options.put("q", query);
            if (oq != null && !oq.equals("")) {
                options.put("oq", oq);
            }
            options.put("page", page + "");
        } else if (type == 2) {
            options.put("tag", query);
            options.put("pageNumber", page + "");
        } else if (type == 4) {
            options.put("slug", query);
            options.put("page", page + "");
        } else if (type == 5) {
            options.put("slug", query);
            options.put("page", page + "");
        } else if (type == 8) {
            options.put("f", query);
            options.put("pageNumber", page + "");
        }
        return options;
    }

    /**
     * Sends q and page, plus oq when given; oq is the query the user had before taking a spelling
     * correction, so accepting "helo" → "hello" sends q=hello, oq=helo, page=1.
     */
    private Map<String, String> getNewsOptions(String oq, int page) {
        Map<String, String> options = new HashMap<>();
        options.put("q", query);
        if (oq != null && !oq.equals("")) {
            options.put("oq", oq);
        }
        options.put("page", page + "");
        return options;
    }

    /**
     * Adds the amp flags with the right separator. A URL with no '?' gains "?amp=1&ref=mobile";
     * one that already has a query gains "&amp=1&ref=mobile".
     */
    private String getNewsUrl(NewsItem item) {
        String url = item.get_source().getUrl();
        if (url.contains("?")) {
            url += "&amp=1&ref=mobile";
        } else {
            url += "?amp=1&ref=mobile";
        }
        return url;
    }

    /**
     * Same separator rule as the NewsItem version, used for news cards inside web results (card
     * type 4).
     */
    private String getNewsUrl(WebItem item) {
        String url = item.get_source().getUrl();
        if (url.contains("?")) {
            url += "&amp=1&ref=mobile";
        } else {
            url += "?amp=1&ref=mobile";
        }
        return url;
    }

    /**
     * Without a fix, lat and lng are sent as "0" and myLoc as "false"; with a fix of 33.5, 36.3
     * they become "33.5", "36.3" and "true". city is either the preferred city or a saved city id,
     * and order is the saved sort type.
     */
    private Map<String, String> getPlacesOptions(String oq, int page, String city, String order, LatLng loc) {
        Map<String, String> options = new HashMap<>();
        options.put("q", query);
        if (oq != null && !oq.equals("")) {
            options.put("oq", oq);
        }
        options.put("city", city);
        options.put("page", page + "");
        options.put("order", order);
        options.put("lat", loc == null ? "0" : loc.latitude + "");
        options.put("lng", loc == null ? "0" : loc.longitude + "");
        options.put("myLoc", (loc != null) + "");
        return options;
    }

    /**
     * Same fields as the news request: q, optional oq and page.
     */
    private Map<String, String> getVideoOptions(String oq, int page) {
        Map<String, String> options = new HashMap<>();
        options.put("q", query);
        if (oq != null && !oq.equals("")) {
            options.put("oq", oq);
        }
        options.put("page", page + "");
        return options;
    }

    /**
     * Same fields as the news request: q, optional oq and page.
     */
    private Map<String, String> getWebOptions(String oq, int page) {
        Map<String, String> options = new HashMap<>();
        options.put("q", query);
        if (oq != null && !oq.equals("")) {
            options.put("oq", oq);
        }
        options.put("page", page + "");
        return options;
    }

    /**
     * Builds a redirect link on the shamra.sy host with the scheme from getProtocol. The target
     * URL and item id are URL-encoded (a space becomes "+"), and the link also carries logid, the
     * item index and its type. If encoding throws, the raw values are used unencoded.
     */
    private String getWebUrl(WebItem item) {
        String url = "";
        try {
            url += "url=" + URLEncoder.encode(item.get_source().getUrl(), "UTF-8") + "&logid=" + web_log_id + "&index=" + item.get_index();
            url += "&urlID=" + URLEncoder.encode(item.get_id(), "UTF-8") + "&type=" + item.get_type();
        } catch (Exception ex) {
            ex.printStackTrace();
            url += item.get_source().getUrl() + "&logid=" + web_log_id + "&index=" + item.get_index();
            url += "&urlID=" + item.get_id() + "&type=" + item.get_type();
        }
        return ShamraUtils.getProtocol(parent.getApplicationContext()) + "shamra.sy/redirect?" + url;
    }

    /**
     * Picks the empty adapter for search_type; for any other value the switch leaves the field
     * unchanged, and whatever it holds, even null, is set on the list.
     */
    private void init_recycler() {
        switch (search_type) {
            case 1:
                adapter = new WebCardAdapter(parent, listener_web);
                break;
            case 2:
                adapter = new NewsCardAdapter(parent, listener_news, 1, categories_map);
                break;
            case 3:
                adapter = new PlaceCardAdapter(parent, listener_places, !ShamraUtils.isLazyUser(parent.get_user()));
                break;
            case 10:
                adapter = new VideoListAdapter(parent, listener_video, 1);
                break;
            case 6:
                adapter = new AcademiaAdapter(parent, listener_academia);
        }
        recycle_view.setAdapter(adapter);
    }

    /**
     * True when the tapped tab differs from search_type. Any id not listed, such as the hidden
     * tab, counts as a change, so onCheckedChanged reloads while keeping the current search_type.
     */
    private boolean isTypeChanged(int checked_id) {
        switch (checked_id) {
            case R.id.search_academia_tab:
                return search_type != 6;
            case R.id.search_news_tab:
                return search_type != 2;
            case R.id.search_places_tab:
                return search_type != 3;
            case R.id.search_video_tab:
                return search_type != 10;
            case R.id.search_web_tab:
                return search_type != 1;
            default:
                return true;
        }
    }

    /**
     * Reads category labels, the user's favorite news and video ids and the city list in one
     * open/close of the database; it must run before init_recycler, which passes categories_map to
     * the news adapter.
     */
    private void load_data() {
        db = DatabaseManager.openDatabase(parent);
        categories_map = ShamraDatabaseUtils.getCategoryLabels(db); //get categories map
        favorites_news = ShamraDatabaseUtils.getNewsIds(db, null, parent.get_user().getId());
        favorites_videos = ShamraDatabaseUtils.getVideoIds(db, null, parent.get_user().getId());
        cities = ShamraDatabaseUtils.getCities(db);
        DatabaseManager.closeDatabase(db);
    }

    /**
     * Drops the listeners of four tabs before the research page opens, so tab changes made while
     * this screen is away do not start searches; init_events attaches them; the video and hidden
     * tabs keep theirs.
     */
    private void remove_radio_events() {
        radio_academia.setOnCheckedChangeListener(null);
        radio_news.setOnCheckedChangeListener(null);
        radio_places.setOnCheckedChangeListener(null);
        radio_web.setOnCheckedChangeListener(null);
    }

    /**
     * Writes the same "found N results" text into both count bars, then lets adjustViews decide
     * which bar is visible.
     */
    private void showCount() {
        tv_count.setText(parent.getResources().getString(R.string.shamra_has_found) + " " + results_count + " " + parent.getResources().getString(R.string.result));
        tv_count_land.setText(parent.getResources().getString(R.string.shamra_has_found) + " " + results_count + " " + parent.getResources().getString(R.string.result));
        adjustViews(parent.getResources().getConfiguration());
    }

    /**
     * Called after the adapter already holds the page, so the empty check sees the new items. The
     * correction bar appears only on page 1 with a non-empty suggestion. more compares the page
     * count with the page: 5 pages at page 4 keeps scrolling on, at page 5 it stops.
     */
    private void showResult(int page, SearchResult result) {
        if (page == 1 && result.getCorrection() != null && !result.getCorrection().equals("")) {
            layout_correctiomn.setVisibility(View.VISIBLE);
            btn_correction.setText(result.getCorrection());
        } else {
            btn_correction.setText("");
            layout_correctiomn.setVisibility(View.GONE);
        }


        results_count = result.getCount() + "";
        showCount();

        if (result.getPageCount() > page) {
            more = true;
        } else {
            more = false;
        }

        // An empty list after page 1 means no results (status 4); any later page, even one that
        // adds nothing, leaves status 2.
        if (page == 1 && adapter.getItems().size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            status = 4;
        } else {
            tv_empty.setVisibility(View.GONE);
            status = 2;
        }
    }

    /**
     * Builds a city picker from code: a search box above a list of all cities, with a cancel
     * button.
     */
    private void show_city_dialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(parent);
        final EditText et = new EditText(parent);
        final ListView listCities = new ListView(parent);

        et.setHint(parent.getResources().getString(R.string.search_for_city));
        et.setGravity(Gravity.CENTER);
        ShamraUtils.setEditTextAppearance(parent, et, android.R.style.TextAppearance_DeviceDefault_Medium);
        ShamraUtils.applyArabicFont(parent, et);
        ShamraUtils.setBackgroundRes(parent, et, R.drawable.edit_bg);
        int pad = (int) parent.getResources().getDimension(R.dimen.half_a_unit);
        et.setPadding(pad, pad, pad, pad);

        LinearLayout ll = new LinearLayout(parent);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(pad, pad, pad, pad);
        ll.addView(et);
        ll.addView(listCities);

        b.setView(ll);
        final String title = parent.getResources().getString(R.string.choose_city_or_enter);
        b.setTitle(title);

        listCities.setAdapter(city_adapter);
        listCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked city goes only to the place options dialog if it is open; otherwise
                // the choice is dropped and the dialog just closes.
                City city = (City) adapterView.getItemAtPosition(i);
                if (placeSearchOptionsDialog != null && placeSearchOptionsDialog.isShowing()) {
                    placeSearchOptionsDialog.setCity(city);
                }
                ShamraUtils.hideKeyboard(parent);
                city_dialog.dismiss();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Case-insensitive substring match on the trimmed text: typing "am" keeps every
                // name that contains "am" or "AM". The length check skips names shorter than the
                // text, which could not contain it anyway.
                String query = et.getText().toString().trim();
                List<City> list = new ArrayList<>();
                for (City c : cities) {
                    if (c.getName().length() >= query.length()) {
                        if (c.getName().toLowerCase().contains(query.toLowerCase())) {
                            list.add(c);
                        }
                    }
                }
                // A new adapter is built from the filtered list on each keystroke; clearing the
                // box matches every city again.
                CitySpinnerAdapter adapter = new CitySpinnerAdapter(list, parent);
                listCities.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        b.setNegativeButton(parent.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // show returns the dialog, kept in city_dialog so the list click can close it.
        city_dialog = b.show();
    }

    /**
     * Undoes the loading state after any failure. For a later page, more is set back to true so
     * the next scroll to the bottom tries that page again. Only a first-page failure sets status 3
     * and offers a retry that reloads page 1. Exceptions, such as views already gone, are printed
     * and ignored.
     */
    private void show_failed(final int page) {
        try {
            tv_count.setText("");
            tv_count_land.setText("");
            if (page > 1) {
                more = true;
            }
            updating = false;
            prgrs_more.setVisibility(View.GONE);
            layout_refresh.setRefreshing(false);

            if (page == 1) {
                status = 3;
                snackbar = Snackbar.make(layout_refresh, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry always reloads from page 1 without the old query.
                        load(false);
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Text search in academia. The reply is used only if the academia tab is still chosen; page 1
     * (or no adapter yet) builds a new AcademiaAdapter with the reply's src as filter, and later
     * pages append and scroll.
     */
    private void startAcademiaTask(final int page, final Map<String, String> options, final ShamraApi shamraApi) {
        disposable.clear();
        Observable<SearchResult<AcademiaItem>> call = shamraApi.getAcademia(options);
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SearchResult<AcademiaItem>>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(SearchResult<AcademiaItem> result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 6) {
                                if (result != null && result.getResult() != null) {
                                    // Saved before the list changes; current_page moves only after
                                    // the items are placed, so the scroll listener never counts a
                                    // page that was not shown.
                                    academia_log_id = result.getLogId();
                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(result.getResult(), layout_manager, recycle_view);
                                    } else {
                                        adapter = new AcademiaAdapter(parent, listener_academia);
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(result.getResult());
                                        recycle_view.setAdapter(adapter);
                                    }

                                    current_page = page;
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Academia search by kind: 2 goes to the tag endpoint, 4 to contributor, 8 to field and 5 to
     * publisher. The reply holds plain Academia records, which are wrapped into AcademiaItem so
     * the same adapter can show them.
     */
    private void startAcademiaTask(final int page, final Map<String, String> options, final ShamraApi shamraApi, final int type) {
        disposable.clear();
        Observable<SearchResult<Academia>> call = null;
        if (type == 2) {
            call = shamraApi.getAcademiaByTag(options);
        } else if (type == 4) {
            call = shamraApi.getAcademiaByContributer(options);
        } else if (type == 8) {
            call = shamraApi.getAcademiaByField(options);
        } else if (type == 5) {
            call = shamraApi.getAcademiaByPublisher(options);
        }

        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SearchResult<Academia>>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(SearchResult<Academia> result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 6) {
                                if (result != null && result.getResult() != null) {
                                    academia_log_id = result.getLogId();
                                    List<AcademiaItem> items = new ArrayList<>();
                                    for (Academia it : result.getResult()) {
                                        String c = it.getContent();
                                        // Null content becomes empty, and longer content is cut to
                                        // its first 250 characters plus "...", so a 300-character
                                        // text shows as 253 characters.
                                        if (c == null) c = "";
                                        if (c.length() > 250) {
                                            c = c.substring(0, 250) + "...";
                                        }
                                        it.setContent(c);
                                        // The wrapper gets empty strings for its first two fields
                                        // and null for the last; only the id and the record come
                                        // from the reply.
                                        items.add(new AcademiaItem("", "", it.getId(), it, null));
                                    }
                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(items, layout_manager, recycle_view);
                                    } else {
                                        adapter = new AcademiaAdapter(parent, listener_academia);
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(items);
                                        recycle_view.setAdapter(adapter);
                                    }

                                    current_page = page;
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * News search; each publish date is replaced by relative text from getRelativeTimeNow before
     * the items reach the adapter, so the adapter only sees the relative form.
     */
    private void startNewsTask(final int page, final Map<String, String> options, final ShamraApi shamraApi) {
        disposable.clear();
        Observable<SearchResult<NewsItem>> call = shamraApi.getNews(options);
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SearchResult<NewsItem>>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(SearchResult<NewsItem> result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 2) {
                                if (result != null && result.getResult() != null) {
                                    for (int i = 0; i < result.getResult().size(); i++) {
                                        result.getResult().get(i).get_source().setPublish_date(
                                                ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getPublish_date())
                                        );
                                    }
                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(result.getResult(), layout_manager, recycle_view);
                                    } else {
                                        adapter = new NewsCardAdapter(parent, listener_news, 1, categories_map);
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(result.getResult());
                                        recycle_view.setAdapter(adapter);
                                    }

                                    current_page = page;
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Place search; on success the map button is shown so the loaded places can be opened on a
     * map.
     */
    private void startPlacesTask(final int page, final Map<String, String> options, final ShamraApi shamraApi) {
        disposable.clear();
        Observable<SearchResult<Place>> call = shamraApi.getPlaces(options);
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SearchResult<Place>>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(SearchResult<Place> result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 3) {
                                if (result != null && result.getResult() != null) {
                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(result.getResult(), layout_manager, recycle_view);
                                    } else {
                                        adapter = new PlaceCardAdapter(parent, listener_places, !ShamraUtils.isLazyUser(parent.get_user()));
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(result.getResult());
                                        recycle_view.setAdapter(adapter);
                                    }
                                    current_page = page;
                                    btn_map.setVisibility(View.VISIBLE);
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Continues a location search once a fix has arrived. start_task set current_page to 0 before
     * asking for the fix, so this requests page 1 with the preferred city and the stored location.
     */
    private void startTaskFromLoaction(String oq) {
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        Map<String, String> options = getPlacesOptions(oq, current_page + 1, parent.get_user().getPreferredCity(), ShamraUtils.getSortType(parent), location);
        startPlacesTask(current_page + 1, options, shamraApi);
    }

    /**
     * Video search; the log id is kept for this session of results.
     */
    private void startVideoTask(final int page, final Map<String, String> options, final ShamraApi shamraApi) {
        disposable.clear();
        Observable<SearchResult<VideoItem>> call = shamraApi.getVideos(options);
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SearchResult<VideoItem>>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(SearchResult<VideoItem> result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 10) {
                                if (result != null && result.getResult() != null) {
                                    video_log_id = result.getLogId();
                                    for (int i = 0; i < result.getResult().size(); i++) {
                                        // The raw timestamp is copied into time first, because the
                                        // next step overwrites timestamp with relative text and
                                        // the raw value would be lost.
                                        result.getResult().get(i).get_source().setTime(result.getResult().get(i).get_source().getTimestamp());
                                        result.getResult().get(i).get_source().setTimestamp(
                                                ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getTimestamp())
                                        );
                                    }

                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(result.getResult(), layout_manager, recycle_view);
                                    } else {
                                        adapter = new VideoListAdapter(parent, listener_video, 1);
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(result.getResult());
                                        recycle_view.setAdapter(adapter);
                                    }

                                    current_page = page;
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Web search, which mixes several card kinds in one list. Only page 1 adds the header cards,
     * in this order: ads, the special card (web type 1), currencies, weather (7), each customize
     * entry (3), then the customized places strip. Organic results (type 2) follow on every page.
     */
    private void startWebTask(final int page, final Map<String, String> options, final ShamraApi shamraApi) {
        disposable.clear();
        Observable<WebSearchResult> call = shamraApi.getWeb(options);
        disposable.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<WebSearchResult>(parent.getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        show_failed(page);
                    }

                    @Override
                    public void onSuccess(WebSearchResult result) {
                        try {
                            updating = false;
                            layout_refresh.setRefreshing(false);
                            prgrs_more.setVisibility(View.GONE);

                            if (search_type == 1) {
                                if (result != null && result.getResult() != null) {
                                    web_log_id = result.getLogId();
                                    time = result.getTime();
                                    List<WebGeneral> all = new ArrayList<>();

                                    if (page == 1) {
                                        if (result.getAds() != null && result.getAds().size() > 0) {
                                            all.add(new WebAds(result.getAds()));
                                        }
                                        if (result.getCustomized() != null) {
                                            // The special card is added only when it has a gen
                                            // part or at least one res entry.
                                            if (result.getCustomized().getSpecial() != null && (result.getCustomized().getSpecial().getGen() != null || (result.getCustomized().getSpecial().getRes() != null && result.getCustomized().getSpecial().getRes().size() > 0))) {
                                                result.getCustomized().getSpecial().setWebType(1);
                                                all.add(result.getCustomized().getSpecial());
                                            }
                                            if (result.getCustomized().getExchange() != null && result.getCustomized().getExchange().size() > 0) {
                                                all.add(new WebCurrencies(result.getCustomized().getExchange()));
                                            }
                                            if (result.getCustomized().getWeather() != null) {
                                                result.getCustomized().getWeather().setWebType(7);
                                                all.add(result.getCustomized().getWeather());
                                                // Keeps the weather city so a tap on the weather
                                                // card can open WeatherFragment for it.
                                                city_name = result.getCustomized().getWeather().getCity();
                                            }
                                            if (result.getCustomized().getCustomize() != null && result.getCustomized().getCustomize().size() > 0) {
                                                for (int i = 0; i < result.getCustomized().getCustomize().size(); i++) {
                                                    result.getCustomized().getCustomize().get(i).setWebType(3);
                                                    all.add(result.getCustomized().getCustomize().get(i));
                                                }
                                            }
                                            if (result.getCustomized().getPlaces() != null && result.getCustomized().getPlaces().size() > 0) {
                                                all.add(new CustomizedPlaces(result.getCustomized().getPlaces()));
                                            }
                                        }
                                    }

                                    for (int i = 0; i < result.getResult().size(); i++) {
                                        result.getResult().get(i).setWebType(2);
                                        // Only results whose host is exactly "shamranews" get
                                        // relative publish dates; other hosts keep the date as
                                        // sent.
                                        if (result.getResult().get(i).get_source().getHost().equals("shamranews")) {
                                            result.getResult().get(i).get_source().setPublish_date(
                                                    ShamraUtils.getRelativeTimeNow(parent, result.getResult().get(i).get_source().getPublish_date())
                                            );
                                        }
                                    }
                                    for (int i = 0; i < result.getResult().size(); i++) {
                                        all.add(result.getResult().get(i));
                                    }

                                    if (adapter != null && page != 1) {
                                        adapter.addItemsAndScroll(all, layout_manager, recycle_view);
                                    } else {
                                        // A new web adapter gets the media paths of the reply for
                                        // ads, news thumbnails and places, and the customized
                                        // image path only when the reply has one.
                                        adapter = new WebCardAdapter(parent, listener_web);
                                        ((WebCardAdapter) adapter).setAdvMediaPath(result.getAdvsrc());
                                        ((WebCardAdapter) adapter).setThumbPath(result.getNewsSrc());
                                        ((WebCardAdapter) adapter).setPlacePath(result.getPlacesSrc());
                                        if (result.getCustomized() != null && result.getCustomized().getSrc() != null) {
                                            ((WebCardAdapter) adapter).setImagePath(result.getCustomized().getSrc());
                                        }
                                        adapter.setFilter(result.getSrc());
                                        adapter.setItems(all);
                                        recycle_view.setAdapter(adapter);
                                    }
                                    current_page = page;
                                    showResult(page, result);
                                } else {
                                    show_failed(page);
                                    // A missing web result sets status 3 even for a later page, on
                                    // top of what show_failed sets.
                                    status = 3;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Shared start of every search. It sets status 1 and updating, resets the correction bar and
     * the map button, then sends the request for search_type. A page 1 load shows the pull
     * spinner, while later pages show the small bottom progress bar.
     */
    private void start_task(final int page, String oq) {
        status = 1;
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
        tv_empty.setVisibility(View.GONE);
        prgrs_more.setVisibility(View.GONE);
        updating = true;
        if (page == 1) {
            layout_refresh.setRefreshing(true);
            if (adapter != null) {
                // A page 1 load swaps any existing list for an empty web adapter, so old results
                // vanish at once; the success handler then builds the adapter of the chosen kind.
                adapter = new WebCardAdapter(parent, listener_web);
                adapter.setItems(new ArrayList<WebGeneral>());
                recycle_view.setAdapter(adapter);
            }
        } else {
            prgrs_more.setVisibility(View.VISIBLE);
        }

        btn_correction.setText("");
        layout_correctiomn.setVisibility(View.GONE);
        btn_map.setVisibility(View.GONE);

        if (search_type == 1) {
            Map<String, String> options = getWebOptions(oq, page);
            startWebTask(page, options, shamraApi);
        } else if (search_type == 3) {
            // The map button stays visible while later pages of places load; on page 1 it appears
            // only when the reply succeeds.
            if (page > 1) {
                btn_map.setVisibility(View.VISIBLE);
            } else {
                btn_map.setVisibility(View.GONE);
            }
            // Location mode needs a fresh fix for page 1, or whenever no fix is stored. The
            // request then waits for LocationHelper, which reports back to PlaceListener; if
            // location is turned off, the load fails at once.
            if (ShamraUtils.getSearchType(parent).equals("location") && (page == 1 || location == null)) {
                if (ShamraUtils.isLocationEnabled(parent)) {
                    // Reset so that startTaskFromLoaction, which asks for current_page + 1,
                    // requests page 1.
                    current_page = 0;
                    gps_manager = new LocationHelper(parent, listener_places);
                    gps_manager.requestLocation(oq);
                } else {
                    show_failed(page);
                }
            } else if (ShamraUtils.getSearchType(parent).equals("location")) {
                // Later pages in "location" mode keep the preferred city and the stored fix.
                Map<String, String> options = getPlacesOptions(oq, page, parent.get_user().getPreferredCity(), ShamraUtils.getSortType(parent), location);
                startPlacesTask(page, options, shamraApi);
            } else if (ShamraUtils.getSearchType(parent).equals("city")) {
                // City mode sends the user's preferred city and no coordinates.
                Map<String, String> options = getPlacesOptions(oq, page, parent.get_user().getPreferredCity(), ShamraUtils.getSortType(parent), null);
                startPlacesTask(page, options, shamraApi);
            } else {
                // Any other mode, such as "another_city" saved by the options dialog, sends the
                // saved search city id and no coordinates.
                Map<String, String> options = getPlacesOptions(oq, page, ShamraUtils.getSearchCityId(parent) + "", ShamraUtils.getSortType(parent), null);
                startPlacesTask(page, options, shamraApi);
            }
        } else if (search_type == 2) {
            Map<String, String> options = getNewsOptions(oq, page);
            startNewsTask(page, options, shamraApi);
        } else if (search_type == 10) {
            Map<String, String> options = getVideoOptions(oq, page);
            startVideoTask(page, options, shamraApi);
        } else if (search_type == 6) {
            Map<String, String> options = getAcademiaOptions(acadmia_type, oq, page);
            // Type 1 is a free text search with the full AcademiaItem reply, while every other
            // type uses the typed endpoints.
            if (acadmia_type == 1) {
                startAcademiaTask(page, options, shamraApi);
            } else {
                startAcademiaTask(page, options, shamraApi, acadmia_type);
            }
        }
    }

    /**
     * Stops the spinner and disposes the running request, so its reply never changes the screen.
     */
    private void stop_task() {
        layout_refresh.setRefreshing(false);
        if (disposable != null)
            disposable.clear();
    }

    @Override
    public void askForLocation() {
        listener_places.askForLocation();
    }

    @Override
    public void cancel() {
        // Dismisses a shown retry bar and clears updating, so the next scroll to the bottom can
        // load again.
        stop_task();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        updating = false;
    }

    @Override
    public void change_user(User user) {

    }

    /**
     * Attaches the click and tab listeners, infinite scroll, the Enter key on the search box and
     * pull-to-refresh. It reads adapter when attaching the scroll listener, so the listener may
     * see a different adapter than a later search builds.
     */
    @Override
    public void init_events() {
        btn_search.setOnClickListener(this);
        btn_map.setOnClickListener(this);
        btn_correction.setOnClickListener(this);
        radio_news.setOnCheckedChangeListener(this);
        radio_web.setOnCheckedChangeListener(this);
        radio_places.setOnCheckedChangeListener(this);
        radio_academia.setOnCheckedChangeListener(this);
        radio_video.setOnCheckedChangeListener(this);
        radio_hidden.setOnCheckedChangeListener(this);

        ShamraUtils.attachScrollListener(layout_manager, recycle_view, adapter, new ScrollEdgeListener() {
            @Override
            public void onReachBottom() {
                // Ignores the bottom until one page is shown. While a request runs it only shows
                // the progress bar, and otherwise it loads the next page when more remain.
                if (current_page > 0) {
                    if (more && updating) {
                        prgrs_more.setVisibility(View.VISIBLE);
                    }
                    if (more && !updating) {
                        load(true);
                        Log.e("EVENT", "HERE BOTTOM LISTENER");
                    }
                }

            }

            @Override
            public void onScrolledUp() {
                prgrs_more.setVisibility(View.GONE);
            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter runs a search, and that event is consumed; every
                // other key is passed on.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {

                    btn_search.performClick();
                    return true;
                }
                return false;
            }
        });

        layout_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from page 1.
                load(false);
                Log.e("EVENT", "HERE LAYOUT REFRESH");
            }
        });
    }

    /**
     * First restores what status says the screen should show: the spinner during a page 1 load,
     * the empty text, a retry bar without timeout after a failure, or a clean idle view. Then, on
     * first run or when the list has no items, it loads database data, sets up the list and tab,
     * and starts the first search.
     */
    @Override
    public void init_fragment(Bundle b) {
        if (status == 1 && current_page == 1) {
            layout_refresh.setRefreshing(true);
        } else if (status == 4) {
            tv_empty.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            snackbar = Snackbar.make(layout_refresh, parent.getString(R.string.try_again), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(parent.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    load(false);
                }
            });
            snackbar.show();
        } else if (status == 5) {
            layout_refresh.setRefreshing(false);
            tv_empty.setVisibility(View.GONE);
            removeSnackbar();
        }

        if (!initiated || adapter == null || adapter.getItems() == null) {
            db = parent.get_database();
            load_data();

            // A search opened with an academia type keeps its received query out of the box,
            // because the box is only read for free-text searches.
            if (!academia_special)
                edit_search.setText(query);

            btn_map.setVisibility(View.GONE);
            init_recycler();
            // Checking the tab that already matches search_type makes isTypeChanged false, so
            // onCheckedChanged does not start a second search here.
            if (search_type == 3) {
                radio_places.setChecked(true);
                ((MainActivity) parent).show_options();
            } else if (search_type == 2)
                radio_news.setChecked(true);
            else if (search_type == 1)
                radio_web.setChecked(true);
            else if (search_type == 6)
                radio_academia.setChecked(true);
            else
                radio_video.setChecked(true);

            ShamraUtils.hideKeyboard(parent);

            // Needs cities, which load_data has just filled.
            city_adapter = new CitySpinnerAdapter(cities, parent);
            initiated = true;

            // The first search goes through the search button handler, which reads the query from
            // the box, unless the fragment was opened with an academia type.
            if (academia_special) {
                academia_special = false;
                load(false);
            } else {
                btn_search.performClick();
            }
        }

        // The count bars reappear only if a result total is known, for example after the view was
        // rebuilt.
        if (results_count != null && !results_count.equals("")) {
            showCount();
        } else {
            layout_count.setVisibility(View.GONE);
            layout_count_land.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views from the activity and applies the Arabic font to the visible tabs; both
     * count bars start hidden until a result gives a count.
     */
    @Override
    public void init_views() {
        super.init_views();
        edit_search = (EditText) parent.findViewById(R.id.search_search_edit);
        radio_news = (RadioButton) parent.findViewById(R.id.search_news_tab);
        ShamraUtils.applyArabicFont(parent, radio_news);
        radio_places = (RadioButton) parent.findViewById(R.id.search_places_tab);
        ShamraUtils.applyArabicFont(parent, radio_places);
        radio_web = (RadioButton) parent.findViewById(R.id.search_web_tab);
        ShamraUtils.applyArabicFont(parent, radio_web);
        radio_academia = (RadioButton) parent.findViewById(R.id.search_academia_tab);
        ShamraUtils.applyArabicFont(parent, radio_academia);
        radio_hidden = (RadioButton) parent.findViewById(R.id.search_hidden_tab);
        radio_video = (RadioButton) parent.findViewById(R.id.search_video_tab);
        ShamraUtils.applyArabicFont(parent, radio_video);
        btn_search = (ImageView) parent.findViewById(R.id.search_search_btn);
        prgrs_more = (ProgressBar) parent.findViewById(R.id.search_more_prgrs);
        tv_count = (TextView) parent.findViewById(R.id.search_results_count_tv);
        tv_count_land = (TextView) parent.findViewById(R.id.search_results_count_tv_land);
        tv_empty = (TextView) parent.findViewById(R.id.search_results_empty_tv);
        btn_map = (TextView) parent.findViewById(R.id.search_map_btn);
        btn_correction = (TextView) parent.findViewById(R.id.search_results_correction_tv);
        layout_correctiomn = (RelativeLayout) parent.findViewById(R.id.search_correction_layer);
        layout_count = (RelativeLayout) parent.findViewById(R.id.search_count_layer);
        layout_count_land = (LinearLayout) parent.findViewById(R.id.search_count_layer_land);
        layout_refresh = (SwipeRefreshLayout) parent.findViewById(R.id.refresh_layout);
        layout_refresh.setColorSchemeResources(R.color.bg_screen1, R.color.bg_screen2, R.color.bg_screen3, R.color.bg_screen4, R.color.bg_screen5);
        layout_count.setVisibility(View.GONE);
        layout_count_land.setVisibility(View.GONE);
    }

    public void load(boolean next_page) {
        load(next_page, null);
    }

    /**
     * Synchronized so two callers cannot pick the page at the same time. A next-page load asks for
     * current_page + 1 (page 3 shown → page 4); anything else asks for page 1 and hides the count
     * bars. Offline, a next-page load just stops the spinner, while a first-page load sets status
     * 3 and shows a retry bar without timeout that repeats the same call.
     */
    public synchronized void load(final boolean next_page, final String old_query) {
        if (ShamraUtils.isNetworkAvailable(parent)) {
            ShamraUtils.hideKeyboard(parent);
            tv_empty.setVisibility(View.GONE);
            if (!next_page) {
                layout_count.setVisibility(View.GONE);
                layout_count_land.setVisibility(View.GONE);
            }

            start_task(next_page ? current_page + 1 : 1, old_query);
        } else {
            layout_refresh.setRefreshing(false);
            if (!next_page) { // if no internet connection
                status = 3;
                snackbar = Snackbar.make(layout_refresh, getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        load(next_page, old_query);
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton radio, boolean checked) {
        // Runs for both the checked and the unchecked radio; only the checked one acts below.
        Log.e("CheckedChanged", search_type + "    " + checked);
        if (checked) {
            // Tapping the tab that is already chosen does nothing, so the current results stay.
            if (isTypeChanged(radio.getId())) {
                parent.hide_spinner();
                switch (radio.getId()) {
                    case R.id.search_academia_tab:
                        // A plain tab switch resets academia to free-text search; a switch caused
                        // by an opened academia type keeps that type.
                        if (!academia_special)
                            acadmia_type = 1;
                        search_type = 6;

                        break;
                    case R.id.search_video_tab:
                        search_type = 10;

                        break;
                    case R.id.search_web_tab:
                        search_type = 1;

                        break;
                    case R.id.search_places_tab:
                        search_type = 3;
                        ((MainActivity) parent).show_options();
                        break;
                    case R.id.search_news_tab:
                        search_type = 2;
                        break;
                }
                init_recycler();
                // The received query is used once; after that the search box is the source of the
                // query again.
                if (academia_special) {
                    academia_special = false;
                } else {
                    query = edit_search.getText().toString().trim();
                }
                tv_count.setText("");
                tv_count_land.setText("");

                // An empty query only shows a toast; the list keeps the new empty adapter from
                // init_recycler.
                if (query.equals("")) {
                    Toast.makeText(parent.getApplicationContext(), parent.getString(R.string.fill_query), Toast.LENGTH_SHORT).show();
                } else {
                    load(false);
                    Log.e("EVENT", "HERE RADIO CHECKED");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_search_btn:
                // The button always starts a free-text search: the academia type goes back to 1
                // and any received academia query is dropped.
                query = edit_search.getText().toString().trim();
                acadmia_type = 1;
                academia_special = false;
                if (query.equals("")) {
                    Snackbar.make(layout_refresh, parent.getString(R.string.fill_query), Snackbar.LENGTH_SHORT).show();
                } else {
                    load(false);
                }
                break;
            case R.id.search_map_btn:
                if (ShamraUtils.checkPlayServicesDefault(parent)) {
                    // The map opens only when Play services check out and the list holds places;
                    // it gets the stored fix, which may be null, and the loaded places.
                    if (adapter instanceof PlaceCardAdapter) {
                        MapResultFragment mrf = new MapResultFragment();
                        mrf.setData(location, ((PlaceCardAdapter) adapter).getItems());
                        parent.show_fragment(mrf);
                    }
                }
                break;
            case R.id.search_results_correction_tv:
                // Accepting the suggested spelling makes it the new query, and the replaced query
                // goes out as oq on page 1.
                final String old_query = query;
                query = btn_correction.getText().toString().trim();
                load(false, old_query);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustViews(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search_new, container, false);
        recycle_view = (RecyclerView) v.findViewById(R.id.search_recycle);
        layout_manager = new LinearLayoutManager(parent);
        layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_view.setLayoutManager(layout_manager);
        // When the view is rebuilt, the existing adapter is put back so loaded results survive.
        if (adapter == null) {
            init_recycler();
        } else {
            recycle_view.setAdapter(adapter);
        }
        return v;
    }

    /**
     * Takes the result kind and query from the opening bundle. ACADEMIA_TYPE, when present, turns
     * on academia_special so the first search keeps this query and type instead of reading the
     * search box.
     */
    @Override
    public void onReceive(Bundle b) {
        search_type = b.getInt("TYPE");
        query = b.getString("QUERY");
        if (b.containsKey("ACADEMIA_TYPE")) {
            acadmia_type = b.getInt("ACADEMIA_TYPE");
            academia_special = true;
        } else {
            academia_special = false;
            acadmia_type = 1;
        }
    }

    /**
     * Merges updates from other screens. An updated Place replaces the card with the same id when
     * places are listed; if no card matches, nothing changes. A CustomizedPlaceUpdate goes to the
     * web adapter at its position.
     */
    @Override
    public void onReceive(Object obj) {
        if (obj instanceof Place) {
            Place place = (Place) obj;
            if (adapter != null && adapter.getItems() != null) {
                if (adapter instanceof PlaceCardAdapter) {
                    int index = -1;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (((Place) ((PlaceCardAdapter) adapter).getItems().get(i)).getId() == place.getId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        adapter.setItem(place, index);
                    }
                }
            }
        } else if (obj instanceof CustomizedPlaceUpdate) {
            if (adapter != null) {
                if (adapter instanceof WebCardAdapter) {
                    CustomizedPlaceUpdate cpu = (CustomizedPlaceUpdate) obj;
                    ((WebCardAdapter) adapter).updatePlace(cpu.getPlace(), cpu.getPosition());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) parent).hide_options();
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void show_options() {
        // A new dialog is built on each call, and its choices come back through place_listener.
        placeSearchOptionsDialog = new PlaceOptionsDialog(parent, place_listener);
        placeSearchOptionsDialog.show();
    }

    @Override
    public void stopLocation() {
        listener_places.stopLocation();
    }

    /**
     * Academia taps: move opens the research page for the tapped item, and search_by_tag opens the
     * paged academia list for the tag when the network is available.
     */
    private class AcademiaListener extends ItemListener<AcademiaItem> {

        @Override
        public void move(int pos, int type) {
            // Tab listeners are dropped before leaving, so later tab state changes do not start
            // searches here.
            remove_radio_events();
            AcademiaItem ai = ((AcademiaAdapter) adapter).getItems().get(pos);
            ResearchFragment rf = new ResearchFragment();
            parent.send_data(new FragmentData(rf, ai));
            parent.show_fragment(rf);
        }

        @Override
        public void search_by_tag(Tag t) {
            if (ShamraUtils.isNetworkAvailable(parent)) {
                PagedAcademiaFragment pf = new PagedAcademiaFragment();
                parent.send_data(new FragmentData(pf, t));
                parent.show_fragment(pf);
            } else {
                Snackbar.make(layout_refresh, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * News card actions: open, save to and remove from the local favorites, each tied to the
     * logged-in user.
     */
    private class NewsListener extends ItemListener<NewsItem> {

        @Override
        public void delete_from_db(int position, NewsItem item) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                boolean result = false;
                // Removes the row only when both the id and the current user match; highlights for
                // the item are deleted only if a news row was actually removed, and only then is
                // the card redrawn as not favorite.
                if (db.delete("News", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())}) > 0) {
                    result = true;
                    db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                }
                DatabaseManager.closeDatabase(db);
                if (result) {
                    item.setFavorite(false);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void move(int pos, int type) {
            // Raises the hit count on the card by one before opening, so "41" shows as "42"
            // without a reload; if parsing throws, the count stays and the card is not redrawn.
            // The page opens either way.
            if (pos >= 0 && pos < adapter.getItems().size()) {
                boolean changed = false;
                NewsItem news_item = ((NewsCardAdapter) adapter).getItems().get(pos);
                try {
                    ((NewsCardAdapter) adapter).getItems().get(pos).get_source().setHits(
                            (ShamraUtils.parseLongSafe(((NewsCardAdapter) adapter).getItems().get(pos).get_source().getHits()) + 1) + ""
                    );
                    changed = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ShamraUtils.openWebPage(getNewsUrl(news_item), parent);
                if (changed)
                    adapter.notifyItemChanged(pos);
            }
        }

        /**
         * The card turns favorite only if insertNewsItem reports success.
         */
        @Override
        public void store_in_db(NewsItem item, int position, String category) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent);
                boolean result = ShamraDatabaseUtils.insertNewsItem(db, item, parent.get_user().getId(), category);
                DatabaseManager.closeDatabase(db);
                if (result) {
                    item.setFavorite(true);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Receives LocationHelper results for place searches and drives the location side of the
     * places flow.
     */
    public class PlaceListener extends ItemListener<Place> {

        @Override
        public void askForLocation() {
            if (gps_manager != null) {
                gps_manager.getLocation();
            }
        }

        @Override
        public void move(int pos, int type) {
            Place place = ((PlaceCardAdapter) adapter).getItems().get(pos);
            PlaceFragment pf = new PlaceFragment();
            parent.send_data(new FragmentData(pf, place));
            parent.show_fragment(pf);
        }


        /**
         * Shows a retry bar only when no page is on screen yet; a failure during later pages just
         * stops the spinner.
         */
        @Override
        public void setFaild() {
            layout_refresh.setRefreshing(false);
            if (current_page == 0) {
                final Snackbar snackbar = Snackbar.make(layout_refresh, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        load(false);
                    }
                });
                snackbar.show();
            }
        }

        @Override
        public void setLocation(LatLng location) {
            PagedSearchFragment.this.location = location;
            // A fix is used only when it is not null and both coordinates are below 199; anything
            // else counts as a failure, and the unusable value is still kept in location.
            if (!(location != null && location.latitude < 199 && location.longitude < 199)) {
                layout_refresh.setRefreshing(false);
                if (current_page == 0) {
                    final Snackbar snackbar = Snackbar.make(layout_refresh, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            load(false);
                        }
                    });
                    snackbar.show();
                }
            } else {
                startTaskFromLoaction(null);
            }
        }

        /**
         * Same checks as setLocation above, but the continued search carries the given query as
         * oq.
         */
        @Override
        public void setLocation(LatLng location, String query) {
            PagedSearchFragment.this.location = location;
            if (!(location != null && location.latitude < 199 && location.longitude < 199)) {
                layout_refresh.setRefreshing(false);
                if (current_page == 0) {
                    final Snackbar snackbar = Snackbar.make(layout_refresh, getString(R.string.try_again), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            load(false);
                        }
                    });
                    snackbar.show();
                }
            } else {
                startTaskFromLoaction(query);
            }
        }

        @Override
        public void stopLocation() {
            if (gps_manager != null) {
                gps_manager.stopLocationUpdates();
            }

            layout_refresh.setRefreshing(false);
            // Marks the search as failed, so init_fragment shows the retry bar if the view is
            // rebuilt.
            status = 3;
        }
    }

    /**
     * Saves the chosen place search mode and sort order; the city is saved only for
     * "another_city". It then reloads page 1, where start_task reads these saved values back.
     */
    private class PlaceOptionsListener implements CitySaveListener {

        @Override
        public void save(String searchOptions, String order, City city) {
            ShamraUtils.saveSearchType(parent.getApplicationContext(), searchOptions);
            ShamraUtils.saveSortType(parent.getApplicationContext(), order);
            if (searchOptions.equals("another_city")) {
                ShamraUtils.saveSearchCity(parent.getApplicationContext(), city);
            }
            load(false);
        }

        @Override
        public void show_city_dialog() {
            PagedSearchFragment.this.show_city_dialog();
        }

    }

    /**
     * Video card actions: favorites, opening, and reporting.
     */
    private class VideoListener extends ItemListener<VideoItem> {

        @Override
        public void delete_from_db(int position, VideoItem item) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                boolean result = false;
                // Same rule as for news: highlights go only when a Videos row of this user was
                // removed, and the card is redrawn only then.
                if (db.delete("Videos", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())}) > 0) {
                    result = true;
                    db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                }
                DatabaseManager.closeDatabase(db);
                if (result) {
                    item.setFavorite(false);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void move(int pos, int type) {
            if (pos >= 0 && pos < adapter.getItems().size()) {
                VideoItem video_item = ((VideoListAdapter) adapter).getItems().get(pos);
                // The redirect is recorded in the background, and its callback swaps in the item
                // it returns at the same position; the page opens right away without waiting for
                // it.
                VideoApi.redirectVideo(parent, parent.get_user(), video_item, pos, new VideoApi.RedirectCallback() {
                    @Override
                    public void onComplete(int pos, VideoItem item) {
                        adapter.getItems().set(pos, item);
                        adapter.notifyItemChanged(pos);
                    }
                });
                ShamraUtils.openWebPage(video_item.get_source().getUrl(), parent);
            }
        }

        /**
         * Needs a login. The report dialog sends the chosen reason and text through VideoApi.
         * Cancelling the wait dialog disposes every VideoApi request; an error closes only the
         * wait dialog, while success also closes the report dialog.
         */
        @Override
        public void report(VideoItem video_item, int position) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                reportVideoDialog = new ReportVideoDialog(parent, video_item, new ReportVideoDialog.OnReportListener() {
                    @Override
                    public void onReport(VideoItem item, String select, String input) {
                        if (ShamraUtils.isNetworkAvailable(parent)) {
                            waitDialog = new WaitDialog(parent, new CancelListener() {
                                @Override
                                public void cancel() {
                                    VideoApi.disposeAll();
                                }
                            }, parent.getString(R.string.reporting));

                            VideoApi.reportVideo(parent, parent.get_user(), item, select, input, new VideoApi.ReportCallback() {
                                @Override
                                public void onError() {
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        waitDialog.dismiss();
                                    }
                                    Snackbar.make(layout_refresh, parent.getString(R.string.report_failed), Snackbar.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess() {
                                    Snackbar.make(layout_refresh, parent.getString(R.string.report_sent), Snackbar.LENGTH_SHORT).show();
                                    if (reportVideoDialog != null && reportVideoDialog.isShowing()) {
                                        reportVideoDialog.dismiss();
                                    }
                                    if (waitDialog != null && waitDialog.isShowing()) {
                                        waitDialog.dismiss();
                                    }
                                }
                            });
                        }
                        else {
                            Snackbar.make(layout_refresh, parent.getString(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
                reportVideoDialog.show();
            }
        }

        @Override
        public void store_in_db(VideoItem item, int position, String category) {
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                boolean result = ShamraDatabaseUtils.insertVideoItem(db, item, parent.get_user().getId(), category);
                DatabaseManager.closeDatabase(db);
                if (result) {
                    item.setFavorite(true);
                    adapter.getItems().set(position, item);
                    adapter.notifyItemChanged(position);
                }
            }
        }

    }

    /**
     * Web card actions; the type passed to move, not the item class, decides what a tap does.
     */
    private class WebListener extends ItemListener<WebGeneral> {

        @Override
        public void delete_from_db(int position, WebGeneral general) {
            WebItem item = (WebItem) general;
            if (ShamraUtils.requireLogin(parent, parent.get_user(), layout_refresh, PagedSearchFragment.this, register_listener)) {
                db = DatabaseManager.openDatabase(parent.getApplicationContext());
                boolean result = false;
                // Web results share the News table with news favorites; on success the same item
                // is put back and redrawn.
                if (db.delete("News", "Id=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())}) > 0) {
                    result = true;
                    db.delete("HighLights", "ItemId=? AND UserId=" + parent.get_user().getId(), new String[]{String.valueOf(item.get_id())});
                }
                DatabaseManager.closeDatabase(db);
                if (result) {
                    adapter.getItems().set(position, general);
                    adapter.notifyItemChanged(position);
                }
            }
        }

        @Override
        public void move(int pos, int type) {
            switch (type) {
                // Type 5 opens a customize card's URL, 11 the currencies page, 7 a place built
                // from a web result, 8 a place from the places strip, 9 an ad, 1 a web result
                // through the redirect link, 4 a news result through its amp URL, and 12 the
                // weather page.
                case 5:
                    ShamraUtils.openWebPage(((Customize) adapter.getItems().get(pos)).getUrl(), parent);
                    break;
                case 11:
                    PagedCurrenciesFragment currenciesFragment = new PagedCurrenciesFragment();
                    parent.show_fragment(currenciesFragment);
                    break;
                case 7:
                    Web w = ((WebItem) adapter.getItems().get(pos)).get_source();
                    // hits starts at -1, and an empty or missing count sets it to 0 without
                    // parsing. "12" gives 12, while "x" throws and leaves -1. If inv_id fails to
                    // parse first, hits keeps its starting value and inv_id stays 0.
                    int inv_id = 0, hits = -1;
                    if (w.getHits() == null || w.getHits().equals(""))
                        hits = 0;
                    try {
                        inv_id = Integer.parseInt(w.getInv_id());
                        hits = hits == 0 ? hits : Integer.parseInt(w.getHits());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Place place = new Place(
                            inv_id,
                            w.getTitle(),
                            w.getLat(),
                            w.getLng(),
                            w.getVicinity(),
                            -1,
                            0,
                            hits,
                            w.getLogo(),
                            w.getDescription(),
                            w.getCity(),
                            w.getType(),
                            -1,
                            -1,
                            w.getHasoffer(),
                            w.getUsername()
                    );
                    PlaceFragment pf = new PlaceFragment();
                    parent.send_data(new FragmentData(pf, place));
                    parent.show_fragment(pf);
                    break;
                case 8:
                    // For strip cards, pos is the index inside the strip, not in the list, so the
                    // strip itself is found first; with no strip the tap does nothing.
                    int index = -1;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof CustomizedPlaces) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        CustomizedPlace cp = ((CustomizedPlaces) adapter.getItems().get(index)).getPlaces().get(pos);
                        Place p = new Place(
                                cp.getInvId(),
                                cp.getName(),
                                cp.getLat(),
                                cp.getLng(),
                                cp.getVicinity(),
                                cp.getRating(),
                                0,
                                cp.getHits(),
                                cp.getPath(),
                                "",
                                cp.getCity(),
                                cp.getType(),
                                cp.getDistance(),
                                -1,
                                cp.getHasoffer(),
                                cp.getUsername()
                        );
                        PlaceFragment pff = new PlaceFragment();
                        parent.send_data(new FragmentData(pff, p));
                        parent.show_fragment(pff);
                    }
                    break;
                case 9:
                    index = -1;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof WebAds) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        // pos here is the index inside the ads strip; the ad opens through the
                        // redirect URL from getAdRedirectUrl.
                        Ad ad = ((WebAds) adapter.getItems().get(index)).getAds().get(pos);
                        ShamraUtils.openWebPage(
                                ShamraUtils.getAdRedirectUrl(parent.getApplicationContext(), ad),
                                parent
                        );
                    }
                    break;
                case 1:
                    if (pos >= 0 && pos < adapter.getItems().size()) {
                        WebItem item = ((WebItem) adapter.getItems().get(pos));
                        // The hit count shown is raised by one only when the item has a count; the
                        // redirect link opens either way.
                        if (item != null && item.get_source().getHits() != null) {
                            ((WebItem) adapter.getItems().get(pos)).get_source().setHits(
                                    (ShamraUtils.parseLongSafe(item.get_source().getHits()) + 1) + ""
                            );
                            adapter.notifyItemChanged(pos);
                        }
                        ShamraUtils.openWebPage(getWebUrl(item), parent);
                    }
                    break;
                case 4:
                    if (pos >= 0 && pos < adapter.getItems().size()) {
                        WebItem item = ((WebItem) adapter.getItems().get(pos));
                        if (item != null && item.get_source().getHits() != null) {
                            ((WebItem) adapter.getItems().get(pos)).get_source().setHits(
                                    (ShamraUtils.parseLongSafe(item.get_source().getHits()) + 1) + ""
                            );
                            adapter.notifyItemChanged(pos);
                        }
                        ShamraUtils.openWebPage(getNewsUrl(item), parent);
                    }
                    break;
                case 12:
                    WeatherFragment wf = new WeatherFragment();
                    FragmentArguments fd = new FragmentArguments(wf);
                    // Passes the city of the last weather card, which stays empty until a first
                    // web page has brought weather.
                    fd.getBundle().putString("CITY_NAME", city_name);
                    parent.send_data(fd);
                    parent.show_fragment(wf);
                    break;
            }
        }

        @Override
        public void store_in_db(WebGeneral general, int position, String category) {
            WebItem item = (WebItem) general;
        }
    }

}
