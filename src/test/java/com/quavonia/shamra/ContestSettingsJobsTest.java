/*
 * Runs the app under Robolectric through the contest screens, settings, the messages inbox, news
 * notifications, push handling and the terms pages. Each test calls startApp from AppTest and
 * often logs in. It then acts on views and dialogs and uses waitUntil for asynchronous loads
 * before it asserts on views, the user held by main, database rows or the users that server.stored
 * returns. Pushes enter through push, which creates the app's Firebase messaging service and hands
 * it a RemoteMessage whose data map is built from alternating key and value strings. Some tests
 * call startApp a second time so that the next start sees what the earlier session stored.
 */
package com.quavonia.shamra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavonia.shamra.activities.NotificationActivity;
import com.quavonia.shamra.activities.PolicyActivity;
import com.quavonia.shamra.activities.RegisterActivity;
import com.quavonia.shamra.activities.SplashActivity;
import com.quavonia.shamra.data.Category;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.GeneralCategory;
import com.quavonia.shamra.data.MessagesResult;
import com.quavonia.shamra.dialogs.CategoryDialog;
import com.quavonia.shamra.dialogs.ContestDialog;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.fragments.ContestFragment;
import com.quavonia.shamra.fragments.MessagesFragment;
import com.quavonia.shamra.fragments.NotificationDetailsFragment;
import com.quavonia.shamra.fragments.NotificationsFragment;
import com.quavonia.shamra.fragments.PagedMyPlacesFragment;
import com.quavonia.shamra.fragments.SettingsFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraFirebaseReceiver;
import com.quavonia.shamra.tools.ShamraUtils;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contest, settings, the app messages inbox, the news notifications, a push message
 * received and tapped, the terms page and the about item, each from the app's start.
 */
public class ContestSettingsJobsTest extends AppTest {

