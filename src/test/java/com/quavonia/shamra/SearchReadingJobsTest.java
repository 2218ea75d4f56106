/*
 * Drives the app under Robolectric through its reading and searching screens, and checks both what
 * the UI shows and what the server or local database recorded. Each test calls start() first, so
 * the news categories and video types are stored before any list is opened. The private helpers
 * work as a chain: row() scrolls a RecyclerView and idles before fetching the row's view, text()
 * reads a TextView inside that row, and openedPage() takes the next activity the app launched and
 * returns the web address it carries. Results that arrive later are awaited with waitUntil
 * conditions, and idle() follows clicks so their effects show before assertions.
 */
package com.quavonia.shamra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.adapters.AcademiaAdapter;
import com.quavonia.shamra.adapters.CommentsAdapter;
import com.quavonia.shamra.adapters.PlaceCardAdapter;
import com.quavonia.shamra.adapters.VideoListAdapter;
import com.quavonia.shamra.data.Comment;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.dialogs.RepliesDialog;
import com.quavonia.shamra.dialogs.ReportVideoDialog;
import com.quavonia.shamra.fragments.MainFragment;
import com.quavonia.shamra.fragments.PagedCommentsFragment;
import com.quavonia.shamra.fragments.PagedCurrenciesFragment;
import com.quavonia.shamra.fragments.PagedNewsFragment;
import com.quavonia.shamra.fragments.PagedSearchFragment;
import com.quavonia.shamra.fragments.PagedVideoFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.fragments.ResearchFragment;
import com.quavonia.shamra.fragments.SavedNewsFragment;
import com.quavonia.shamra.fragments.SavedVideosFragment;
import com.quavonia.shamra.fragments.WeatherFragment;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and reading: home search, news, saved news, videos and reports, saved videos, comments and replies. */
public class SearchReadingJobsTest extends AppTest {

    /** The app's start, with the news categories and video types that it fetches stored. */
    private void start() {
        // Both lists are read back from the local database on each check, so the wait ends only
        // once each of them has at least one row stored.
        startApp();
        waitUntil("the reference lists", () -> !ShamraDatabaseUtils.getCategories(DatabaseManager.openDatabase(main)).isEmpty()
                && !ShamraDatabaseUtils.getVideoTypes(DatabaseManager.openDatabase(main)).isEmpty());
    }

    /**
     * Scrolling first and then idling lets the list lay out the requested row.
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, which
     * would fail here with a NullPointerException.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call goes through row(), so reading any position also scrolls the list there. The cast
     * assumes the id names a TextView inside that row.
     */
    private String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes one started intent, so after every click that opens a page this must be
     * called once before a later click's page can be checked. It fails if the launched activity is
     * not the web view activity.
     */
    private String openedPage() {
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(FinestWebViewActivity.EXTRA_URL);
    }

