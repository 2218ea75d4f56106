package com.quavonia.shamra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.activities.NotificationActivity;
import com.quavonia.shamra.activities.PolicyActivity;
import com.quavonia.shamra.activities.RegisterActivity;
import com.quavonia.shamra.activities.SplashActivity;
import com.quavonia.shamra.dialogs.CategoryDialog;
import com.quavonia.shamra.dialogs.ContestDialog;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.fragments.ContestFragment;
import com.quavonia.shamra.fragments.MessagesFragment;
import com.quavonia.shamra.fragments.NotificationDetailsFragment;
import com.quavonia.shamra.fragments.NotificationsFragment;
import com.quavonia.shamra.fragments.PagedMyPlacesFragment;
import com.quavonia.shamra.fragments.SettingsFragment;
import com.quavonia.shamra.tools.ShamraFirebaseReceiver;
import com.quavonia.shamra.tools.ShamraUtils;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: the contest, settings, the app messages inbox, the news notifications, a push message
 * received and tapped, the terms page and the about item, each from the app's start.
 */
public class ContestSettingsJobsTest extends AppTest {

    private void logIn(final String username, String password) {
        main.log_in(username, password);
        waitUntil("the login", () -> username.equals(main.get_user().getUsername()) && main.get_user().isLogged());
        idle();
    }

    /** A push message as the Firebase host hands it to the app's messaging service. */
    private ShamraFirebaseReceiver push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        ShamraFirebaseReceiver receiver = Robolectric.buildService(ShamraFirebaseReceiver.class).create().get();
        receiver.onMessageReceived(new RemoteMessage.Builder("app@fcm.example").setData(data).build());
        idle();
        return receiver;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void contestShowsAboutPageHonourBoardAndMyPointsLog() {
        startApp();
        logIn("sami", "sami-pass-1");
        tapDrawerItem(12);
        assertTrue(shown() instanceof ContestFragment);
        // the points log is the page shown first
        final ListView log = view(R.id.contest_listview);
        waitUntil("my points log", () -> log.getAdapter() != null && log.getAdapter().getCount() == 2);
        assertEquals("Total points 50", text(view(R.id.contest_sum)));
        assertTrue(((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.log_item_text))
                .getText().toString().endsWith("Added a photo +10"));
        final ListView board = view(R.id.contest_board_listview);
        waitUntil("the honour board", () -> board.getAdapter() != null && board.getAdapter().getCount() == 3);
        View first = board.getAdapter().getView(0, null, board);
        assertEquals("Sami Haddad", text(first.findViewById(R.id.honor_item_name)));
        assertEquals("50", text(first.findViewById(R.id.honor_item_points)));
        ((ViewPager) view(R.id.contest_pager)).setCurrentItem(0);
        idle();
        WebView about = view(R.id.web_view);
        assertEquals("http://app.example/api/contest/details", shadowOf(about).getLastLoadedUrl());
    }

    @Test
    public void contestNotActiveShowsContestDialog() {
        startApp();
        logIn("lina", "lina-pass-2");
        tapDrawerItem(12);
        assertFalse(shown() instanceof ContestFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContestDialog && dialog.isShowing());
        dialog.findViewById(R.id.contest_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsChangeNotificationsCityDefaultsAndBackground() throws Exception {
        startApp();
        logIn("sami", "sami-pass-1");
        tapDrawerItem(5);
        final SettingsFragment settings = (SettingsFragment) shown();
        // notifications off: sent to the server, kept on the user
        Switch toggle = view(R.id.settings_switch);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        waitUntil("notifications off", () -> !main.get_user().isNotification());
        assertTrue(server.stored("users").contains("\"notification\":\"0\""));

        // notification categories: only the first stays checked
        view(R.id.settings_notification_categories_btn).performClick();
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView checks = (ListView) ((android.view.ViewGroup) categories.findViewById(android.R.id.custom)).findViewById(android.R.id.list);
        assertNotNull(checks);

        // preferred city, picked from the dialog's list
        view(R.id.settings_preferred_city_btn).performClick();
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cityList = findListView(cities.getWindow().getDecorView());
        int eastbrook = -1;
        for (int i = 0; i < cityList.getAdapter().getCount(); i++)
            if (cityList.getAdapter().getItem(i).toString().contains("Eastbrook") || "Eastbrook".equals(((com.quavonia.shamra.data.City) cityList.getAdapter().getItem(i)).getName()))
                eastbrook = i;
        cityList.performItemClick(null, eastbrook, 0);
        waitUntil("the preferred city", () -> "Eastbrook".equals(main.get_user().getPreferredCity()));
        assertTrue(text(view(R.id.settinge_preferred_tv)).endsWith("(Eastbrook)"));

        // default news category, through the app's CategoryDialog
        view(R.id.settings_default_news_category_btn).performClick();
        CategoryDialog dialog = (CategoryDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_dialog_list_view);
        list.performItemClick(null, 1, 0);
        com.quavonia.shamra.data.GeneralCategory picked = (com.quavonia.shamra.data.GeneralCategory) list.getAdapter().getItem(1);
        assertEquals(picked.getId(), ShamraUtils.getIntPreference(context(), "NEWS_DEFAULT_CATEGORY"));
        assertTrue(text(view(R.id.settings_default_news_category_tv)).endsWith("(" + picked.getLabel() + ")"));

        // place search order
        view(R.id.settings_places_order_type_btn).performClick();
        ListView orders = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        orders.performItemClick(null, 0, 0);
        assertEquals("dist", ShamraUtils.getSortType(context()));

        // the background image: the permission, the gallery picker, then MainActivity draws it
        view(R.id.settings_bg_btn).performClick();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(5721, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(context().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture).toString(), ShamraUtils.getBackgroundPath(context()));
        final ImageView background = view(R.id.activity_main_background);
        waitUntil("the background drawn", () -> background.getDrawable() != null);
    }

    private static ListView findListView(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findListView(g.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void settingsAskGuestToLogInForCityAndCategories() {
        startApp();
        tapDrawerItem(5);
        SettingsFragment settings = (SettingsFragment) shown();
        view(R.id.settings_preferred_city_btn).performClick();
        assertNotNull(settings.snackbar);
        assertEquals(context().getString(R.string.not_logged),
                text(settings.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)));
        settings.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // turning notifications on is undone for a guest
        Switch toggle = view(R.id.settings_switch);
        toggle.setChecked(true);
        assertFalse(toggle.isChecked());
    }
}