    /** A push message as the Firebase host hands it to the app's messaging service. */
    private void push(String... keyValues) {
        // Pairs the varargs as key then value, so push("a", "1", "b", "2") gives {a=1, b=2}. An
        // odd count throws ArrayIndexOutOfBoundsException at the last key, and a repeated key
        // keeps its last value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        // A new service instance is built and created for every call, so no instance field carries
        // over from one push to the next.
        ShamraFirebaseReceiver receiver = Robolectric.buildService(ShamraFirebaseReceiver.class).create().get();
        // The sender string only fills the builder's required destination; everything the app
        // reacts to travels in the data map.
        receiver.onMessageReceived(new RemoteMessage.Builder("app@fcm.example").setData(data).build());
        // Lets any work the receiver posted run before the caller asserts on notifications or
        // stored rows.
        idle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The user as the stand-in server keeps it. */
    private static JsonObject storedUser(String username) {
        // Parses the stored users JSON array again on every call, so it reflects the latest write,
        // and returns the first object whose username matches.
        for (JsonElement u : JsonParser.parseString(server.stored("users")).getAsJsonArray())
            if (username.equals(u.getAsJsonObject().get("username").getAsString()))
                return u.getAsJsonObject();
        // Throwing here instead of returning null turns a missing user into a clear failure rather
        // than a NullPointerException at the caller's get.
        throw new AssertionError("no stored user " + username);
    }

    /**
     * An unchecked cast: a view that is not a TextView fails with ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Covers all three contest pages for one user, then the paging of the points log for a second
     * user who logs in with a social token.
     */
    @Test
    public void contestShowsAboutPageHonourBoardAndMyPointsLog() {
        startApp();
        logIn("sami", "sami-pass-1");
        // Drawer item 12 leads to ContestFragment only when this user's contest is active; the
        // next test covers the dialog path.
        tapDrawerItem(12);
        assertTrue(shown() instanceof ContestFragment);
        // the points log is the page shown first
        final ListView log = view(R.id.contest_listview);
        // The adapter is attached asynchronously, so the lambda checks for null before counting.
        // Two rows fit within one page.
        waitUntil("my points log", () -> log.getAdapter() != null && log.getAdapter().getCount() == 2);
        assertEquals("Total points 50", text(view(R.id.contest_sum)));
        // Builds the first row from the adapter instead of reading a list child, which may not be
        // laid out yet, and compares only the end of the text.
        assertTrue(((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.log_item_text))
                .getText().toString().endsWith("Added a photo +10"));
        // one page: no "more" at the list's end
        scrollToEnd(log);
        // With a single page, reaching the end must leave the more button hidden.
        assertEquals(View.GONE, view(R.id.contest_more_btn).getVisibility());
        final ListView board = view(R.id.contest_board_listview);
        // The board loads separately from the log and needs its own wait. Its first entry carries
        // 50 points, which matches the log's total.
        waitUntil("the honour board", () -> board.getAdapter() != null && board.getAdapter().getCount() == 3);
        View first = board.getAdapter().getView(0, null, board);
        assertEquals("Sami Haddad", text(first.findViewById(R.id.honor_item_name)));
        assertEquals("50", text(first.findViewById(R.id.honor_item_points)));
        ((ViewPager) view(R.id.contest_pager)).setCurrentItem(0);
        // After the pager switches to page 0, idling lets the about page's WebView load, so
        // getLastLoadedUrl has a value to return.
        idle();
        WebView about = view(R.id.web_view);
        assertEquals("http://app.example/api/contest/details", shadowOf(about).getLastLoadedUrl());

        // rania's log has two pages: "more" brings the second, and each row shows once
        main.log_in_social("fb-token-rania", "facebook");
        // The social login replaces the user without a new startApp, so the wait watches the
        // username held by main.
        waitUntil("rania logged in", () -> "rania".equals(main.get_user().getUsername()));
        tapDrawerItem(12);
        final ListView pages = view(R.id.contest_listview);
        // Ten rows make a full first page, which is why the more button shows once the list
        // reaches its end.
        waitUntil("the first page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 10);
        scrollToEnd(pages);
        assertEquals(View.VISIBLE, view(R.id.contest_more_btn).getVisibility());
        view(R.id.contest_more_btn).performClick();
        // Waits only for growth past ten. The exact count is checked after idle, so a late
        // duplicate append would also be caught.
        waitUntil("the second page", () -> pages.getAdapter().getCount() > 10);
        idle();
        // The set collapses any row added twice. Eleven adapter items and eleven distinct items
        // mean the second page added exactly one new row.
        Set<Object> rows = new HashSet<>();
        for (int i = 0; i < pages.getAdapter().getCount(); i++)
            rows.add(pages.getAdapter().getItem(i));
        assertEquals(11, pages.getAdapter().getCount());
        assertEquals(11, rows.size());
    }

    /** Scrolls the list to its end and lets it come to rest. */
    private static void scrollToEnd(ListView list) {
        // A distance far past any list length, covered in 100 ms, reaches the end whatever the row
        // heights are. Two seconds of main-looper time let the smooth scroll and any scroll
        // listener finish.
        list.smoothScrollBy(100000, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A user whose contest is not active gets ContestDialog instead of the contest screen, and the
     * dialog's OK button dismisses it.
     */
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
        // a start fetches four reference lists; the second start brings the stand-in's cities
        startApp();
        // The city picker below looks Eastbrook up by name, so the cities table must hold it
        // before settings opens.
        waitUntil("the stand-in's cities", () -> ShamraDatabaseUtils.getCities(main.get_database()).stream()
                .anyMatch(c -> "Eastbrook".equals(c.getName())));
        tapDrawerItem(5);
        assertTrue(shown() instanceof SettingsFragment);
        // notifications off and on again: sent to the server, kept on the user
        Switch toggle = view(R.id.settings_switch);
        // The switch starts from the logged-in user's notification flag, which is on for this
        // user.
        assertTrue(toggle.isChecked());
        // Each change goes to the server. The wait watches the user in main, and the server copy
        // keeps the flag as the string 0 or 1.
        toggle.setChecked(false);
        waitUntil("notifications off", () -> !main.get_user().isNotification());
        assertEquals("0", storedUser("sami").get("notification").getAsString());
        toggle.setChecked(true);
        waitUntil("notifications on", () -> main.get_user().isNotification());
        assertEquals("1", storedUser("sami").get("notification").getAsString());

        // notification categories: only the first one stays checked
        view(R.id.settings_notification_categories_btn).performClick();
        // The category dialog is an AlertDialog without a known list id, so its ListView is found
        // by walking the decor view.
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView checks = findListView(categories.getWindow().getDecorView());
        // Clicks a checkbox only when its state differs from the wanted one: checked for row 0,
        // unchecked for every other row. Clicking, rather than setChecked, goes through the row's
        // own click handling.
        for (int i = 0; i < checks.getAdapter().getCount(); i++) {
            CheckBox box = checks.getAdapter().getView(i, null, checks).findViewById(R.id.item_category_checkbox);
            if (box.isChecked() != (i == 0))
                box.performClick();
        }
        // Once saved, the settings text must end with this label in parentheses.
        final String first = ((Category) checks.getAdapter().getItem(0)).getLabel();
        categories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the categories saved", () -> text(view(R.id.settings_notification_categories_tv)).endsWith("(" + first + ")"));
        // The server keeps subscriptions as an array, so one entry shows that only the single
        // checked category was sent.
        assertEquals(1, storedUser("sami").getAsJsonArray("subscribes").size());

        // preferred city, picked from the dialog's list
        view(R.id.settings_preferred_city_btn).performClick();
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cityList = findListView(cities.getWindow().getDecorView());
        // Stays -1 if the city is missing; the earlier wait is what guarantees it is present. The
        // loop scans every row and keeps the last match.
        int eastbrook = -1;
        for (int i = 0; i < cityList.getAdapter().getCount(); i++)
            if ("Eastbrook".equals(((City) cityList.getAdapter().getItem(i)).getName()))
                eastbrook = i;
        // performItemClick with a null view still passes the position to the list's item click
        // listener, and that listener is how the dialog picks the city.
        cityList.performItemClick(null, eastbrook, 0);
        waitUntil("the preferred city", () -> "Eastbrook".equals(main.get_user().getPreferredCity()));
        assertTrue(text(view(R.id.settinge_preferred_tv)).endsWith("(Eastbrook)"));
        assertEquals("Eastbrook", storedUser("sami").get("preferredCity").getAsString());

        // default news category, through the app's CategoryDialog
        view(R.id.settings_default_news_category_btn).performClick();
        // The default news category uses the app's own dialog, whose list has a fixed id, unlike
        // the AlertDialogs above.
        CategoryDialog dialog = (CategoryDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_dialog_list_view);
        list.performItemClick(null, 1, 0);
        GeneralCategory picked = (GeneralCategory) list.getAdapter().getItem(1);
        // The choice is checked in the local preference NEWS_DEFAULT_CATEGORY, which holds the
        // picked category's id.
        assertEquals(picked.getId(), ShamraUtils.getIntPreference(context(), "NEWS_DEFAULT_CATEGORY"));
        assertTrue(text(view(R.id.settings_default_news_category_tv)).endsWith("(" + picked.getLabel() + ")"));

        // place search in another city: its own city dialog
        view(R.id.settings_places_search_type_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view)).performItemClick(null, 2, 0);
        // Row 2 of the search type list opens a second dialog of cities, and its list is found by
        // walking the decor view.
        ListView searchCities = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        searchCities.performItemClick(null, 2, 0);
        // Row 2 and then a city store the search type another_city together with the city's name.
        // The settings text ends with that name followed by a closing parenthesis.
        assertEquals("another_city", ShamraUtils.getSearchType(context()));
        String city = ((City) searchCities.getAdapter().getItem(2)).getName();
        assertEquals(city, ShamraUtils.getSearchCityName(context()));
        assertTrue(text(view(R.id.settings_places_search_type_tv)).endsWith(city + ")"));

        // place search order
        view(R.id.settings_places_order_type_btn).performClick();
        ListView orders = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list_view);
        // Row 0 of the order list stores the sort type dist.
        orders.performItemClick(null, 0, 0);
        assertEquals("dist", ShamraUtils.getSortType(context()));

        // the background image: the permission, the gallery picker, then MainActivity draws it
        view(R.id.settings_bg_btn).performClick();
        // Granting in the shadow application makes later permission checks pass, and the explicit
        // onRequestPermissionsResult call replays the prompt's answer. After that, the activity
        // starts the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(5721, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker is taken from the activity's recorded started intents, and ACTION_GET_CONTENT
        // identifies the content chooser.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // An 8 by 8 PNG in the cache directory gives the picker's result a real, decodable file to
        // point at.
        File picture = new File(context().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the same picker intent, so the activity matches it to
        // its request, and the file URI's string becomes the stored background path.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture).toString(), ShamraUtils.getBackgroundPath(context()));
        final ImageView background = view(R.id.activity_main_background);
        // Drawing happens later, so the wait polls the main background ImageView until it has a
        // drawable.
        waitUntil("the background drawn", () -> background.getDrawable() != null);
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null when the tree
     * holds none. Callers use the result directly, so a dialog without a list fails with
     * NullPointerException.
     */
    private static ListView findListView(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findListView(g.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * For a guest, the city button raises a snackbar whose action opens LoginDialog, and the
     * notifications switch refuses to turn on.
     */
    @Test
    public void settingsAskAGuestToLogIn() {
        startApp();
        tapDrawerItem(5);
        SettingsFragment settings = (SettingsFragment) shown();
        view(R.id.settings_preferred_city_btn).performClick();
        // The snackbar is read from the fragment's public field, so the fragment has to keep it
        // there.
        assertNotNull(settings.snackbar);
        assertEquals(context().getString(R.string.not_logged),
                text(settings.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)));
        // The action view is looked up by the support design library's id and clicked directly.
        settings.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // turning notifications on is undone for a guest
        Switch toggle = view(R.id.settings_switch);
        toggle.setChecked(true);
        // Checked right after setChecked(true) with no idle in between, so the undo has to happen
        // synchronously in the change handling.
        assertFalse(toggle.isChecked());
    }

    /**
     * Three pushes fill the inbox: two rows open their own screens, and the update push feeds the
     * banner that starts NotificationActivity.
     */
    @Test
    public void messagesInboxRowsOpenTheirScreensAndNewVersionBannerOpensNotificationActivity() {
        startApp();
        logIn("sami", "sami-pass-1");
        // Pushes a place approval, a contest message, and an update that carries a version and two
        // comma-separated urls.
        push("category", "added_place", "message", "Your place was approved");
        push("category", "contest", "message", "You earned 10 points", "title", "Contest");
        push("category", "update", "message", "A new version is out", "version", "9.0",
                "urls", "http://app.example/shamra.apk,http://store.example/shamra");
        tapDrawerItem(21);
        assertTrue(shown() instanceof MessagesFragment);
        final RecyclerView rows = view(R.id.messages_recycler);
        // Waits for both the adapter count and the laid-out children, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        waitUntil("the messages", () -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        // the newest first: the contest message opens the contest
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_card_layout).performClick();
        // Idling runs the fragment transaction that the row's click started, so shown() returns
        // the new screen.
        idle();
        assertTrue(shown() instanceof ContestFragment);
        // Going back rebuilds the messages screen, so the recycler is looked up again instead of
        // reused.
        main.onBackPressed();
        idle();
        final RecyclerView again = view(R.id.messages_recycler);
        waitUntil("the messages again", () -> again.getChildCount() == 2);
        // Row 1, the older place message, opens PagedMyPlacesFragment.
        again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_card_layout).performClick();
        idle();
        assertTrue(shown() instanceof PagedMyPlacesFragment);
        main.onBackPressed();
        idle();
        // the stored update is newer than this app: its banner opens NotificationActivity
        assertEquals(View.VISIBLE, view(R.id.messages_update_notify_layout).getVisibility());
        view(R.id.messages_update_notify_btn).performClick();
        // Robolectric only records the started intent, so NotificationActivity is built from it
        // here to check what it shows.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity update = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        assertEquals("A new version is out", text(update.findViewById(R.id.notification_description_tv)));
        // One child per url: the update's two urls give two children.
        assertEquals(2, ((ViewGroup) update.findViewById(R.id.notification_urls_layout)).getChildCount());
    }

    /**
     * News pushes carry no category key, unlike the message pushes, and each call differs from the
     * others only by its title.
     */
    private void pushNews(String title) {
        push("title", title, "desc", "The port of Northport reopens today.", "datetime", "2024-05-06T10:00:00",
                "type", "local", "thumb", "http://service-host.example/uploads/news/news1-thumb.png",
                "url", "http://news.example/port", "source_name", "Northport Daily");
    }

    /**
     * A news push read after a restart raises the toolbar badge. Opening the news clears the
     * badge, and its source link opens in the web view activity.
     */
    @Test
    public void newsNotificationsListOpensDetailsClearsBadgeAndOpensSource() {
        startApp();
        logIn("sami", "sami-pass-1");
        pushNews("Port reopens");
        // the next start shows the unread count on the bell
        startApp();
        // The badge view is kept and checked again after the details open, so the toolbar must not
        // be rebuilt in between.
        TextView badge = view(R.id.toolbar_notification_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        view(R.id.toolbar_notification_btn).performClick();
        idle();
        assertTrue(shown() instanceof NotificationsFragment);
        final RecyclerView rows = view(R.id.notifications_recycler);
        // One laid-out child means the single unread news item is on screen.
        waitUntil("the unread notification", () -> rows.getChildCount() == 1);
        // the unread list labels each row with its category
        assertEquals("Local", text(rows.getChildAt(0).findViewById(R.id.notification_card_type_tv)));
        // Clicking the whole row opens the details and marks the item read, which is what hides
        // the badge.
        rows.getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof NotificationDetailsFragment);
        assertEquals("Port reopens", text(view(R.id.notification_details_title_tv)));
        assertEquals(View.GONE, badge.getVisibility());
        // the source link opens in the web view
        view(R.id.notification_details_btn).performClick();
        // This start goes through the application, so the intent is read from the shadow
        // application instead of the activity.
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The opened url is the news url with the query parameters amp=1 and ref=mobile added.
        assertEquals("http://news.example/port?amp=1&ref=mobile", web.getStringExtra(FinestWebViewActivity.EXTRA_URL));
    }

    /**
     * Removing the only unread item empties the list and shows the no-new text instead of the
     * general empty text.
     */
    @Test
    public void deletingTheLastUnreadNotificationShowsNoNewNotifications() {
        startApp();
        logIn("sami", "sami-pass-1");
        pushNews("Port reopens");
        view(R.id.toolbar_notification_btn).performClick();
        idle();
        final RecyclerView rows = view(R.id.notifications_recycler);
        waitUntil("the unread notification", () -> rows.getChildCount() == 1);
        // Remove asks for confirmation, and the dialog's positive button performs the delete.
        rows.getChildAt(0).findViewById(R.id.notification_card_remove_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The list must be empty right after the delete, with no reload in between.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.notifications_new_empty_tv).getVisibility());
        assertEquals(View.GONE, view(R.id.notifications_empty_tv).getVisibility());
        SQLiteDatabase db = DatabaseManager.openDatabase(context());
        // Opens its own database handle for the count and closes it right after.
        assertEquals(0, ShamraDatabaseUtils.countUnreadNotifications(db, 1));
        DatabaseManager.closeDatabase(db);
    }

    /**
     * Deleting a row from the first page must not make the next page skip a row, and the more
     * button must still find the one row left over.
     */
    @Test
    public void aNotificationDeletedFromTheFirstPageLeavesMoreToLoad() {
        startApp();
        logIn("sami", "sami-pass-1");
        // Thirty-one news items give two full pages of 15 plus one left over.
        for (int i = 1; i <= 31; i++)
            pushNews("News " + i);
        view(R.id.toolbar_notification_btn).performClick();
        idle();
        final RecyclerView rows = view(R.id.notifications_recycler);
        waitUntil("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 15);
        // The delete leaves 30 stored. A correct second page adds 15 to the 14 still shown, for 29
        // in total, which leaves one item unloaded.
        rows.getChildAt(0).findViewById(R.id.notification_card_remove_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        view(R.id.notifications_more_btn).performClick();
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 29);
        // one unread notification is left, so scrolling to the end offers "more"
        rows.scrollBy(0, 100000);
        idle();
        assertEquals(View.VISIBLE, view(R.id.notifications_more_btn).getVisibility());
    }

    /**
     * A contest push is stored as a message, posted on the ACTIVITY channel, and its tap, routed
     * through SplashActivity, opens the contest.
     */
    @Test
    public void pushMessageIsStoredShownOnItsChannelAndItsTapOpensItsScreen() {
        startApp();
        logIn("sami", "sami-pass-1");
        push("category", "contest", "message", "You earned 10 points", "title", "Contest", "timestamp", "2024-05-06 10:00:00");
        // Reads the stored messages straight from the database through its own handle, closed
        // right after.
        SQLiteDatabase db = DatabaseManager.openDatabase(context());
        MessagesResult stored = ShamraDatabaseUtils.getMessages(db, null, 1, 15, 1);
        DatabaseManager.closeDatabase(db);
        assertEquals(1, stored.getNotifications().size());
        assertEquals("contest", stored.getNotifications().get(0).getCategory());
        ShadowNotificationManager tray = shadowOf(notificationManager());
        // Exactly one posted notification, and its channel must also be registered with the
        // NotificationManager.
        assertEquals(1, tray.size());
        android.app.Notification shown = tray.getAllNotifications().get(0);
        assertEquals("com.quavonia.shamra.ACTIVITY", shown.getChannelId());
        assertNotNull(notificationManager().getNotificationChannel("com.quavonia.shamra.ACTIVITY"));
        assertEquals("You earned 10 points", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        // its tap starts the app, which opens the contest
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        startMain(shadowOf(splash).getNextStartedActivity());
        assertTrue(shown() instanceof ContestFragment);
    }

    /**
     * Guests get no category messages, a user with notifications off gets no news, and a support
     * message posts on the SUPPORT channel, whose tap opens NotificationActivity.
     */
    @Test
    public void pushRulesGuestGetsNoMessageNewsNeedsNotificationsOnSupportOpensNotificationActivity() {
        startApp();
        // a guest: the category message is dropped
        push("category", "support", "message", "We answered your question");
        // The guest's support push posts nothing.
        assertEquals(0, shadowOf(notificationManager()).size());
        // a user with notifications off gets no news, but support messages open NotificationActivity
        logIn("lina", "lina-pass-2");
        // Notifications are switched off through settings, so the news push that follows posts
        // nothing.
        tapDrawerItem(5);
        ((Switch) view(R.id.settings_switch)).setChecked(false);
        waitUntil("notifications off", () -> !main.get_user().isNotification());
        push("title", "Port reopens", "desc", "d", "datetime", "2024-05-06T10:00:00", "type", "local",
                "thumb", "http://service-host.example/uploads/news/news1-thumb.png", "url", "http://news.example/port",
                "source_name", "Northport Daily");
        push("category", "support", "message", "We answered your question");
        ShadowNotificationManager tray = shadowOf(notificationManager());
        // One notification in total: the guest push posted none and the news push posted none,
        // which leaves only the support message.
        assertEquals(1, tray.size());
        android.app.Notification shown = tray.getAllNotifications().get(0);
        assertEquals("com.quavonia.shamra.SUPPORT", shown.getChannelId());
        // The tap targets NotificationActivity directly and passes the category in the string
        // extra named category.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("support", tap.getStringExtra("category"));
    }

    /**
     * The terms link in the register screen opens the terms url in the web view activity.
     */
    @Test
    public void registrationTermsLinkOpensTheTermsPage() {
        startApp();
        main.show_login_dialog();
        // The create account button in LoginDialog starts RegisterActivity, which is then built
        // from the recorded intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_create_account_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        TextView terms = register.findViewById(R.id.register_terms_tv);
        Spannable link = (Spannable) terms.getText();
        // The link is a ClickableSpan inside the text, so the first span's onClick is called
        // directly with the TextView.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(terms);
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The terms url carries the parameter ref=mobile.
        assertEquals("http://app-portal.example/terms?ref=mobile", web.getStringExtra(FinestWebViewActivity.EXTRA_URL));
    }

    /**
     * Drawer item 14 starts PolicyActivity, which loads the terms page into its WebView, and back
     * finishes it.
     */
    @Test
    public void aboutItemOpensPolicyActivityWithTheTermsPage() {
        startApp();
        tapDrawerItem(14);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
        PolicyActivity about = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        WebView page = about.findViewById(R.id.policy_web_view);
        assertEquals("http://app.example/terms?ref=mobile", shadowOf(page).getLastLoadedUrl());
        about.onBackPressed();
        // isFinishing confirms that back closes the activity itself rather than navigating inside
        // the page.
        assertTrue(about.isFinishing());
    }
}
