/*
 * Hosts every screen as a fragment in one fragment place and switches them by drawer item id,
 * toolbar button, launch extras or the static go_to. When any top-level BaseFragment's view is
 * created, the toolbar extras (spinners, search, options, currency) are hidden, and the screen
 * turns back on what it needs through show_spinner, show_search, show_options or
 * show_currency_toggle. Password login fetches a salt and then the user info. Facebook and Google
 * tokens both go through log_in_social. Every path ends in logged_in, which saves the user,
 * updates the drawer and the shown screen, and registers the device for push. Permission and
 * activity results are passed, by request code, to the fragment that asked. All requests live in
 * one CompositeDisposable that is cleared on destroy.
 */
package com.quavonia.shamra.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.data.DeviceResult;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.Salt;
import com.quavonia.shamra.data.SocialLoginResponse;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.ContestDialog;
import com.quavonia.shamra.dialogs.SocialRegisterDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.fragments.AcademiaDetailsFragment;
import com.quavonia.shamra.fragments.AddPlaceFragment1;
import com.quavonia.shamra.fragments.AddPlaceFragment2;
import com.quavonia.shamra.fragments.AddResearchFragment;
import com.quavonia.shamra.fragments.ContestFragment;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.fragments.LocalPlacesFragment;
import com.quavonia.shamra.fragments.MainFragment;
import com.quavonia.shamra.fragments.MapFragment;
import com.quavonia.shamra.fragments.MessagesFragment;
import com.quavonia.shamra.fragments.NotificationsFragment;
import com.quavonia.shamra.fragments.PagedAcademiaFragment;
import com.quavonia.shamra.fragments.PagedCurrenciesFragment;
import com.quavonia.shamra.fragments.PagedMyPlacesFragment;
import com.quavonia.shamra.fragments.PagedNewsFragment;
import com.quavonia.shamra.fragments.PagedPlacesFragment;
import com.quavonia.shamra.fragments.PagedScholarshipsFragment;
import com.quavonia.shamra.fragments.PagedSearchFragment;
import com.quavonia.shamra.fragments.PagedVideoFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.fragments.PlacePhotosFragment;
import com.quavonia.shamra.fragments.SavedNewsFragment;
import com.quavonia.shamra.fragments.SavedVideosFragment;
import com.quavonia.shamra.fragments.SettingsFragment;
import com.quavonia.shamra.fragments.TranslatorMainFragment;
import com.quavonia.shamra.fragments.WeatherFragment;
import com.quavonia.shamra.nass.fragments.PagedNassFragment;
import com.quavonia.shamra.nass.fragments.UserProfileFragment;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.AppState;
import com.quavonia.shamra.tools.AppStateHolder;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.CredentialStore;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;
import com.quavonia.shamra.updater.CacheUpdater;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's main screen: the drawer, the toolbar and the fragment place where every screen is
 * shown, plus the account jobs (login, social login, logout).
 */
public class MainActivity extends BaseActivity implements DrawerFragment.FragmentDrawerListener, View.OnClickListener {

    /**
     * Request code for the Google sign-in activity, matched in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN = 7412;
    /**
     * Static, so a caller can set it through setGoTo before this screen exists; onPostCreate reads
     * it once and then empties it.
     */
    private static String go_to = "";

    // kept across the add-place flow (MapFragment, AddPlaceFragment1, AddPlaceFragment2)
    public AddPlaceFragment1 add_place_fragment1;
    public AddPlaceFragment2 add_place_fragment2;

