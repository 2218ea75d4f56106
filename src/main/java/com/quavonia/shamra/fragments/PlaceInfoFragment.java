/*
 * Shows one place in detail: text fields, rating, contacts, opening times, offer and cobon state,
 * and a map with a marker. It also lets the user rate, report, ask to own the place, request a
 * cobon and draw a route from their own location. The place arrives through onReceive(Object),
 * first as a Place and later as a PlaceExtra, which showExtra renders; init_views, init_events and
 * init_fragment bind and fill the views. Each server call builds an authenticated Retrofit
 * service, runs on the io scheduler and delivers on the main thread, and each kind of call has its
 * own CompositeDisposable that is cleared before a new call. PlaceListener receives the callbacks
 * from dialogs, the location helper and wait dialogs. A route runs from location, to
 * PathDrawerTask (fetch with retries), to ParserTask (parse), to a polyline on the map.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ContactAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.LocationListener2;
import com.quavonia.shamra.callback.PlaceActionListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.MapLocationListener;
import com.quavonia.shamra.callback.ReportListener;
import com.quavonia.shamra.data.Cobon;
import com.quavonia.shamra.data.CobonResponse;
import com.quavonia.shamra.data.Contact;
import com.quavonia.shamra.data.EmailContact;
import com.quavonia.shamra.data.FacebookContact;
import com.quavonia.shamra.data.LandContact;
import com.quavonia.shamra.data.MobileContact;
import com.quavonia.shamra.data.Offer;
import com.quavonia.shamra.data.OwningResult;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.PlaceExtra;
import com.quavonia.shamra.data.PlaceInfo;
import com.quavonia.shamra.data.RatingResult;
import com.quavonia.shamra.data.Response;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.TwitterContact;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.data.WebsiteContact;
import com.quavonia.shamra.dialogs.CobonDialog;
import com.quavonia.shamra.dialogs.OptionsDialog;
import com.quavonia.shamra.dialogs.ReportDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DirectionsApi;
import com.quavonia.shamra.tools.DirectionsJsonParser;
import com.quavonia.shamra.tools.LocationHelper;
import com.quavonia.shamra.tools.PlaceConstants;
import com.quavonia.shamra.tools.ShamraUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Location requests and stops from outside are forwarded to the single PlaceListener, which owns
 * the location helper; this class itself handles view clicks, marker clicks and broadcast objects.
 */