    @Test
    public void newsListByCategoryAndOrderOpensArticle() {
        start();
        // After this drawer tap the news screen is expected. A count of 3 marks that the first
        // category has loaded.
        tapDrawerItem(2);
        assertTrue(shown() instanceof PagedNewsFragment);
        final RecyclerView list = view(R.id.recycler);
        // a fresh install has no default category yet: the first one (local) is shown, newest first
        waitUntil("the local news", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Water supply works in Westhaven", text(list, 0, R.id.news_card_title_tv));
        assertEquals("Northport library extends opening hours", text(list, 1, R.id.news_card_title_tv));

        Spinner order = view(R.id.toolbar_extra_spinner);
        // Switching the order spinner to its second entry re-fetches the list. The wait checks the
        // first title rather than the count, because the count stays the same across orders.
        order.setSelection(1);
        waitUntil("the most read first", () -> "New bus line links Northport and Eastbrook".equals(text(list, 0, R.id.news_card_title_tv)));

        Spinner categories = view(R.id.toolbar_spinner);
        // The order chosen above carries over, so the new category's first row is checked against
        // the most-read title and the count of 2 confirms the switch.
        categories.setSelection(3);
        waitUntil("the sport news, most read first", () -> "Marathon route through the old town announced".equals(text(list, 0, R.id.news_card_title_tv)));
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening an article both launches the web page with the app's query suffix appended and
        // counts a view, which the same row's views field then shows as 61.
        row(list, 1).performClick();
        assertEquals("http://news.example/articles/6?amp=1&ref=mobile", openedPage());
        assertEquals("61", text(list, 1, R.id.news_card_views_tv));

        // the toolbar's search button opens the search on the news tab
        view(R.id.toolbar_search_btn).performClick();
        idle();
        assertTrue(shown() instanceof PagedSearchFragment);
        assertTrue(this.<RadioButton>view(R.id.search_news_tab).isChecked());
    }

    /** Types the query on the home screen, picks the type's radio and presses the search button. */
    private RecyclerView searchFromHome(int radio, String query) {
        ((EditText) view(R.id.main_search_edit)).setText(query);
        ((RadioButton) view(radio)).setChecked(true);
        // The search is expected to navigate at once, so the fragment is asserted right after
        // idling and that screen's results list is handed back.
        view(R.id.main_search_btn).performClick();
        idle();
        assertTrue(shown() instanceof PagedSearchFragment);
        return view(R.id.search_recycle);
    }

    @Test
    public void homeSearchPagesNewsAndOpensArticle() {
        start();
        final RecyclerView list = searchFromHome(R.id.main_news_radio, "in");
        // Results come ten per page: with 11 matches the first page holds 10. The count text must
        // contain " 11 " with its spaces, so that a number such as 110 does not match.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(this.<TextView>view(R.id.search_results_count_tv).getText().toString().contains(" 11 "));
        // A scroll far beyond the content reaches the last row, which is what requests the second
        // page and brings the total to 11.
        list.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);

        row(list, 0).performClick();
        assertEquals("http://news.example/articles/12?amp=1&ref=mobile", openedPage());
    }