    private DrawerLayout drawer_layout;
    private DrawerFragment drawer;
    private ActionBarDrawerToggle drawer_toggle;
    private Toolbar toolbar;
    private ImageView background;
    private Spinner spinner;
    private Spinner extra_spinner;
    private ImageView btn_search;
    private ImageView btn_options;
    private TextView btn_currency;
    private View btn_notifications;
    private TextView tv_notifications;
    /**
     * Set by show_search and read when the search button is tapped.
     */
    private int search_type;
    /**
     * Kept so social_login can close the sign-up dialog after the account is made.
     */
    private SocialRegisterDialog social_dialog;
    private CallbackManager callback_manager;
    /**
     * Holds every request subscription; clear() drops them but leaves the container usable for
     * later requests.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * onPostCreate knows only "news", "added_place", "owned_place", "added_academia",
     * "tagged_academia" and "contest"; any other value opens nothing.
     */
    public static void setGoTo(String go) {
        go_to = go;
    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void init_views() {
        drawer_layout = (DrawerLayout) findViewById(R.id.activity_main_drawer);
        toolbar = (Toolbar) findViewById(R.id.activity_main_toolbar);
        background = (ImageView) findViewById(R.id.activity_main_background);
        spinner = (Spinner) findViewById(R.id.toolbar_spinner);
        extra_spinner = (Spinner) findViewById(R.id.toolbar_extra_spinner);
        btn_search = (ImageView) findViewById(R.id.toolbar_search_btn);
        btn_options = (ImageView) findViewById(R.id.toolbar_options_btn);
        btn_currency = (TextView) findViewById(R.id.toolbar_currency_btn);
        btn_notifications = findViewById(R.id.toolbar_notification_btn);
        tv_notifications = (TextView) findViewById(R.id.toolbar_notification_count);
        drawer = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
        drawer.setUp(R.id.activity_main_drawer_fragment, drawer_layout, toolbar);
        // Registered as a drawer listener so the toolbar icon follows the drawer; its state is
        // synced in onPostCreate.
        drawer_toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer_layout.addDrawerListener(drawer_toggle);
    }

    @Override
    public void init_events() {
        drawer.setDrawerListener(this);
        btn_search.setOnClickListener(this);
        btn_options.setOnClickListener(this);
        btn_currency.setOnClickListener(this);
        btn_notifications.setOnClickListener(this);
        // Each screen shows the toolbar items it needs in init_views, so they are all hidden
        // whenever a screen's view is made (shown or back from the stack).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // The false passed at registration means child fragments such as pager tabs do not
                // run this; only fragments of the activity's own manager reset the toolbar.
                if (f instanceof BaseFragment) {
                    hide_spinner();
                    btn_search.setVisibility(View.GONE);
                    hide_options();
                    btn_currency.setVisibility(View.GONE);
                }
            }
        }, false);
        // Sign-in library (facebook-login is not served here: stand-in in stubs/)
        callback_manager = CallbackManager.Factory.create();
        // This callback fires only because onActivityResult passes every result to
        // callback_manager.
        LoginManager.getInstance().registerCallback(callback_manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                log_in_social(result.getAccessToken().getToken(), "facebook");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // A cancelled Facebook login does nothing; only an error resets the drawer.
                drawer.failed_to_log();
            }
        });
    }

    /**
     * Installs the database, prepares the image loader and takes the stored user (a guest when
     * nobody is logged in), then refreshes the reference lists.
     */
    @Override
    public void init_activity() {
        ShamraUtils.initImageLoader(this);
        // Runs before anything in this method reads get_database.
        ShamraDatabaseUtils.updateDatabase(this);
        UserPreferences preferences = new UserPreferences(this);
        if (preferences.hasValidUser() && preferences.loadUser().isLogged()) {
            user = preferences.loadUser();
        } else {
            user = ShamraUtils.createLazyUser(this);
        }
        CacheUpdater.updateAll(this, user, get_database());
        // A new AppState is made before set_notification_count, which writes the news count into
        // it.
        AppStateHolder.state = new AppState();
        // The unread count comes from the database for this user's id, so a guest and a logged
        // user can see different counts.
        set_notification_count(ShamraDatabaseUtils.countUnreadNotifications(get_database(), user.getId()), true);
    }

    @Override
    public void load_background() {
        String path = ShamraUtils.getBackgroundPath(this);
        // An empty path means no background was chosen, so any earlier image is removed.
        if (path.equals("")) {
            background.setImageDrawable(null);
        } else {
            ShamraUtils.loadImage(Uri.parse(path), background);
        }
    }

    @Override
    public void set_fragment_place() {
        // fragment_place must be set before show_fragment can place anything.
        fragment_place = R.id.activity_main_fragment_place;
        // Only a first start gets MainFragment; after a recreation the fragment that was restored
        // stays.
        if (get_fragment() == null) {
            show_fragment(new MainFragment());
        }
    }

    /**
     * Runs after onStart, when the drawer is ready: the extras and go_to the screen was opened with.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawer_toggle.syncState();
        Bundle extras = getIntent().getExtras();
        // Registration extras come first: the login dialog is filled with the credentials held for
        // it, and the store is then emptied so they are not kept. The currency extra is checked
        // next, and go_to only after both.
        if (extras != null && "SUCCESS".equals(extras.getString("REGISTRATION"))) {
            drawer.show_dialog(CredentialStore.instance.getUsername(), CredentialStore.instance.getPassword());
            CredentialStore.instance.clear();
        } else if (extras != null && extras.containsKey("com.quavonia.shamra.CURRENCY_TYPE")) {
            open_item(19);
        } else if (go_to.equals("news")) {
            // "news" opens the notifications screen directly, as the toolbar button does, not
            // through a drawer id.
            show_fragment(new NotificationsFragment());
        } else if (go_to.equals("added_place")) {
            open_item(7);
        } else if (go_to.equals("owned_place")) {
            open_item(8);
        } else if (go_to.equals("added_academia")) {
            open_item(16);
        } else if (go_to.equals("tagged_academia")) {
            open_item(17);
        } else if (go_to.equals("contest")) {
            open_item(12);
        }
        // Emptied in every case, so a later onPostCreate does not open the same screen again.
        go_to = "";
    }

    @Override
    public void onDrawerItemSelected(View view, DrawerItem item, int position) {
        // Disabled items open no screen; they show the login dialog instead.
        if (item.isEnabled()) {
            open_item(item.getId());
        } else {
            show_login_dialog();
        }
    }

    /**
     * Opens the screen of a drawer item (ids of DrawerFragment.get_drawer_list).
     */
    private void open_item(int id) {
        BaseFragment fragment = null;
        switch (id) {
            case 1:
                // Id 1 (home) opens no new screen; it clears the back stack.
                clearStack(true);
                break;
            case 4:
                fragment = new UserProfileFragment();
                break;
            case 30:
                fragment = new PagedNassFragment();
                break;
            case 2:
                fragment = new PagedNewsFragment();
                break;
            case 22:
                fragment = new PagedVideoFragment();
                break;
            case 3:
                fragment = new PagedAcademiaFragment();
                break;
            case 16:
            case 17:
                PagedAcademiaFragment academia = new PagedAcademiaFragment();
                // For example, id 17 gives a PagedAcademiaFragment of type 7, and id 16 gives type
                // 6.
                academia.set_type(id == 16 ? 6 : 7);
                fragment = academia;
                break;
            case 27:
                fragment = new PagedScholarshipsFragment();
                break;
            case 23:
                fragment = new AddResearchFragment();
                break;
            case 10:
                fragment = new PagedPlacesFragment();
                break;
            case 7:
            case 8:
                PagedMyPlacesFragment places = new PagedMyPlacesFragment();
                // Id 7 gives my-places type 1 and id 8 gives type 2.
                places.set_type(id == 7 ? 1 : 2);
                fragment = places;
                break;
            case 9:
                fragment = new LocalPlacesFragment();
                break;
            case 11:
                fragment = new MapFragment();
                break;
            case 19:
                fragment = new PagedCurrenciesFragment();
                break;
            case 20:
                fragment = new WeatherFragment();
                break;
            case 29:
                fragment = new TranslatorMainFragment();
                break;
            case 24:
                fragment = new SavedNewsFragment();
                break;
            case 25:
                fragment = new SavedVideosFragment();
                break;
            case 12:
                // When the contest flag saved at login is off, only a dialog is shown and no
                // screen opens.
                if (ShamraUtils.isContestActive(this)) {
                    fragment = new ContestFragment();
                } else {
                    new ContestDialog(this).show();
                }
                break;
            case 5:
                fragment = new SettingsFragment();
                break;
            case 21:
                fragment = new MessagesFragment();
                break;
            case 14:
                // The about page is a separate activity, not a fragment.
                Intent intent = new Intent(this, PolicyActivity.class);
                intent.putExtra("TYPE", "ABOUT");
                startActivity(intent);
                break;
            case 15:
                log_out();
                break;
        }
        // Ids that only act (1, 12 with no contest, 14, 15) or that are unknown leave fragment
        // null, and nothing is shown.
        if (fragment != null) {
            show_fragment(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search_btn:
                PagedSearchFragment fragment = new PagedSearchFragment();
                // The bundle is filled before show_fragment, so the search screen has its type and
                // an empty query when it starts.
                BundleHolder holder = new BundleHolder(fragment);
                holder.getBundle().putInt("TYPE", search_type);
                holder.getBundle().putString("QUERY", "");
                send_data(holder);
                show_fragment(fragment);
                break;
            case R.id.toolbar_options_btn:
                get_fragment().show_options();
                break;
            case R.id.toolbar_currency_btn:
                ((PagedCurrenciesFragment) get_fragment()).toggleType();
                break;
            case R.id.toolbar_notification_btn:
                show_fragment(new NotificationsFragment());
                break;
        }
    }

    public Spinner show_spinner() {
        spinner.setVisibility(View.VISIBLE);
        return spinner;
    }

    public Spinner show_extra_spinner() {
        extra_spinner.setVisibility(View.VISIBLE);
        return extra_spinner;
    }

    @Override
    public void hide_spinner() {
        spinner.setVisibility(View.GONE);
        extra_spinner.setVisibility(View.GONE);
        // Listeners are removed so a screen's selection handler cannot fire after another screen
        // takes over the same spinner.
        spinner.setOnItemSelectedListener(null);
        extra_spinner.setOnItemSelectedListener(null);
    }

    /**
     * Shows the search button; it opens the search screen preset to type (the TYPE codes of
     * MainFragment: 2 news, 3 places, 6 research, 10 video).
     */
    public void show_search(int type) {
        search_type = type;
        btn_search.setVisibility(View.VISIBLE);
    }

    public void show_options() {
        btn_options.setVisibility(View.VISIBLE);
    }

    public void hide_options() {
        btn_options.setVisibility(View.GONE);
    }

    public void show_currency_toggle() {
        btn_currency.setVisibility(View.VISIBLE);
    }

    /**
     * type is the list now shown (1 currencies, 2 metals); the button offers the other one.
     */
    public void toggle_currency(int type) {
        // The button names the other list: with type 1 shown it reads "metals", and with any other
        // type it reads "currencies".
        btn_currency.setText(type == 1 ? R.string.toolbar_metals : R.string.toolbar_currencies);
    }

    public void set_notification_count(long count, boolean visible) {
        // The count is kept in AppStateHolder too, so onResume can show it again.
        AppStateHolder.state.setNewsCount(count);
        tv_notifications.setText(String.valueOf(count));
        // The badge shows only when visible is true and the count is above zero; a count of 0
        // hides it.
        tv_notifications.setVisibility(visible && count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = get_fragment();
        // on_back_pressed returning false means the screen handled back itself. With no screen, or
        // when it returns true, the screen is cancelled and the normal back runs.
        if (fragment == null || fragment.on_back_pressed()) {
            if (fragment != null) {
                fragment.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * A news notification that came meanwhile has updated the count in AppStateHolder.
     */
    @Override
    protected void onResume() {
        super.onResume();
        set_notification_count(AppStateHolder.state.getNewsCount(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (get_fragment() != null) {
            // Location updates of the shown screen stop whenever the activity is no longer
            // visible.
            get_fragment().stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super, so no answer arrives after the views are gone.
        disposable.clear();
        super.onDestroy();
    }

    /**
     * Permissions asked through ShamraUtils.checkPermission go on with the action that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the request is checked; an empty or denied result does
        // nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (requestCode) {
            // Each code is the one the asking screen passed to ShamraUtils.checkPermission, and
            // the asked action runs again now that the permission is granted.
            case 3465:
                get_fragment().askForLocation();
                break;
            case 5721:
                find_fragment(SettingsFragment.class).change_background();
                break;
            case 6836:
                find_fragment(AcademiaDetailsFragment.class).download();
                break;
            case 4528:
                find_fragment(UserProfileFragment.class).catchProfileCover();
                break;
            case 5321:
                find_fragment(UserProfileFragment.class).catchProfileLogo();
                break;
            case 5546:
                find_fragment(PlacePhotosFragment.class).pickPlaceLogo();
                break;
            case 5528:
                find_fragment(PlacePhotosFragment.class).pickPlacePhoto();
                break;
            case 6525:
                find_fragment(AddResearchFragment.class).show_field_dialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the codes that fragments started to them
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook manager, which uses only its own codes.
        callback_manager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2897 && resultCode == RESULT_OK) {
            find_fragment(PlaceFragment.class).show_image_dialog(data);
        } else if (requestCode == 123) {
            // Code 123 goes back to location regardless of resultCode.
            get_fragment().askForLocation();
        } else if (requestCode == GOOGLE_SIGN_IN) {
            // Sign-in library (play-services-auth is not served here: stand-in in stubs/)
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled, which
                // leads to the catch.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                log_in_social(account.getIdToken(), "google");
            } catch (ApiException e) {
                e.printStackTrace();
                drawer.failed_to_log();
            }
        }
    }

    /**
     * The shown fragment if it is a T, else the T among its child fragments (pager tabs).
     */
    private <T extends Fragment> T find_fragment(Class<T> type) {
        Fragment fragment = get_fragment();
        if (type.isInstance(fragment)) {
            return type.cast(fragment);
        }
        // Only one level of children is searched, and the first match wins; null comes back when
        // neither the screen nor its children match.
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    public void show_login_dialog() {
        drawer.show_dialog("", "");
    }

    public void loadUserImage() {
        drawer.reloadLogo();
    }

    /**
     * Logs in with a username or e-mail: the salt first, then login/info with the WSSE header
     * built from password and salt.
     */
    public void log_in(final String username, final String password) {
        drawer.startWaiting();
        // Read once, so both requests use the same protocol.
        final String protocol = ShamraUtils.getProtocol(this);
        disposable.add(ApiClient.getRetrofit(protocol).create(ShamraApi.class)
                .getUserSalt(username)
                .flatMap(new Function<Salt, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(final Salt salt) {
                        // A throwaway lazy user only carries the credentials for the authenticated
                        // client.
                        User login = ShamraUtils.createLazyUser(MainActivity.this);
                        login.setUsername(username);
                        login.setPassword(password);
                        login.setSalt(salt.getSalt());
                        return ApiClient.getAuthenticatedRetrofit(login, protocol).create(ShamraApi.class)
                                .getUserInfo(ShamraUtils.getDeviceId(MainActivity.this), ShamraUtils.getAppVersion(MainActivity.this))
                                .map(new Function<User, User>() {
                                    @Override
                                    public User apply(User logged) {
                                        // The server's user lacks the password and salt, which are
                                        // copied onto it so the stored user can sign later
                                        // requests, as register_device does.
                                        logged.setPassword(password);
                                        logged.setSalt(salt.getSalt());
                                        return logged;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<User>(this) {
                    @Override
                    public void onSuccess(User logged) {
                        logged_in(logged);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        drawer.failed_to_log();
                    }
                }));
    }

    /**
     * Logs in with a token from a sign-in service. A server that knows no complete account for it
     * answers without user_info, and the sign-up is finished in SocialRegisterDialog.
     */
    public void log_in_social(final String token, final String network) {
        drawer.startWaiting();
        // Saved with an empty username and password before the request, so the token and network
        // are stored even when sign-up is still needed.
        ShamraUtils.saveLoginData(this, "", "", token, network);
        disposable.add(ApiClient.getRetrofit(ShamraUtils.getProtocol(this)).create(ShamraApi.class)
                .authenticateSocialAccount(token, network, ShamraUtils.getAppVersion(this), ShamraUtils.getDeviceId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<SocialLoginResponse>(this) {
                    @Override
                    public void onSuccess(SocialLoginResponse response) {
                        if (response.getUser_info() != null) {
                            social_logged_in(response.getUser_info(), network);
                        } else {
                            social_dialog = new SocialRegisterDialog(MainActivity.this, new CancelListener() {
                                @Override
                                public void cancel() {
                                    // Cancelling the sign-up clears every pending request in
                                    // disposable, not only this one, and leaves the drawer showing
                                    // the current user as not registered.
                                    disposable.clear();
                                    drawer.not_registered(user);
                                }
                            }, response.getRt(), network, token);
                            social_dialog.show();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        drawer.failed_to_log();
                    }
                }));
    }

    /**
     * Sends the sign-up that SocialRegisterDialog built; the answer is the new account.
     */
    public void social_login(Map params, final String provider, final WaitDialog waitDialog) {
        disposable.add(ApiClient.getRetrofit(ShamraUtils.getProtocol(this)).create(ShamraApi.class)
                .completeSocialRegisteration((Map<String, String>) params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<User>(this) {
                    @Override
                    public void onSuccess(User registered) {
                        waitDialog.dismiss();
                        social_dialog.setKeepPending(true);
                        social_dialog.dismiss();
                        social_logged_in(registered, provider);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        waitDialog.dismiss();
                        // On failure only a toast is shown, and the sign-up dialog stays open.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_register),
                                Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Sign-in library call (facebook-login is not served here: stand-in in stubs/); the token
     * arrives in the callback registered in init_events.
     */
    public void login_with_facebook() {
        // Asks Facebook for the public profile and e-mail permissions.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Sign-in library call (play-services-auth is not served here: stand-in in stubs/); the token
     * arrives in onActivityResult.
     */
    public void googleSignIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), GOOGLE_SIGN_IN);
    }

    private void social_logged_in(User logged, String network) {
        // Marks the account as social and records the network before the common login steps.
        logged.setSocial(true);
        logged.setNetwork(network);
        logged_in(logged);
    }

    /**
     * Stores the user, shows it in the drawer and tells the shown screen, then registers the
     * device for push.
     */
    private void logged_in(User logged) {
        // Set before saving, so the next start's isLogged check in init_activity picks this user.
        logged.setLogged(true);
        // Gson builds the user without its constructor: year, month and day come from birthdate here
        logged.set_date_values();
        new UserPreferences(this).saveUser(logged);
        // The contest flag is on only for the exact value "on"; it decides what drawer item 12
        // opens.
        ShamraUtils.saveContestActive(this, "on".equals(logged.getContset()));
        set_user(logged);
        drawer.change_user(logged);
        // The shown screen is told about the new user as well, so it can update its own content.
        get_fragment().change_user(logged);
        register_device(logged);
    }

    /**
     * Drawer item 15: back to the guest user.
     */
    private void log_out() {
        // Only the logged flag is cleared, so the next start falls back to a lazy user.
        new UserPreferences(this).setLoggedIn(false);
        User guest = ShamraUtils.createLazyUser(this);
        drawer.not_registered(guest);
        set_user(guest);
        drawer.change_user(guest);
        get_fragment().change_user(guest);
    }

    private void register_device(User logged) {
        Map<String, String> fields = new HashMap<>();
        fields.put("uuid", ShamraUtils.getAndroidId(this));
        // Sends the Android id and the Firebase push token, signed with the new user's
        // credentials.
        fields.put("token", FirebaseInstanceId.getInstance().getToken());
        disposable.add(ApiClient.getAuthenticatedRetrofit(logged, ShamraUtils.getProtocol(this)).create(ShamraApi.class)
                .registerDevice(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<DeviceResult>(this, true) {
                    @Override
                    public void onSuccess(DeviceResult result) {
                        // The id the server gives is saved with saveDeviceId; log_in and
                        // log_in_social send ShamraUtils.getDeviceId.
                        ShamraUtils.saveDeviceId(MainActivity.this, result.getDeviceID());
                    }
                }));
    }
}
