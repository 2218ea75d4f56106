/*
 * Drives the home screen: a search field whose radio buttons pick the result type, a logo sized
 * from the screen, and a horizontal strip of ads. A search maps the checked radio to a numeric
 * type and opens PagedSearchFragment with TYPE and QUERY, using the edit layout as a
 * shared-element transition. search() lets other code fill in the field, pick a radio and run the
 * same click path. Ads are fetched with Retrofit and RxJava until one fetch succeeds, then kept in
 * ads_result with their image folder in src_ads and redrawn from that cache. Each init_fragment
 * also marks all stored notifications as not new and reloads the logo.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Ad;
import com.quavonia.shamra.data.MainAdsResult;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.HorizontalScroller;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ApiSubscriber;

import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private ImageView main_logo;
    private TextView main_ad_tv;
    private ImageView btn_search;
    private EditText edit_search;
    private RadioButton radio_news;
    private RadioButton radio_places;
    private RadioButton radio_academia;
    private RadioButton radio_video;
    private RadioButton radio_web;
    private LinearLayout layout_ads;
    private LinearLayout layoutEdit;
    private HorizontalScroller scroller_ads;

    private SQLiteDatabase db;
    /**
     * The path between the host and the image file name; replaced by the server's value when ads
     * are fetched.
     */
    private String src_ads = "uploads/AdvMedia/";
    /**
     * Null until the first successful fetch; after that, init_fragment redraws from it instead of
     * requesting again.
     */
    private List<Ad> ads_result;
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        return v;
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Types 2, 3, 6 and 10 check their radio. Any other value leaves the current selection, so
     * onClick derives the type from whatever radio was already checked.
     */
    public void search(int type, String query) {
        edit_search.setText(query);
        switch (type) {
            case 2:
                radio_news.setChecked(true);
                break;
            case 3:
                radio_places.setChecked(true);
                break;
            case 6:
                radio_academia.setChecked(true);
                break;
            case 10:
                radio_video.setChecked(true);
                break;
        }
        // Runs the same validation, network check and navigation as a tap by the user.
        btn_search.performClick();
    }

    @Override
    public void change_user(User user) {

    }

    @Override
    public void init_views() {
        super.init_views();
        btn_search = (ImageView) parent.findViewById(R.id.main_search_btn);
        edit_search = (EditText) parent.findViewById(R.id.main_search_edit);
        radio_news = (RadioButton) parent.findViewById(R.id.main_news_radio);
        ShamraUtils.applyArabicFont(parent, radio_news);
        radio_places = (RadioButton) parent.findViewById(R.id.main_places_radio);
        ShamraUtils.applyArabicFont(parent, radio_places);
        radio_academia = (RadioButton) parent.findViewById(R.id.main_academia_radio);
        ShamraUtils.applyArabicFont(parent, radio_academia);
        radio_video = (RadioButton) parent.findViewById(R.id.main_video_radio);
        ShamraUtils.applyArabicFont(parent, radio_video);
        radio_web = (RadioButton) parent.findViewById(R.id.main_web_radio);
        ShamraUtils.applyArabicFont(parent, radio_web);
        layout_ads = (LinearLayout) parent.findViewById(R.id.main_ads_layout);
        main_logo = (ImageView) parent.findViewById(R.id.main_logo);
        main_ad_tv = (TextView) parent.findViewById(R.id.main_ad_title_tv);
        scroller_ads = (HorizontalScroller) parent.findViewById(R.id.main_ads_scroller);
        layoutEdit = (LinearLayout) parent.findViewById(R.id.main_edit_layout);

        adjustLogoSize();
    }

    @Override
    public void init_events() {
        btn_search.setOnClickListener(this);
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of Enter starts a search, and returning true keeps the
                // EditText from handling it; the matching key-up and all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    btn_search.performClick();
                    handled = true;
                }
                return handled;

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search_btn:
                // Input made only of whitespace counts as empty and just shows a toast.
                String query = edit_search.getText().toString().trim();
                if (query.equals("")) {
                    Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.fill_query),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 1 is the fallback when the web radio or no radio is checked; otherwise the
                    // first checked radio, in this order, sets the type.
                    int type = 1;
                    if (radio_news.isChecked()) {
                        type = 2;
                    } else if (radio_places.isChecked()) {
                        type = 3;
                    } else if (radio_academia.isChecked()) {
                        type = 6;
                    } else if (radio_video.isChecked()) {
                        type = 10;
                    }

                    // Offline, a toast is shown instead of opening the results screen.
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        PagedSearchFragment fragment = new PagedSearchFragment();
                        BundleHolder b = new BundleHolder(fragment);
                        b.getBundle().putInt("TYPE", type);
                        b.getBundle().putString("QUERY", query);
                        parent.send_data(b);
                        // layoutEdit is shared with the next fragment under the transition name
                        // SharedEditTransition.
                        parent.show_fragment(fragment, layoutEdit, "SharedEditTransition");
                    } else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void init_fragment(Bundle bundle) {
        db = parent.get_database();
        // Fetches only when nothing is cached; a later init_fragment redraws the cached ads
        // without a request.
        if (ads_result == null) {
            getAdsTask();
        } else {
            show_ads();
        }

        // Runs on every init, so each visit clears the new flag of all stored notifications.
        make_notifications_not_new();
        load_logo();
    }

    @Override
    public void cancel() {
        super.cancel();

        if (disposable != null) {
            disposable.clear();
        }
    }

    private void load_logo() {
        // The logo URL is the configured protocol followed by a fixed host and path; no completion
        // listener is passed.
        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext()) + "portal.example/bundles/search/images/logo.png", main_logo, null);
    }

    private void make_notifications_not_new() {
        db = DatabaseManager.openDatabase(parent.getApplicationContext());
        ShamraDatabaseUtils.setAllNotificationsNew(db, false);
        DatabaseManager.closeDatabase(db);
    }

    private void adjustLogoSize() {
        // 50% of the smaller screen side
        int small_size = Math.min(parent.getResources().getDisplayMetrics().widthPixels, parent.getResources().getDisplayMetrics().heightPixels);
        // Example: a 1080 x 1920 screen gives small_size 1080 and logo_length 540. The integer
        // division runs before Math.round, so any fraction is already dropped.
        int logo_length = Math.round((small_size * 50) / 100);

        double ratio = 0.4375;
        // The height is 0.4375 of the length, e.g. 540 gives round(236.25) = 236.
        int logo_height = (int) Math.round(logo_length * ratio);

        // apply the value to the main logo
        ViewGroup.LayoutParams params = main_logo.getLayoutParams();
        params.height = logo_height;
        params.width = logo_length;
    }

    private void show_ads() {
        if (ads_result != null) {
            // Removes earlier ad views, so redrawing from the cache does not duplicate them.
            layout_ads.removeAllViewsInLayout();
            // The ads heading is shown only when there is at least one ad.
            if (ads_result.size() > 0) {
                main_ad_tv.setVisibility(View.VISIBLE);
            } else {
                main_ad_tv.setVisibility(View.GONE);
            }

            for (int i = 0; i < ads_result.size(); i++) {
                Ad ad = ads_result.get(i);
                add_ad(layout_ads, ad, i);
            }

            // Asks the scroller to move to its right edge once it is laid out.
            scroller_ads.scrollToEdgeOnLayout(View.FOCUS_RIGHT);
        } else {
            main_ad_tv.setVisibility(View.GONE);
        }
    }

    private void add_ad(LinearLayout ads, final Ad ad, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent);
        // Inflated without attaching, so it can be filled in first and then appended to the strip.
        View v = inflater.inflate(R.layout.item_main_ad, ads, false);

        ImageView ad_logo = (ImageView) v.findViewById(R.id.main_ad_image);
        TextView title = (TextView) v.findViewById(R.id.main_ad_title);
        final ProgressBar prgrs = (ProgressBar) v.findViewById(R.id.main_ad_prgrs);

        // The spinner stays until the image loader calls completed, whatever state it reports.
        prgrs.setVisibility(View.VISIBLE);
        title.setText(ad.getAdvHeader());
        // The URL is the protocol value + "portal.example/" + src_ads + the image name; src_ads is
        // "uploads/AdvMedia/" until a fetch replaces it with the server's folder.
        String path = ShamraUtils.getProtocol(parent.getApplicationContext()) + "portal.example/" + src_ads + ad.getAdvImage();
        ShamraUtils.loadImageFull(path, ad_logo, new CompletionListener() {
            @Override
            public void completed(boolean state) {
                prgrs.setVisibility(View.GONE);
            }
        }, new ColorDrawable(parent.getResources().getColor(android.R.color.transparent)));

        // Ads whose target URL is null or empty get no click handler.
        if (ad.getTargetUrl() != null && !ad.getTargetUrl().equals("")) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to web
                    String url = ShamraUtils.getAdRedirectUrl(parent.getApplicationContext(), ad);
                    ShamraUtils.openWebPage(url, parent);
                }
            });
        }

        ads.addView(v);
    }

    private void getAdsTask() {
        // Offline, nothing is requested and ads_result stays null, so the next init_fragment tries
        // again.
        if (ShamraUtils.isNetworkAvailable(parent)) {
            ShamraApi client = ApiClient.getAuthenticatedRetrofit(parent.get_user(),
                    ShamraUtils.getProtocol(parent.getApplicationContext())).create(ShamraApi.class);
            Observable<MainAdsResult> call = client.getMainAds();

            disposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber<MainAdsResult>(parent, true) {
                        @Override
                        public void onSuccess(MainAdsResult result) {
                            // A null result is ignored, so ads_result stays null and a later
                            // init_fragment fetches again.
                            if (result != null) {
                                // The list and the image folder are both stored before drawing, so
                                // add_ad builds its URLs with the server's folder.
                                ads_result = result.getList();
                                src_ads = result.getSrc();
                                show_ads();
                            }
                        }
                    }));
        }
    }

}