public class PlaceInfoFragment extends BaseFragment implements View.OnClickListener, GoogleMap.OnMarkerClickListener,
        LocationListener2, BroadcastListener {
    private ImageView btn_land;
    private ImageView btn_mobile;
    private ImageView btn_email;
    private ImageView btn_facebook;
    private ImageView btn_twitter;
    private ImageView btn_website;
    private ImageView btn_options;
    private FrameLayout layout_land;
    private FrameLayout layout_mobile;
    private FrameLayout layout_email;
    private FrameLayout layout_facebook;
    private FrameLayout layout_twitter;
    private FrameLayout layout_website;
    private MapView map_view;
    private GoogleMap google_map;
    private ImageView btn_map_mode;
    private TextView tv_title, tv_holidays, tv_owner;
    private TextView tv_type;
    private TextView tv_address;
    private TextView tv_description;
    private TextView tv_rating, tv_rating_prefix;
    private TextView tv_views, tv_times, tv_voters;
    private TextView tv_distance;
    private ImageView icon_distance;
    private RatingBar rating_bar;
    private ProgressBar prgrs;
    private ProgressBar progressBar;
    private ProgressBar main_prgrs;
    private LocationHelper gps_manager;
    /**
     * Created once in the constructor and passed to every OptionsDialog, ReportDialog, WaitDialog
     * and LocationHelper, so all of their callbacks land in the same PlaceListener.
     */
    private PlaceListener listener;
    /**
     * Mirrors the current map type; onClick flips it only when google_map exists, so the flag and
     * the toggle icon never run ahead of a map that is not ready yet.
     */
    private boolean satellite;
    /**
     * One container per kind of request, so clearing a new rating call does not dispose an
     * in-flight report, owning, offer or info call.
     */
    private CompositeDisposable disposable_rate;
    private CompositeDisposable disposable_report;
    private CompositeDisposable disposable_owning;
    private CompositeDisposable disposable_offer_code;
    private CompositeDisposable disposable_info;
    private FrameLayout layout_map;
    private ScrollView scroller;
    /**
     * Set to true by ParserTask after it hides the scroller to give the map the screen, and set
     * back to false by shrink_map.
     */
    private boolean map_stretched;
    /**
     * Rebuilt as empty lists at the start of every showExtra call, then filled by splitting the
     * land and mobile contact values on spaces.
     */
    private ArrayList<String> phones, mobiles;
    private OptionsDialog options_dialog;
    private ReportDialog report_dialog;
    /**
     * Always refers to the latest route attempt, because each retry replaces it;
     * PlaceListener.cancel cancels whatever attempt is current.
     */
    private PathDrawerTask path_drawer_task;
    /**
     * Shared by the owning, report and route flows; each flow creates a new WaitDialog before
     * starting, and every response path dismisses it only if it is still showing.
     */
    private WaitDialog wait_dialog;
    private LinearLayout layout_root, layout_rating, layout_holidays, layout_times, layout_owner;
    private TextView btn_ask_for_offer, btn_cobon_details;
    /**
     * Set by onReceive(Object); init_fragment reads it only when it is non-null, but most other
     * paths dereference it directly.
     */
    private Place place;
    /**
     * Extra details delivered after the place; showExtra treats null as not loaded, and onClick
     * uses it to decide whether the place can be claimed.
     */
    private PlaceExtra placeExtra;
    private PlaceFragment parent_fragment;
    private TextView tv_offer_desc, tv_offer_discount_percent, tv_offer_start_date, tv_offer_due_date,
            tv_option, tv_offer_amount;
    private LinearLayout layout_offer_details, layout_offer_amount, layout_offer_date, layout_offer;
    private RelativeLayout layout_buttons;
    /**
     * Taken from placeExtra in showExtra; its id is what getOfferCodeTask requests a cobon for.
     */
    private Offer offer;
    /**
     * Either delivered with placeExtra or built from the first successful getOfferCodeTask
     * response; an existing one is never replaced.
     */
    private Cobon cobon;
    /**
     * Held so that a tap on a number in the list can dismiss the dialog before dialing.
     */
    private AlertDialog contact_dialog;
    /**
     * Only the kinds with a contact() action are kept as objects; land and mobile values are split
     * into the phones and mobiles lists instead.
     */
    private Contact website, email, twitter, facebook;

    /**
     * The disposable containers are created here, not with the views, so cancel() and every task
     * can clear them at any point in the fragment's life.
     */
    public PlaceInfoFragment() {
        satellite = false;
        map_stretched = false;
        listener = new PlaceListener();
        disposable_rate = new CompositeDisposable();
        disposable_report = new CompositeDisposable();
        disposable_owning = new CompositeDisposable();
        disposable_offer_code = new CompositeDisposable();
        disposable_info = new CompositeDisposable();
    }

    /**
     * Portrait stacks the map above the scroller; any other orientation puts them side by side. In
     * both cases the zero dimension is the one along the root's stacking direction, and it is set
     * in step with setOrientation so the two panes share that axis.
     */
    private void adjust_views(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = layout_map.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 0;
            layout_map.setLayoutParams(layoutParams);

            layoutParams = scroller.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 0;
            scroller.setLayoutParams(layoutParams);
            layout_root.setOrientation(LinearLayout.VERTICAL);
        } else {
            ViewGroup.LayoutParams layoutParams = layout_map.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layout_map.setLayoutParams(layoutParams);

            layoutParams = scroller.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scroller.setLayoutParams(layoutParams);

            layout_root.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Asks the user to confirm a star rating before it is sent, using the same star count from the
     * bar change listener.
     */
    private void ensure_rating(final int rate, String name, final long place_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent);
        String star = parent.getResources().getString(R.string.vote_question) + " \"" + name + "\" ";
        String message = "";
        // Only 1 to 5 pick a message; any other value leaves the message empty, so the dialog
        // shows just the question and the place name.
        if (rate == 1) {
            message = parent.getResources().getString(R.string.one_star_question);
        } else if (rate == 2) {
            message = parent.getResources().getString(R.string.two_stars);
        } else if (rate == 3) {
            message = parent.getResources().getString(R.string.three_stars_question);
        } else if (rate == 4) {
            message = parent.getResources().getString(R.string.four_stars);
        } else if (rate == 5) {
            message = parent.getResources().getString(R.string.five_stars_question);
        }
        // Not cancelable, so the user must press yes or no; otherwise the bar could be left
        // holding stars that were never sent or reset.
        alertDialogBuilder.setMessage(star + message).setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Connectivity is checked when the user confirms, not when the bar
                                // moved, since time can pass while the dialog is open.
                                if (ShamraUtils.isNetworkAvailable(parent)) {
                                    ratePlaceTask(place.getId(), rate);
                                } else {
                                    Toast.makeText(parent.getApplicationContext(),
                                            parent.getResources().getString(R.string.no_connection),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton(parent.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the stars the user picked; setRating from code reports
                                // fromUser as false, so this does not reopen the dialog.
                                rating_bar.setRating(0);
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Requests a cobon code for the given offer and switches the offer area to the has-cobon state
     * when the server reports success.
     */
    private void getOfferCodeTask(int offer_id, final ProgressBar progress) {
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        Observable<CobonResponse> observable = service.getCobon(offer_id);

        // Disposes any earlier offer-code request, so a late answer from an older tap cannot
        // change the views after a newer one starts.
        disposable_offer_code.clear();
        ApiSubscriber<CobonResponse> observer = new ApiSubscriber<CobonResponse>(parent) {
            @Override
            public void onSuccess(CobonResponse message) {
                if (wait_dialog != null && wait_dialog.isShowing())
                    wait_dialog.dismiss();
                if (message != null) {
                    // Only the exact status string "success" counts; any other status, or a null
                    // one, takes the failure branch.
                    if (message.getStatus() != null && message.getStatus().equals("success")) {
                        if (wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                        // If a cobon already exists it is kept; otherwise one is assembled from
                        // the current offer plus the random code and QR url from the response.
                        if (cobon == null)
                            cobon = new Cobon(offer.getOfferDescription(),
                                    offer.getDiscountPercent(), message.getRandom(),
                                    message.getQRurl(), "1", 1);
                        Snackbar.make(layout_root, parent.getString(R.string.ask_for_cobon_done), Snackbar.LENGTH_SHORT)
                                .show();

                        // Same view state that showExtra sets when a cobon comes with the place
                        // data, so both paths look alike to the user.
                        tv_option.setText(parent.getString(R.string.you_have_cobon));
                        layout_offer_details.setVisibility(View.GONE);
                        btn_cobon_details.setVisibility(View.VISIBLE);
                        btn_ask_for_offer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Snackbar.make(layout_root, parent.getString(R.string.ask_for_cobon_failed), Snackbar.LENGTH_SHORT)
                                .show();
                        progressBar.setVisibility(View.GONE);
                        // The ask button was hidden when the request started, so it is shown again
                        // here to let the user retry.
                        btn_ask_for_offer.setVisibility(View.VISIBLE);
                    }
                } else {
                    Snackbar.make(layout_root, parent.getString(R.string.ask_for_cobon_failed), Snackbar.LENGTH_SHORT)
                            .show();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int errorType) {
                Snackbar.make(layout_root, parent.getString(R.string.ask_for_cobon_failed), Snackbar.LENGTH_SHORT)
                        .show();
                progressBar.setVisibility(View.GONE);
                if (wait_dialog != null && wait_dialog.isShowing())
                    wait_dialog.dismiss();
            }
        };
        // Work runs on the io scheduler and callbacks come back on the main thread, which the view
        // updates in the observer need.
        Disposable disposableObserver = observable.subscribeOn(Schedulers.io())// Background
                .observeOn(AndroidSchedulers.mainThread()) // Main Thread
                .subscribeWith(observer);
        disposable_offer_code.add(disposableObserver);
    }

    /**
     * Reloads only the current user's own rating for the place, for example after change_user
     * reports a login.
     */
    private void getPlaceInfoTask(String place_id) {
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        Observable<PlaceInfo> observable = service.getPlaceInfo(place_id);

        disposable_info.clear();
        ApiSubscriber<PlaceInfo> observer = new ApiSubscriber<PlaceInfo>(parent) {
            @Override
            public void onSuccess(PlaceInfo result) {
                if (result != null) {
                    // The user rate comes back as a string and is stored as an int in both
                    // placeExtra and place. Here -1 keeps the bar hidden, 0 makes it editable, and
                    // any other value shows that many stars as an indicator.
                    placeExtra.setUser_rate(Integer.parseInt(result.getUserRate()));
                    place.setUserRate(Integer.parseInt(result.getUserRate()));
                    if (placeExtra.getUser_rate() != -1) {
                        rating_bar.setVisibility(View.VISIBLE);
                        tv_rating_prefix.setVisibility(View.VISIBLE);
                        if (place.getUserRate() == 0) {
                            rating_bar.setIsIndicator(false);
                        } else {
                            rating_bar.setIsIndicator(true);
                            rating_bar.setRating(place.getUserRate());
                        }
                    }
                }
            }
        };
        Disposable disposableObserver = observable.subscribeOn(Schedulers.io())// Background
                .observeOn(AndroidSchedulers.mainThread()) // Main Thread
                .subscribeWith(observer);
        disposable_info.add(disposableObserver);
    }

    /**
     * Sends the confirmed star rating and, on success, updates the shown average and voter count
     * from the response.
     */
    private void ratePlaceTask(long placeId, final long rate) {
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        // Body sent to ratePlace: the star value under "rate" and the place id under "place".
        Map<String, Long> fields = new HashMap<>();
        fields.put("rate", rate);
        fields.put("place", placeId);
        Observable<RatingResult> observable = service.ratePlace(fields);

        disposable_rate.clear();
        ApiSubscriber<RatingResult> observer = new ApiSubscriber<RatingResult>(parent) {
            @Override
            public void onSuccess(RatingResult result) {
                prgrs.setVisibility(View.GONE);
                // A null or empty rate string is treated as a failure even though the call itself
                // succeeded.
                if (result != null && result.getRate() != null && !result.getRate().equals("")) {
                    tv_rating.setText(result.getRate());
                    tv_voters.setText(result.getRateNumber() + "");
                    // Keeps placeExtra in step with the screen, so a later showExtra call shows
                    // the new average and count and not the old ones.
                    placeExtra.setRating(Double.parseDouble(result.getRate()));
                    placeExtra.setRateNumber(result.getRateNumber());
                    placeExtra.setUser_rate((int) rate);
                } else {
                    Snackbar.make(layout_root, parent.getString(R.string.rating_failed), Snackbar.LENGTH_LONG)
                            .show();
                    // Clearing the stars and making the bar editable again lets the user try once
                    // more after any failure.
                    rating_bar.setRating(0);
                    rating_bar.setIsIndicator(false);
                }
            }

            @Override
            public void onFailed(int errorType) {
                prgrs.setVisibility(View.GONE);
                Snackbar.make(layout_root, parent.getString(R.string.rating_failed), Snackbar.LENGTH_LONG)
                        .show();
                rating_bar.setRating(0);
                rating_bar.setIsIndicator(false);
            }
        };
        Disposable disposableObserver = observable.subscribeOn(Schedulers.io())// Background
                .observeOn(AndroidSchedulers.mainThread()) // Main Thread
                .subscribeWith(observer);
        disposable_rate.add(disposableObserver);
    }

    /**
     * Sends a report about this place, labelled with the type chosen in send_report and the user's
     * text.
     */
    private void reportPlaceTask(long placeId, String report_type, String report_content) {
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        // Form fields for reportPlace: a fixed "place" application tag, the item id as a string,
        // the report type and the message.
        Map<String, String> map = new HashMap<>();
        map.put("application", "place");
        map.put("itemId", placeId + "");
        map.put("report", report_type);
        map.put("message", report_content);

        Observable<Response> observable = service.reportPlace(map);

        disposable_report.clear();
        ApiSubscriber<Response> observer = new ApiSubscriber<Response>(parent) {
            @Override
            public void onSuccess(Response data) {
                if (wait_dialog != null && wait_dialog.isShowing())
                    wait_dialog.dismiss();
                if (data != null) {
                    // A success flag shows the sent notice; a non-empty server message is then
                    // shown as well, after it.
                    if (data.isSuccess()) {
                        Snackbar.make(layout_root, parent.getString(R.string.report_sent), Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    if (data.getMessage() != null && !data.getMessage().equals("")) {
                        Snackbar.make(layout_root, data.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(layout_root, parent.getString(R.string.failed_to_connect),
                            Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int errorType) {
                if (wait_dialog != null && wait_dialog.isShowing())
                    wait_dialog.dismiss();
                Snackbar.make(layout_root, parent.getString(R.string.failed_to_connect), Snackbar.LENGTH_SHORT)
                        .show();
            }
        };
        Disposable disposableObserver = observable.subscribeOn(Schedulers.io())// Background
                .observeOn(AndroidSchedulers.mainThread()) // Main Thread
                .subscribeWith(observer);
        disposable_report.add(disposableObserver);
    }

    /**
     * Posts an ownership request for the current place with the nested fields built in
     * askForOwningPlace.
     */
    private void sendOwningTask(Map<String, Map<String, String>> fields) {
        ShamraApi service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent))
                .create(ShamraApi.class);
        // The place id goes both into the call itself and into the body's inner map under "place".
        Observable<OwningResult> observable = service.owningRequest(this.place.getId(), fields);

        disposable_owning.clear();
        ApiSubscriber<OwningResult> observer = new ApiSubscriber<OwningResult>(parent) {
            @Override
            public void onSuccess(OwningResult message) {
                if (message != null) {
                    if (message.getStatus() != null && message.getStatus().equals("success")) {
                        if (wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                        Snackbar.make(layout_root, parent.getString(R.string.owning_task_done), Snackbar.LENGTH_SHORT)
                                .show();
                    } else {
                        // When the status is not "success", the server's submitted text is shown
                        // if there is one, otherwise a generic failure message.
                        if (message.getSubmitted() != null) {
                            if (wait_dialog != null && wait_dialog.isShowing())
                                wait_dialog.dismiss();
                            Snackbar.make(layout_root, message.getSubmitted(), Snackbar.LENGTH_SHORT).show();
                        } else {
                            if (wait_dialog != null && wait_dialog.isShowing())
                                wait_dialog.dismiss();
                            Snackbar.make(layout_root, parent.getString(R.string.owning_faild), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Snackbar.make(layout_root, parent.getString(R.string.owning_faild), Snackbar.LENGTH_SHORT).show();
                    if (wait_dialog != null && wait_dialog.isShowing())
                        wait_dialog.dismiss();
                }
            }

            @Override
            public void onFailed(int errorType) {
                Snackbar.make(layout_root, parent.getString(R.string.owning_faild), Snackbar.LENGTH_SHORT).show();
                if (wait_dialog != null && wait_dialog.isShowing())
                    wait_dialog.dismiss();
            }
        };
        Disposable disposableObserver = observable.subscribeOn(Schedulers.io())// Background
                .observeOn(AndroidSchedulers.mainThread()) // Main Thread
                .subscribeWith(observer);
        disposable_owning.add(disposableObserver);
    }

    /**
     * Renders placeExtra over the values init_fragment took from the basic place. With show false
     * it only hides the main progress bar, as it does when no extras arrived.
     */
    private void showExtra(boolean show) {
        // Reset first, so numbers from an earlier PlaceExtra do not stay reachable through the
        // call buttons.
        phones = new ArrayList<>();
        mobiles = new ArrayList<>();
        if (show) {
            if (placeExtra != null) {
                main_prgrs.setVisibility(View.GONE);
                // A rating of -1 means there is none, and the text that init_fragment set is left
                // as it is.
                if (placeExtra.getRating() != -1)
                    tv_rating.setText(placeExtra.getRating() + "");
                if (placeExtra.getUser_rate() != -1) {
                    rating_bar.setVisibility(View.VISIBLE);
                    tv_rating_prefix.setVisibility(View.VISIBLE);
                    // The editable or indicator choice reads place's user rate, which
                    // getPlaceInfoTask and init_fragment keep alongside placeExtra's.
                    if (place.getUserRate() == 0) {
                        rating_bar.setIsIndicator(false);
                    } else {
                        rating_bar.setIsIndicator(true);
                        rating_bar.setRating(place.getUserRate());
                    }
                }
                // An empty owner name hides the owner row; onClick also treats an empty or null
                // owner name as a place that can be claimed.
                if (placeExtra.getOwner_name().equals(""))
                    layout_owner.setVisibility(View.GONE);
                else {
                    layout_owner.setVisibility(View.VISIBLE);
                    tv_owner.setText(placeExtra.getOwner_name());
                }
                if (placeExtra.getDescription() != null && !placeExtra.getDescription().equals("")) {
                    tv_description.setVisibility(View.VISIBLE);
                    tv_description.setText(placeExtra.getDescription());
                } else {
                    tv_description.setVisibility(View.GONE);
                }
                // An empty opening hour hides the times row. If the hour does not parse, the row
                // is left in whatever state it had before.
                if (placeExtra.getOpening_hour().equals("")) {
                    layout_times.setVisibility(View.GONE);
                } else {
                    Time open_t = ShamraUtils.parseTime(placeExtra.getOpening_hour());

                    if (open_t != null) {
                        layout_times.setVisibility(View.VISIBLE);

                        // The opening time is built from the from-hour label and the parsed hour
                        // and minute, joined with a colon.
                        String times = parent.getResources().getString(R.string.from_hour) + " " + open_t.getHourTwoDigits() + ":"
                                + open_t.getMinuteTwoDigits();

                        // The closing time goes on a second line, and only when the opening time
                        // parsed, since it is nested in that branch.
                        if (!placeExtra.getClosing_hour().equals("")) {
                            Time close_t = ShamraUtils.parseTime(placeExtra.getClosing_hour());

                            if (close_t != null) {
                                String temp = parent.getResources().getString(R.string.to_hour) + " " + close_t.getHourTwoDigits() + ":"
                                        + close_t.getMinuteTwoDigits();
                                times = times + "\n" + temp;
                            }
                        }
                        tv_times.setText(times);
                    }
                }
                if (placeExtra.getHoliday().equals(""))
                    layout_holidays.setVisibility(View.GONE);
                else {
                    layout_holidays.setVisibility(View.VISIBLE);
                    tv_holidays.setText(placeExtra.getHoliday());
                }
                // Each contact kind shows its button row. A later contact of the same kind
                // overwrites an earlier one, and land or mobile values such as "111 222" become
                // two numbers.
                for (Contact con : this.placeExtra.getContacts()) {
                    if (con instanceof LandContact) {
                        phones = ShamraUtils.splitToList(con.getValue(), " ");
                        layout_land.setVisibility(View.VISIBLE);
                    } else if (con instanceof MobileContact) {
                        mobiles = ShamraUtils.splitToList(con.getValue(), " ");
                        layout_mobile.setVisibility(View.VISIBLE);
                    } else if (con instanceof EmailContact) {
                        email = con;
                        layout_email.setVisibility(View.VISIBLE);
                    } else if (con instanceof WebsiteContact) {
                        website = con;
                        layout_website.setVisibility(View.VISIBLE);
                    } else if (con instanceof FacebookContact) {
                        facebook = con;
                        layout_facebook.setVisibility(View.VISIBLE);
                    } else if (con instanceof TwitterContact) {
                        twitter = con;
                        layout_twitter.setVisibility(View.VISIBLE);
                    }
                }
                // A negative voter count is not shown, which leaves the text set by init_fragment.
                if (placeExtra.getRateNumber() >= 0)
                    tv_voters.setText(placeExtra.getRateNumber() + "");
                // Without an offer both the offer panel and its button bar are hidden.
                if (placeExtra.getOffer() == null) {
                    layout_offer.setVisibility(View.GONE);
                    layout_buttons.setVisibility(View.GONE);
                } else {
                    offer = placeExtra.getOffer();
                    layout_offer.setVisibility(View.VISIBLE);
                    layout_buttons.setVisibility(View.VISIBLE);
                    tv_offer_desc.setText(offer.getOfferDescription());

                    // A cobon already issued to this user replaces the offer details with the
                    // has-cobon message and the details button.
                    if (placeExtra.getCobon() != null) {
                        cobon = placeExtra.getCobon();
                        tv_option.setText(parent.getString(R.string.you_have_cobon));
                        layout_offer_details.setVisibility(View.GONE);
                        btn_cobon_details.setVisibility(View.VISIBLE);
                        btn_ask_for_offer.setVisibility(View.GONE);
                    } else {
                        layout_offer_details.setVisibility(View.VISIBLE);
                        btn_cobon_details.setVisibility(View.GONE);
                        btn_ask_for_offer.setVisibility(View.VISIBLE);
                        tv_offer_discount_percent.setText(offer.getDiscountPercent() + " %");
                        // For count offers the remaining number is total minus given; for example
                        // 50 cobons with 12 given shows 38.
                        if (offer.getOfferType() == PlaceConstants.OFFER_TYPE_COUNT) {
                            layout_offer_amount.setVisibility(View.VISIBLE);
                            tv_offer_amount.setText((offer.getCobonsCount() - offer.getGivenCobonsCount()) + "");
                            layout_offer_date.setVisibility(View.GONE);
                        } else if (offer.getOfferType() == PlaceConstants.OFFER_TYPE_DATE) {
                            layout_offer_date.setVisibility(View.VISIBLE);

                            String start_date = ShamraUtils.formatDate(offer.getStart_date());
                            String end_date = ShamraUtils.formatDate(offer.getEnd_date());
                            tv_offer_start_date.setText(start_date);
                            tv_offer_due_date.setText(end_date);

                            layout_offer_amount.setVisibility(View.GONE);
                        }
                        tv_option.setText(parent.getString(R.string.ask_for_cobon));
                    }
                }
            }
        } else {
            // Extras did not arrive, so only the spinner is removed and the basic place data stays
            // on screen.
            main_prgrs.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the user pick one of several numbers from a padded list dialog and dials the chosen
     * one.
     */
    private void show_contact_dialog(ArrayList<String> lst) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.parent);
        ListView lv = new ListView(this.parent);
        int padding = (int) (parent.getResources().getDimension(R.dimen.half_a_unit));
        LinearLayout layout = new LinearLayout(this.parent);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(lv);
        dialogBuilder.setView(layout);
        dialogBuilder.setMessage(parent.getResources().getString(R.string.choose_number));
        lv.setAdapter(new ContactAdapter(lst, parent));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter argument named parent hides the fragment field here, which is why
                // the dial call below names PlaceInfoFragment.this.parent.
                String selected = (String) parent.getItemAtPosition(position);

                // Dismisses the chooser before dialing so it is not still open when the user comes
                // back from the dialer.
                if (contact_dialog != null)
                    contact_dialog.dismiss();
                ShamraUtils.dialPhone(PlaceInfoFragment.this.parent, selected);
            }
        });
        dialogBuilder.setNegativeButton(parent.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // show() both displays the dialog and returns it, and the returned dialog is kept so the
        // item click can dismiss it.
        contact_dialog = dialogBuilder.show();
    }

    /**
     * Has an effect only after draw_path has created the location helper; PlaceListener checks for
     * null.
     */
    @Override
    public void askForLocation() {
        this.listener.askForLocation();
    }

    /**
     * Disposes every pending request of all five kinds, so no callback touches the views after the
     * fragment is cancelled.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (disposable_info != null) {
            disposable_info.clear();
        }
        if (disposable_offer_code != null) {
            disposable_offer_code.clear();
        }
        if (disposable_owning != null) {
            disposable_owning.clear();
        }
        if (disposable_rate != null) {
            disposable_rate.clear();
        }
        if (disposable_report != null) {
            disposable_report.clear();
        }
    }

    /**
     * A user for whom isLazyUser is false may have rated before, so that user's rating is fetched
     * again; place must already be set.
     */
    @Override
    public void change_user(User user) {
        if (!ShamraUtils.isLazyUser(user)) {
            getPlaceInfoTask(this.place.getId() + "");
        }
    }

    /**
     * Sets up click handling for all buttons and the rating bar; the views must already be bound
     * by init_views.
     */
    @Override
    public void init_events() {

        btn_map_mode.setOnClickListener(this);
        btn_land.setOnClickListener(this);
        btn_mobile.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        btn_twitter.setOnClickListener(this);
        btn_website.setOnClickListener(this);
        btn_options.setOnClickListener(this);
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user's finger count; the setRating calls from code
                // elsewhere report fromUser as false.
                if (fromUser) {
                    if (!ShamraUtils.isLazyUser(parent.get_user())) {
                        // The float rating is cast to int, dropping any fraction before it reaches
                        // the confirmation dialog.
                        ensure_rating((int) rating, place.getName(), place.getId());
                    } else {
                        // A user for whom isLazyUser is true cannot rate, so the stars are cleared
                        // and a not-logged-in notice is shown.
                        rating_bar.setRating(0);
                        Toast.makeText(parent.getApplicationContext(),
                                parent.getResources().getString(R.string.not_logged), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btn_ask_for_offer.setOnClickListener(this);
        btn_cobon_details.setOnClickListener(this);
    }

    /**
     * Fills the screen from place, then starts loading the map. It expects onReceive to have
     * stored the place already; without one only the map toggle visibility is set.
     */
    @Override
    public void init_fragment(Bundle savedInstanceState) {
        satellite = false;
        // The map type toggle is shown only when play services pass the check; the map callback
        // shows it again once a map is ready.
        if (ShamraUtils.checkPlayServices(parent, false))
            btn_map_mode.setVisibility(View.VISIBLE);
        else
            btn_map_mode.setVisibility(View.GONE);
        if (this.place != null) {

            if (this.place.getRating() != -1)
                tv_rating.setText(this.place.getRating() + "");
            else
                tv_rating.setText("");
            // A user rate of -1 hides rating entirely, 0 asks the user to rate on an editable bar,
            // and any other value is shown read-only as their rating.
            if (this.place.getUserRate() == -1) {
                rating_bar.setVisibility(View.GONE);
                tv_rating_prefix.setVisibility(View.GONE);
            } else {
                rating_bar.setVisibility(View.VISIBLE);
                tv_rating_prefix.setVisibility(View.VISIBLE);
                if (this.place.getUserRate() == 0) {
                    rating_bar.setIsIndicator(false);
                    tv_rating_prefix.setText(parent.getResources().getString(R.string.please_rate));
                } else {
                    rating_bar.setIsIndicator(true);
                    rating_bar.setRating(this.place.getUserRate());
                    tv_rating_prefix.setText(parent.getResources().getString(R.string.yourRating));
                }
            }
            tv_title.setText(this.place.getName());
            tv_type.setText(this.place.getType());
            tv_address.setText(this.place.getVicinity());
            if (this.place.getDescription() != null && !this.place.getDescription().equals("")) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(this.place.getDescription());
            } else {
                tv_description.setVisibility(View.GONE);
            }
            tv_views.setText(this.place.getHits() + "");
            // A negative voter count shows as 0 here, where showExtra would instead leave the text
            // untouched.
            if (this.place.getRateNumber() >= 0)
                tv_voters.setText(this.place.getRateNumber() + "");
            else
                tv_voters.setText("0");
            // Extras may already have arrived before the views were ready, so they are applied
            // now; with a null placeExtra this only resets the number lists.
            showExtra(true);
            try {
                // Distance -1 hides the distance row. Otherwise it is divided by 1000 and
                // formatted with two decimals before the kilo label, so 1234 shows as 1.23.
                if (place.getDistance() != -1) {
                    double dis = this.place.getDistance() / 1000.0;
                    NumberFormat formatter = new DecimalFormat("#0.00");
                    String distance = formatter.format(dis);
                    tv_distance
                            .setText(distance + " " + parent.getResources().getString(R.string.kilo));
                    tv_distance.setVisibility(View.VISIBLE);
                    icon_distance.setVisibility(View.VISIBLE);
                } else {
                    tv_distance.setVisibility(View.GONE);
                    icon_distance.setVisibility(View.GONE);
                }
                // The maps library is initialized before getMapAsync so that marker icons from
                // BitmapDescriptorFactory can be created in the callback.
                MapsInitializer.initialize(parent);
                map_view.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(final GoogleMap googleMap) {
                        // Stored for the map type toggle and for route drawing, which both do
                        // nothing while it is still null.
                        google_map = googleMap;
                        // Removes markers from an earlier load before the place marker is added
                        // again.
                        google_map.clear();
                        Double latitude = place.getLat();
                        Double longitude = place.getLng();
                        LatLng latLng = new LatLng(latitude, longitude);
                        MarkerOptions marker = new MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory.defaultMarker(30))
                                .title("\u200E" + place.getName()).draggable(false);
                        googleMap.addMarker(marker);
                        // Centers on the place at zoom level 14 without animation.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14.0f);
                        google_map.moveCamera(cameraUpdate);
                        google_map.getUiSettings().setMapToolbarEnabled(false);
                        btn_map_mode.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                btn_map_mode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views are looked up through the parent activity, so this must run after the fragment's
     * layout has been attached to it.
     */
    @Override
    public void init_views() {
        tv_rating = (TextView) parent.findViewById(R.id.place_info_rating_tv);
        tv_title = (TextView) parent.findViewById(R.id.place_info_title_tv);
        tv_type = (TextView) parent.findViewById(R.id.place_info_type_tv);
        tv_address = (TextView) parent.findViewById(R.id.place_info_address_tv);
        tv_views = (TextView) parent.findViewById(R.id.place_info_views_tv);
        tv_distance = (TextView) parent.findViewById(R.id.place_info_distance_tv);
        tv_description = (TextView) parent.findViewById(R.id.place_info_description_tv);
        btn_map_mode = (ImageView) parent.findViewById(R.id.place_map_mode_toggle);
        rating_bar = (RatingBar) parent.findViewById(R.id.place_info_rating_bar);
        prgrs = (ProgressBar) parent.findViewById(R.id.place_info_rating_prgrs);
        main_prgrs = (ProgressBar) parent.findViewById(R.id.place_info_prgrs);
        tv_owner = (TextView) parent.findViewById(R.id.place_info_owner_tv);
        tv_holidays = (TextView) parent.findViewById(R.id.place_info_holiday_tv);
        tv_times = (TextView) parent.findViewById(R.id.place_info_times_tv);
        layout_times = (LinearLayout) parent.findViewById(R.id.place_info_times_layout);
        layout_holidays = (LinearLayout) parent.findViewById(R.id.place_info_holidays_layout);
        layout_owner = (LinearLayout) parent.findViewById(R.id.place_info_owner_layout);
        btn_land = (ImageView) parent.findViewById(R.id.place_info_phone_btn);
        layout_land = (FrameLayout) parent.findViewById(R.id.place_info_phone_layout);
        btn_mobile = (ImageView) parent.findViewById(R.id.place_info_mobile_btn);
        layout_mobile = (FrameLayout) parent.findViewById(R.id.place_info_mobile_layout);
        btn_email = (ImageView) parent.findViewById(R.id.place_info_email_btn);
        layout_email = (FrameLayout) parent.findViewById(R.id.place_info_email_layout);
        btn_facebook = (ImageView) parent.findViewById(R.id.place_info_facebook_btn);
        layout_facebook = (FrameLayout) parent.findViewById(R.id.place_info_facebook_layout);
        btn_twitter = (ImageView) parent.findViewById(R.id.place_info_twitter_btn);
        layout_twitter = (FrameLayout) parent.findViewById(R.id.place_info_twitter_layout);
        btn_website = (ImageView) parent.findViewById(R.id.place_info_website_btn);
        layout_website = (FrameLayout) parent.findViewById(R.id.place_info_website_layout);
        btn_options = (ImageView) parent.findViewById(R.id.place_info_options_btn);
        tv_rating_prefix = (TextView) parent.findViewById(R.id.place_info_rating_prefix);
        scroller = (ScrollView) parent.findViewById(R.id.place_info_scroll_view);
        icon_distance = (ImageView) parent.findViewById(R.id.place_info_distance_icon);
        tv_voters = (TextView) parent.findViewById(R.id.place_info_voters_tv);
        layout_map = (FrameLayout) parent.findViewById(R.id.place_info_map_layout);
        layout_root = (LinearLayout) parent.findViewById(R.id.place_info_root);
        layout_rating = (LinearLayout) parent.findViewById(R.id.place_info_user_rating_layout);
        btn_ask_for_offer = (TextView) parent.findViewById(R.id.ask_for_offer_btn);
        btn_cobon_details = (TextView) parent.findViewById(R.id.cobon_details_btn);
        tv_offer_desc = (TextView) parent.findViewById(R.id.tv_offer_desc);
        tv_offer_discount_percent = (TextView) parent.findViewById(R.id.tv_offer_discount_percent);
        tv_offer_start_date = (TextView) parent.findViewById(R.id.tv_offer_start_date);
        tv_offer_due_date = (TextView) parent.findViewById(R.id.tv_offer_due_date);
        tv_option = (TextView) parent.findViewById(R.id.tv_option);
        tv_offer_amount = (TextView) parent.findViewById(R.id.tv_offer_amount);
        layout_offer_amount = (LinearLayout) parent.findViewById(R.id.layout_offer_amount);
        layout_offer_date = (LinearLayout) parent.findViewById(R.id.layout_offer_date);
        layout_offer_details = (LinearLayout) parent.findViewById(R.id.layout_offer_details);
        layout_offer = (LinearLayout) parent.findViewById(R.id.layout_offer);
        layout_buttons = (RelativeLayout) parent.findViewById(R.id.layout_buttons);
        progressBar = (ProgressBar) parent.findViewById(R.id.progressbar);
        // Runs last because it needs layout_map, scroller and layout_root to be bound already.
        adjust_views(parent.getResources().getConfiguration());
    }

    /**
     * True while a drawn route has the map filling the screen with the details hidden.
     */
    public boolean is_map_stretched() {
        return this.map_stretched;
    }

    /**
     * Results are only logged here; nothing in this class acts on them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PlaceInfoResult", "Request code :" + requestCode + "    Result code :" + resultCode);
    }

    /**
     * Routes every button click bound in init_events by its view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_info_phone_btn:
                // A single number is dialed directly; several, such as two land lines, open the
                // chooser dialog.
                if (phones != null)
                    if (phones.size() == 1)
                        ShamraUtils.dialPhone(parent, phones.get(0));
                    else
                        show_contact_dialog(phones);
                break;
            case R.id.place_info_mobile_btn:
                if (mobiles != null) {
                    if (mobiles.size() == 1)
                        ShamraUtils.dialPhone(parent, mobiles.get(0));
                    else
                        show_contact_dialog(mobiles);
                }
                break;
            // Contact buttons act only if showExtra stored a contact of that kind; otherwise the
            // tap does nothing.
            case R.id.place_info_email_btn:
                if (email != null)
                    email.contact();
                break;
            case R.id.place_info_facebook_btn:
                if (facebook != null)
                    facebook.contact();
                break;
            case R.id.place_info_twitter_btn:
                if (twitter != null)
                    twitter.contact();
                break;
            case R.id.place_info_website_btn:
                if (website != null)
                    website.contact();
                break;
            case R.id.place_info_options_btn:
                // The options dialog offers claiming the place only when extras are loaded and
                // show no owner name.
                int type = PlaceConstants.OPTIONS_DEFAULT;
                if (placeExtra != null && (placeExtra.getOwner_name() == null || placeExtra.getOwner_name().equals("")))
                    type = PlaceConstants.OPTIONS_OWNABLE;
                options_dialog = new OptionsDialog(parent, listener, place.getName(), type);
                options_dialog.show();
                break;
            // Needs a network and a loaded offer. The button is hidden and a progress bar shown
            // until getOfferCodeTask answers.
            case R.id.ask_for_offer_btn:
                if (ShamraUtils.isNetworkAvailable(parent)) {
                    if (offer != null) {
                        btn_ask_for_offer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        getOfferCodeTask(offer.getId(), progressBar);
                    } else {
                        Toast.makeText(parent.getApplicationContext(),
                                parent.getResources().getString(R.string.no_offer), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(parent.getApplicationContext(),
                            parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cobon_details_btn:
                // cobon is set only when a cobon came with the extras or a request succeeded, and
                // only then is this button made visible.
                new CobonDialog(parent, cobon).show();
                break;
            case R.id.place_map_mode_toggle:
                // Switches between normal and satellite map types and swaps the icon; with no map
                // ready both the flag and the icon stay as they are.
                if (satellite) {
                    if (google_map != null) {
                        google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        satellite = false;
                        btn_map_mode.setImageResource(R.drawable.map_view);
                    }
                } else {
                    if (google_map != null) {
                        google_map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        satellite = true;
                        btn_map_mode.setImageResource(R.drawable.sattelite_view);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the portrait or side-by-side arrangement whenever the orientation changes without
     * the fragment being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjust_views(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_place_info, container, false);
        // MapView needs its lifecycle calls forwarded by hand, starting with onCreate using the
        // saved state.
        map_view = (MapView) view.findViewById(R.id.place_info_map);
        map_view.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map view if onCreateView ran.
        if (this.map_view != null)
            this.map_view.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.map_view != null)
            this.map_view.onLowMemory();
    }

    /**
     * Returning true consumes the click, so the maps library skips its default handling and only
     * the info window opens.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onReceive(Bundle bundle) {
    }

    /**
     * Broadcast data: a PlaceExtra is stored and rendered at once, while a Place is only stored
     * for init_fragment.
     */
    @Override
    public void onReceive(Object o) {
        if (o instanceof PlaceExtra) {
            this.placeExtra = (PlaceExtra) o;
            // A rendering error, for example from views not yet bound, is printed instead of being
            // thrown back to the sender.
            try {
                showExtra(this.placeExtra != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (o instanceof Place) {
            this.place = (Place) o;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must resume with the fragment to draw and respond.
        if (this.map_view != null)
            this.map_view.onResume();
    }

    @Override
    public boolean on_back_pressed() {
        return false;
    }

    public void setParent_fragment(PlaceFragment parent_fragment) {
        this.parent_fragment = parent_fragment;
    }

    /**
     * Undoes the stretch from ParserTask by showing the details scroller again; the route on the
     * map stays drawn.
     */
    public void shrink_map() {
        scroller.setVisibility(View.VISIBLE);
        map_stretched = false;
    }

    @Override
    public void stopLocation() {
        // Stops location updates through PlaceListener if a helper was created.
        this.listener.stopLocation();
    }

    /**
     * Second stage of route drawing: parses the directions JSON off the main thread, then draws
     * the route and the user's marker.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * Marker for the user's position, handed down from setLocation through PathDrawerTask.
         */
        private MarkerOptions options;

        public ParserTask(MarkerOptions options) {
            this.options = options;
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJsonParser parser = new DirectionsJsonParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions polyLineOptions = null;
            // Null means parsing failed, so a failed route notice is shown and the map is left as
            // it is.
            if (result == null) {
                listener.setFaild();
                return;
            }
            try {
                MarkerOptions markerOptions = new MarkerOptions();
                switch (result.size()) {
                    default:
                        // Each route is a list of maps with "lat" and "lng" strings, and each
                        // point is turned into a LatLng for the polyline.
                        for (int i = 0; i < result.size(); i++) {
                            points = new ArrayList<LatLng>();
                            polyLineOptions = new PolylineOptions();
                            List<HashMap<String, String>> path = result.get(i);

                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);

                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);

                                points.add(position);
                            }

                            polyLineOptions.addAll(points);
                            // The route line is drawn 3 pixels wide in green.
                            polyLineOptions.width(3.0F);
                            polyLineOptions.color(Color.GREEN);
                        }
                        // Marker and line are added only when the map exists, but the scroller is
                        // hidden and the stretched flag set either way.
                        if (google_map != null) {
                            google_map.addMarker(options);
                            google_map.addPolyline(polyLineOptions);
                        }
                        scroller.setVisibility(View.GONE);
                        map_stretched = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First stage of route drawing: fetches directions JSON from the user's position to the place,
     * retrying on failure before handing off to ParserTask.
     */
    class PathDrawerTask extends AsyncTask<Void, Void, Void> {

        private GoogleMap map;
        private LatLng source;
        private MarkerOptions options;
        /**
         * Attempt counter carried from one task to the next; setLocation starts it at 1.
         */
        private int tries;
        private String result;
        private LatLng destination;

        public PathDrawerTask(GoogleMap map, LatLng source, LatLng destination,
                              MarkerOptions options, int tries) {
            super();
            this.map = map;
            this.tries = tries;
            this.source = source;
            this.options = options;
            this.destination = destination;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The protocol comes from the same helper the API client uses, and source and
                // destination are copied into new LatLng objects.
                String url = DirectionsApi
                        .buildUrl(ShamraUtils.getProtocol(parent), new LatLng(source.latitude, source.longitude), new LatLng(
                                destination.latitude, destination.longitude));
                result = DirectionsApi.fetchJson(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The wait dialog is closed as soon as JSON arrives, before parsing starts in a
                // second task.
                if (this.result != null) {
                    if (wait_dialog != null && wait_dialog.isShowing())
                        wait_dialog.dismiss();
                    ParserTask task = new ParserTask(options);
                    task.execute(this.result);
                } else {
                    // Starting from 1, failures raise tries to 2 and then 3 and retry each time;
                    // the third failure makes it 4, which is above 3, so there are three attempts
                    // in all before the failure notice.
                    tries++;
                    if (tries > 3) {
                        if (wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                        Toast.makeText(
                                parent.getApplicationContext(),
                                parent.getResources().getString(
                                        R.string.failed_to_connect),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Each retry is a new task, since an AsyncTask runs only once; the field
                        // is updated so cancel stops the newest attempt.
                        path_drawer_task = new PathDrawerTask(map, source,
                                destination, options, tries);
                        path_drawer_task.execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives callbacks from the options, report and wait dialogs and from the location helper,
     * and works on the fragment's fields directly.
     */
    private class PlaceListener implements PlaceActionListener,
            MapLocationListener, ReportListener, CancelListener {

        @Override
        public void add_photo() {
            if (!ShamraUtils.isLazyUser(parent.get_user())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                parent.startActivityForResult(intent, 2897);
            } else {
                Toast.makeText(parent.getApplicationContext(),
                        parent.getResources().getString(R.string.not_logged),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void askForLocation() {
            if (gps_manager != null) {
                gps_manager.getLocation();
            }
        }

        @Override
        public void askForOwningPlace() {
            // Check user status
            if (!ShamraUtils.isLazyUser(parent.get_user())) {
                // Check PhoneNumber
                if (parent.get_user().getPhone() != null && !parent.get_user().getPhone().equals("")) {
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        // The user's cell goes in as "number" and the phone as "altNumber", next
                        // to name, email, place id and a fixed body, all under
                        // "place_owner_request".
                        Map<String, String> inner = new HashMap<>();
                        inner.put("firstName", parent.get_user().getFirstName());
                        inner.put("lastName", parent.get_user().getLastName());
                        inner.put("email", parent.get_user().getEmail());
                        inner.put("number", parent.get_user().getCell());
                        inner.put("altNumber", parent.get_user().getPhone());
                        inner.put("place", place.getId() + "");
                        inner.put("body", "Owning request from mobile");
                        Map<String, Map<String, String>> fields = new HashMap<>();
                        fields.put("place_owner_request", inner);
                        Log.d("sds", fields.get("place_owner_request") + "");
                        // The wait dialog is created before the request so every response branch
                        // in sendOwningTask can dismiss it.
                        wait_dialog = new WaitDialog(parent, listener, parent
                                .getResources().getString(R.string.owning_task));
                        sendOwningTask(fields);
                    } else {
                        Toast.makeText(
                                parent.getApplicationContext(),
                                parent.getResources().getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(parent.getApplicationContext(),
                            parent.getResources().getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parent.getApplicationContext(),
                        parent.getResources().getString(R.string.not_logged),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void cancel() {
            if (path_drawer_task != null) {
                path_drawer_task.cancel(true);
            }
            if (disposable_owning != null) {
                disposable_owning.clear();
            }
            if (disposable_report != null) {
                disposable_report.clear();
            }
            if (disposable_offer_code != null) {
                disposable_offer_code.clear();
            }
        }

        @Override
        public void draw_path() {
            if (ShamraUtils.checkPlayServicesDefault(parent)) {
                if (ShamraUtils.isNetworkAvailable(parent)) {
                    if (ShamraUtils.isLocationEnabled(parent)) {
                        gps_manager = new LocationHelper(parent,
                                listener);
                        gps_manager.getLocation();
                    }
                } else {
                    Toast.makeText(parent.getApplicationContext(),
                            parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void report_place() {
            if (!ShamraUtils.isLazyUser(parent.get_user())) {
                report_dialog = new ReportDialog(parent, listener);
                report_dialog.show();
            } else {
                Toast.makeText(parent.getApplicationContext(),
                        parent.getResources().getString(R.string.not_logged),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void send_report(int report, String message) {
            String report_type;
            if (report == 1) {
                report_type = "INCORRECT_INFORMATION";
            } else {
                report_type = "REPEATED_PLACE";
            }
            wait_dialog = new WaitDialog(parent, listener, parent
                    .getResources().getString(R.string.reporting));
            reportPlaceTask(place.getId(), report_type, message);
        }

        @Override
        public void setFaild() {
            Toast.makeText(parent.getApplicationContext(),
                    parent.getResources().getString(R.string.failed_path),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void setLocation(LatLng location, String message) {
        }

        @Override
        public void setLocation(LatLng location) {
            if (location != null) {
                MarkerOptions marker = new MarkerOptions()
                        .position(location)
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(120))
                        .title("\u200E"
                                + parent.getResources().getString(
                                R.string.you_are_here)).draggable(false);
                // With no map ready yet nothing is started and no notice is shown.
                if (google_map != null) {
                    wait_dialog = new WaitDialog(parent, listener, parent
                            .getResources().getString(R.string.drawing_path));
                    // tries starts at 1, which allows three fetch attempts in all under
                    // PathDrawerTask's retry rule.
                    path_drawer_task = new PathDrawerTask(google_map, location,
                            new LatLng(place.getLat(), place.getLng()), marker, 1);
                    path_drawer_task.execute();
                }
            } else {
                Toast.makeText(parent.getApplicationContext(),
                        parent.getResources().getString(R.string.failed_path),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void stopLocation() {
            if (gps_manager != null) {
                gps_manager.stopLocationUpdates();
            }
        }
    }

}