    @Test
    public void searchRulesEmptyQueryNothingFoundAndCorrection() {
        start();
        // an empty box is refused on the home screen
        ((EditText) view(R.id.main_search_edit)).setText("   ");
        // A query of only spaces is treated as empty, so the click must leave MainFragment in
        // place and raise the fill-query toast instead of navigating.
        view(R.id.main_search_btn).performClick();
        idle();
        assertTrue(shown() instanceof MainFragment);
        assertEquals(main.getString(R.string.fill_query), ShadowToast.getTextOfLatestToast());

        // The misspelled query finds nothing. The screen then shows the empty state and offers the
        // corrected spelling as a tappable text.
        final RecyclerView list = searchFromHome(R.id.main_news_radio, "bos");
        final TextView empty = view(R.id.search_results_empty_tv);
        waitUntil("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        TextView correction = view(R.id.search_results_correction_tv);
        assertEquals("bus", correction.getText().toString());

        // Tapping the correction runs the search again with the suggested word. That search
        // matches one article and hides the empty state.
        correction.performClick();
        waitUntil("the corrected search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("New bus line links Northport and Eastbrook", text(list, 0, R.id.news_card_title_tv).replace("<b>", ""));
    }

    /**
     * Scans the whole adapter, not only the visible rows, and returns the first position whose
     * view type equals webType. A missing type fails the test with an AssertionError naming the
     * type.
     */
    private int positionOf(RecyclerView list, int webType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == webType)
                return i;
        throw new AssertionError("no card of type " + webType);
    }

    /** Where the stand-in's redirect at this address leads. */
    private static String redirectTarget(String url) throws IOException {
        // Redirects are turned off so the response's Location header can be read instead of being
        // followed. Asking for a header field makes the connection send the request, and null
        // comes back if the response has no Location.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    @Test
    public void searchResultsOpenTheirScreens() throws IOException {
        start();
        // The web radio yields mixed cards of several view types, so rows are located by type with
        // positionOf rather than by a fixed position.
        final RecyclerView list = searchFromHome(R.id.main_web_radio, "Northport");
        waitUntil("the web results", () -> list.getAdapter().getItemCount() > 3);
        // a plain result's link opens its page through the redirect that counts the visit
        int portal = positionOf(list, 2);
        assertEquals("Northport city portal", text(list, portal, R.id.web_card_title_tv));
        row(list, portal).performClick();
        // The page opened for a plain result is the counting redirect, not the site itself, so its
        // target is fetched and compared. Afterwards the row shows 21 views.
        assertEquals("http://northport.example/", redirectTarget(openedPage()));
        assertEquals("21", text(list, portal, R.id.web_card_views_tv));
        // the weather card of the city named in the query
        row(list, positionOf(list, 7)).performClick();
        idle();
        assertTrue(shown() instanceof WeatherFragment);
        // After each return the search box and results list are looked up afresh instead of
        // reused, so each step acts on the views currently shown.
        main.onBackPressed();
        idle();

        EditText box = view(R.id.search_search_edit);
        box.setText("dollar");
        view(R.id.search_search_btn).performClick();
        final RecyclerView dollars = view(R.id.search_recycle);
        // Waiting on both a non-empty list and the first row's type keeps the wait from ending on
        // rows left over from the earlier search.
        waitUntil("the exchange card", () -> dollars.getAdapter().getItemCount() > 0 && dollars.getAdapter().getItemViewType(0) == 6);
        row(dollars, 0).performClick();
        idle();
        assertTrue(shown() instanceof PagedCurrenciesFragment);
        main.onBackPressed();
        idle();

        box = view(R.id.search_search_edit);
        box.setText("bakery");
        view(R.id.search_search_btn).performClick();
        final RecyclerView places = view(R.id.search_recycle);
        // The places card is found by its type and opened through its inner place layout rather
        // than the row itself.
        waitUntil("the ad and places cards", () -> places.getAdapter().getItemCount() == 2);
        // the bakery has an offer
        assertEquals(View.VISIBLE, row(places, positionOf(places, 4)).findViewById(R.id.c_place_card_offer_tv).getVisibility());
        row(places, positionOf(places, 4)).findViewById(R.id.c_place_place_layout).performClick();
        idle();
        assertTrue(shown() instanceof PlaceFragment);
        main.onBackPressed();
        idle();

        // the places tab searches near the device in the user's city (sami's Northport), nearest first
        logIn("sami", "sami-pass-1");
        deviceAt(35.096, 36.209);
        box = view(R.id.search_search_edit);
        box.setText("Northport");
        ((RadioButton) view(R.id.search_places_tab)).setChecked(true);
        final RecyclerView near = view(R.id.search_recycle);
        // Checking a tab swaps the adapter class, so the wait also requires PlaceCardAdapter.
        // Otherwise the previous adapter's count alone could satisfy it.
        waitUntil("the places", () -> near.getAdapter() instanceof PlaceCardAdapter && near.getAdapter().getItemCount() == 3);
        assertEquals("Valley Bank", text(near, 0, R.id.place_card_title_tv));
        assertEquals("Olive Tree Bakery", text(near, 1, R.id.place_card_title_tv));
        row(near, 0).performClick();
        idle();
        assertTrue(shown() instanceof PlaceFragment);
        main.onBackPressed();
        idle();

        // a video found on the video tab opens its page and counts the view
        box = view(R.id.search_search_edit);
        box.setText("marathon");
        ((RadioButton) view(R.id.search_video_tab)).setChecked(true);
        final RecyclerView videos = view(R.id.search_recycle);
        // As with the places tab, the adapter class is part of the wait, so rows from the research
        // or places results cannot end it early.
        waitUntil("the video", () -> videos.getAdapter() instanceof VideoListAdapter && videos.getAdapter().getItemCount() == 1);
        row(videos, 0).performClick();
        assertEquals("http://videos.example/watch/5", openedPage());
        // The view count changes after the click, so it is awaited instead of asserted at once.
        waitUntil("the counted view", () -> "26".equals(text(videos, 0, R.id.video_card_views_tv)));

        box = view(R.id.search_search_edit);
        box.setText("blood pressure");
        ((RadioButton) view(R.id.search_academia_tab)).setChecked(true);
        final RecyclerView research = view(R.id.search_recycle);
        waitUntil("the research", () -> research.getAdapter().getItemCount() == 1 && research.getAdapter() instanceof AcademiaAdapter);
        row(research, 0).performClick();
        idle();
        assertTrue(shown() instanceof ResearchFragment);
    }

    /** A guest's action was refused with a snackbar whose button opens the login dialog. */
    private void assertAskedToLogIn(BaseFragment screen) {
        // Reads the snackbar kept in the given screen's snackbar field, so the caller must pass
        // the screen that refused the action. That is why the comments test passes the comments
        // fragment rather than shown().
        View bar = screen.snackbar.getView();
        assertEquals(main.getString(R.string.not_logged),
                ((TextView) bar.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Pressing the snackbar action must open a LoginDialog. The dialog is dismissed afterwards
        // so the following steps act on the screen beneath it.
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private void confirm() {
        // Presses the positive button of the most recent alert dialog, as used for the delete
        // confirmations, then idles so the effects of the click appear before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> savedIds(String table) {
        // The name "News" picks the saved news ids, and any other name picks the saved video ids.
        // Both are filtered by the logged-in user's id, so this is called only after logIn.
        SQLiteDatabase db = DatabaseManager.openDatabase(main);
        return table.equals("News") ? ShamraDatabaseUtils.getNewsIds(db, null, main.get_user().getId())
                : ShamraDatabaseUtils.getVideoIds(db, null, main.get_user().getId());
    }

    @Test
    public void savedNewsStarredReadFromDatabaseAndRemoved() {
        start();
        tapDrawerItem(2);
        final RecyclerView list = view(R.id.recycler);
        waitUntil("the local news", () -> list.getAdapter().getItemCount() == 3);
        // a guest's star asks to log in, and the saved news are closed to guests
        row(list, 0).findViewById(R.id.news_card_save_btn).performClick();
        assertAskedToLogIn((BaseFragment) shown());
        // As a guest, the two drawer taps that open saved news for a logged-in user (below) show
        // the login dialog instead and leave the news list on screen.
        tapDrawerItem(26);
        tapDrawerItem(24);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(shown() instanceof PagedNewsFragment);

        logIn("sami", "sami-pass-1");
        // After logging in, the same star stores the first row's id locally, giving exactly one
        // saved id.
        row(list, 0).findViewById(R.id.news_card_save_btn).performClick();
        idle();
        assertEquals(Arrays.asList("n12"), savedIds("News"));

        tapDrawerItem(26);
        tapDrawerItem(24);
        assertTrue(shown() instanceof SavedNewsFragment);
        RecyclerView saved = view(R.id.saved_news_recycler);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("Water supply works in Westhaven", text(saved, 0, R.id.news_card_title_tv));
        row(saved, 0).performClick();
        assertEquals("http://news.example/articles/12?amp=1&ref=mobile", openedPage());

        // Deleting asks for confirmation. After confirm(), both the list and this user's saved
        // news ids are empty.
        row(saved, 0).findViewById(R.id.news_card_delete_btn).performClick();
        confirm();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertTrue(savedIds("News").isEmpty());
    }

    @Test
    public void videosByTypeCountViewAndReport() {
        start();
        tapDrawerItem(22);
        assertTrue(shown() instanceof PagedVideoFragment);
        final RecyclerView list = view(R.id.recycler);
        // the first type lists every video, newest first
        waitUntil("all videos", () -> list.getAdapter().getItemCount() == 6);
        assertEquals("Harvest season report", text(list, 0, R.id.video_card_title_tv));
        // The time label is compared with the app's own relative-time formatting of the row's
        // stored time, so the check does not depend on the current clock.
        assertEquals(ShamraUtils.getRelativeTimeNow(main, "2024-05-09 10:00:00"), text(list, 0, R.id.video_card_time_tv));
        Spinner types = view(R.id.toolbar_spinner);
        // Type index 2 narrows the list to two videos, and the changed count marks that the reload
        // finished.
        types.setSelection(2);
        waitUntil("the education videos", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Fractions made easy", text(list, 0, R.id.video_card_title_tv));

        row(list, 0).performClick();
        assertEquals("http://videos.example/watch/3", openedPage());
        // The click both opens the video page and raises the hit count. The count is checked in
        // the row and in the server's stored video record with the new value 16.
        waitUntil("the counted view", () -> "16".equals(text(list, 0, R.id.video_card_views_tv)));
        assertTrue(server.stored("videos").contains("\"id\":\"v3\"") && server.stored("videos").contains("\"hits\":\"16\""));

        // a guest is asked to log in before reporting
        row(list, 0).findViewById(R.id.video_card_report_btn).performClick();
        assertAskedToLogIn((BaseFragment) shown());
        logIn("sami", "sami-pass-1");
        row(list, 0).findViewById(R.id.video_card_report_btn).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportVideoDialog);
        report.findViewById(R.id.report_dialog_copyright_tv).performClick();
        report.findViewById(R.id.report_video_dialog_send_btn).performClick();
        waitUntil("the stored report", () -> server.stored("reports").contains("COPYRIGHT_ISSUE"));
        assertTrue(server.stored("reports").contains("\"itemId\":\"v3\""));
        assertTrue(server.stored("reports").contains("\"user\":\"sami\""));
    }

    @Test
    public void videosWithNoTypesStoredOpenAndRefreshWithoutCrashing() {
        start();
        // VideoTypes rows are deleted only after start() has seen them stored, so the video screen
        // opens with an empty type list. Both the first load and a refresh must then leave the
        // list empty without an exception.
        DatabaseManager.openDatabase(main).delete("VideoTypes", null, null);
        tapDrawerItem(22);
        assertTrue(shown() instanceof PagedVideoFragment);
        ((PagedVideoFragment) shown()).load(false);   // what a pull to refresh calls
        idle();
        assertEquals(0, this.<RecyclerView>view(R.id.recycler).getAdapter().getItemCount());
    }

    @Test
    public void savedVideosStarredReadAndRemoved() {
        start();
        tapDrawerItem(22);
        final RecyclerView list = view(R.id.recycler);
        waitUntil("all videos", () -> list.getAdapter().getItemCount() == 6);
        // The second row's favorite button first brings up the login prompt. After logging in, the
        // same button stores that video's id, giving exactly one saved video id.
        row(list, 1).findViewById(R.id.video_card_favorite_btn).performClick();
        assertAskedToLogIn((BaseFragment) shown());

        logIn("sami", "sami-pass-1");
        row(list, 1).findViewById(R.id.video_card_favorite_btn).performClick();
        idle();
        assertEquals(Arrays.asList("v5"), savedIds("Videos"));

        // These two drawer taps open the saved videos screen for the logged-in user, as the next
        // assertion checks.
        tapDrawerItem(26);
        tapDrawerItem(25);
        assertTrue(shown() instanceof SavedVideosFragment);
        RecyclerView saved = view(R.id.saved_video_recycler);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("Marathon training tips", text(saved, 0, R.id.video_card_title_tv));
        row(saved, 0).performClick();
        assertEquals("http://videos.example/watch/5", openedPage());

        row(saved, 0).findViewById(R.id.video_card_delete_btn).performClick();
        confirm();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertTrue(savedIds("Videos").isEmpty());
    }

    private PagedCommentsFragment commentsOf(Fragment page) {
        // Searches only the page's child fragments and returns the first PagedCommentsFragment. If
        // the page holds none, it fails with an AssertionError.
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (f instanceof PagedCommentsFragment)
                return (PagedCommentsFragment) f;
        throw new AssertionError("no comments tab");
    }

    @Test
    public void commentsAndRepliesOnPlaceAndResearch() {
        start();
        // a place's page (here from the web search's places card), its comments tab: ten a page, newest first
        final RecyclerView found = searchFromHome(R.id.main_web_radio, "bakery");
        waitUntil("the places card", () -> found.getAdapter().getItemCount() == 2);
        row(found, positionOf(found, 4)).findViewById(R.id.c_place_place_layout).performClick();
        idle();
        assertTrue(shown() instanceof PlaceFragment);
        PagedCommentsFragment placeComments = commentsOf(shown());
        // The list is looked up inside the comments fragment's own view rather than through
        // view(), so the id resolves within the comments tab.
        final RecyclerView placeList = placeComments.getView().findViewById(R.id.recycler);
        // Ten comments come per page: the first page holds 10, scrolling to the end loads the
        // eleventh, and position 10 then holds the oldest comment.
        waitUntil("the first page", () -> placeList.getAdapter().getItemCount() == 10);
        assertEquals("Best pastries in Northport", text(placeList, 0, R.id.comment_card_comment_tv));
        placeList.scrollBy(0, 100000);
        waitUntil("the second page", () -> placeList.getAdapter().getItemCount() == 11);
        assertEquals("Good bread, friendly staff", text(placeList, 10, R.id.comment_card_comment_tv));

        // a guest's comment asks to log in; logging in lists the comments again from the first page
        ((EditText) placeComments.getView().findViewById(R.id.comments_comment_edit)).setText("Lovely bakery");
        placeComments.getView().findViewById(R.id.comments_comment_fab).performClick();
        // The snackbar is read from the comments fragment, because that screen refused the guest's
        // comment.
        assertAskedToLogIn(placeComments);
        logIn("sami", "sami-pass-1");
        // After logging in, the count drops from 11 back to 10, which shows the reload started
        // again from the first page.
        waitUntil("the first page again", () -> placeList.getAdapter().getItemCount() == 10);
        assertEquals("Best pastries in Northport", text(placeList, 0, R.id.comment_card_comment_tv));
        main.onBackPressed();
        idle();

        // a research's comments: add one, vote, reply, delete
        ((EditText) view(R.id.search_search_edit)).setText("blood pressure");
        ((RadioButton) view(R.id.search_academia_tab)).setChecked(true);
        final RecyclerView research = view(R.id.search_recycle);
        waitUntil("the research", () -> research.getAdapter().getItemCount() == 1 && research.getAdapter() instanceof AcademiaAdapter);
        row(research, 0).performClick();
        idle();
        assertTrue(shown() instanceof ResearchFragment);
        PagedCommentsFragment comments = commentsOf(shown());
        View page = comments.getView();
        final RecyclerView list = page.findViewById(R.id.recycler);
        final TextView empty = page.findViewById(R.id.empty_tv);
        // The research has no comments yet, so the empty text shows before anything is posted.
        waitUntil("no comments yet", () -> empty.getVisibility() == View.VISIBLE);

        EditText box = page.findViewById(R.id.comments_comment_edit);
        box.setText("Useful study");
        page.findViewById(R.id.comments_comment_fab).performClick();
        // The wait is on the stored record first, then on a positive id in the adapter's first
        // item, so the row checked is the one returned after posting and not just any row that
        // makes the count 1. The text box is then expected to be cleared.
        waitUntil("the posted comment", () -> server.stored("comments").contains("Useful study"));
        waitUntil("the comment from the server", () -> list.getAdapter().getItemCount() == 1
                && ((Comment) ((CommentsAdapter) list.getAdapter()).getItems().get(0)).getId() > 0);
        assertEquals("", box.getText().toString());

        row(list, 0).findViewById(R.id.comment_card_like_btn).performClick();
        // A like sends a vote of 1 to the server, and the row's likes count shows 1.
        waitUntil("the vote", () -> server.stored("votes").contains("\"vote\":\"1\""));
        assertEquals("1", text(list, 0, R.id.comment_card_likes_tv));

        row(list, 0).findViewById(R.id.comment_card_replies_btn).performClick();
        final Dialog replies = ShadowDialog.getLatestDialog();
        assertTrue(replies instanceof RepliesDialog);
        // The replies dialog has its own list and empty text. The reply is awaited both in the
        // dialog's adapter and in the server's stored comments, and the parent row's replies count
        // then shows 1.
        final ListView replyList = replies.findViewById(R.id.replies_dialog_list_view);
        waitUntil("no replies yet", () -> replies.findViewById(R.id.replies_dialog_empty_tv).getVisibility() == View.VISIBLE);
        ((EditText) replies.findViewById(R.id.replies_dialog_reply_edit)).setText("Thanks, agreed");
        replies.findViewById(R.id.replies_dialog_fab).performClick();
        waitUntil("the reply from the server", () -> replyList.getAdapter().getCount() == 1
                && server.stored("comments").contains("Thanks, agreed"));
        waitUntil("the replies count", () -> "1".equals(text(list, 0, R.id.comment_card_replies_tv)));

        // The row view is built straight from the dialog's adapter with getView instead of being
        // read from the ListView. Its remove button asks for confirmation before the reply leaves
        // the list.
        replyList.getAdapter().getView(0, null, replyList).findViewById(R.id.item_reply_remove_btn).performClick();
        confirm();
        waitUntil("the reply deleted", () -> replyList.getAdapter().getCount() == 0);
        replies.dismiss();

        // Deleting the comment itself also takes a confirmation, and empties the list.
        row(list, 0).findViewById(R.id.comment_card_remove_btn).performClick();
        confirm();
        waitUntil("the comment deleted", () -> list.getAdapter().getItemCount() == 0);
        // The stored comments text must hold the deleted marker twice, once for the reply and once
        // for the comment. Splitting with limit -1 keeps trailing empty parts, so two markers give
        // three pieces and the count is 3 minus 1 = 2.
        assertEquals(2, server.stored("comments").split("\"_deleted\":true", -1).length - 1);
    }
}
