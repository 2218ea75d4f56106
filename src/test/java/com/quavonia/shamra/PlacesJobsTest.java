/*
 * Exercises the app's places features from launch. It covers the nearby list by category and its
 * map, and a place's page with contacts, gallery and route. It covers rating, reports, photos,
 * ownership claims and coupons. It then adds places through a map tap and two forms, saves them on
 * the device when there is no network, and later sends, edits or deletes them, including editing
 * an owned place and its photos. Tests set the device position with deviceAt, start the app, reach
 * screens through openPlacesItem, and move the main looper's clock with later() so that frames and
 * delayed posts run. Results are checked on views, in toasts and dialogs, in the server's stored
 * JSON, and in the app's SQLite database.
 */
package com.quavonia.shamra;

import android.Manifest;
import android.content.Context;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.adapters.PlaceCardAdapter;
import android.widget.Spinner;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.data.LocalResult;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TimePicker;
import com.quavonia.shamra.dialogs.NearbyPlacesDialog;
import com.quavonia.shamra.fragments.AddPlaceFragment1;
import com.quavonia.shamra.fragments.AddPlaceFragment2;
import com.quavonia.shamra.fragments.MapFragment;
import com.quavonia.shamra.fragments.PlacePhotosFragment;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;
import com.google.android.gms.maps.model.LatLng;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.quavonia.shamra.activities.GalleryActivity;
import com.quavonia.shamra.fragments.MapResultFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places from the app's start against the stand-in server. */
@Config(shadows = PlacesJobsTest.PlayServicesPresent.class)
public class PlacesJobsTest extends AppTest {

    /** The device has the Google Play services app, which the app checks before its maps. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            // 0 is the value Play services defines as success (ConnectionResult.SUCCESS), so the
            // app goes ahead with its maps.
            return 0;
        }
    }

    /** Taps a row of the drawer's places group (6), opening the group first when it is closed. */
    private void openPlacesItem(int id) {
        // The drawer fragment is found by its container id to read the items it currently lists.
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
        boolean open = false;
        for (DrawerItem item : drawer.getData())
            open |= item.getId() == id;
        // The row is missing from the drawer's data, so the places group row 6 is tapped first to
        // show its rows.
        if (!open)
            tapDrawerItem(6);
        tapDrawerItem(id);
        // Gives the screen opened from the drawer 100 ms of main-thread time for its first frames
        // and posts.
        later(100);
    }

    /** Lets time pass on the main thread (layout frames, delayed posts), then idles. */
    private static void later(long ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task due in
        // that window. Plain idling would leave delayed tasks waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Runs anything the tasks above posted for immediate execution.
        idle();
    }

    @Test
    public void nearbyPlacesByCategoryListAndMap() {
        // A guest is enough for the list and the map.
        RecyclerView list = openNearby(false);
        // the first category by name, "food": its three places, nearest first
        assertEquals(3, list.getAdapter().getItemCount());
        // getChildAt works here because openNearby has already given the list time to lay out its
        // rows.
        assertEquals("Olive Tree Bakery", text(list.getChildAt(0).findViewById(R.id.place_card_title_tv)));
        // layOut ensures the second row exists before it is read.
        View row = layOut(list).getChildAt(1);
        assertEquals("Harbour Cafe", text(row.findViewById(R.id.place_card_title_tv)));
        // Distances are shown with two decimals and a km unit, for example 0.97 km for the cafe.
        assertEquals("0.97 km", text(row.findViewById(R.id.place_card_distance_tv)));

        // "health" lists its own places only, then back to "food"
        Spinner categories = view(R.id.toolbar_spinner);
        // Position 1 of the category spinner is health, since the categories are sorted by name.
        categories.setSelection(1);
        // The wait requires a non-empty list with no bakery, so it ends only once the food rows
        // have been replaced, not while they linger.
        waitUntil("the health places", () -> !places(list).isEmpty() && !places(list).contains("Olive Tree Bakery"));
        // Compares the adapter's own items in order, so the nearest-first ordering is checked as
        // well.
        assertEquals(Arrays.asList("Eastbrook General Hospital", "Green Cross Pharmacy"), places(list));
        categories.setSelection(0);
        // Switching back must reload the food places, which the bakery's reappearance shows.
        waitUntil("the food places", () -> places(list).contains("Olive Tree Bakery"));

        view(R.id.nearby_map_btn).performClick();
        idle();
        // The map button replaces the list with the result map fragment right away, after one
        // idle.
        assertTrue(shown() instanceof MapResultFragment);
        // The map object is taken from the result fragment's MapView to inspect and click its
        // markers.
        GoogleMap map = ((MapView) view(R.id.result_map_view)).getMap();
        Marker cafe = null, me = null;
        for (Marker m : map.getMarkers()) {
            // endsWith lets a marker title carry any text before the place name.
            if (m.getTitle().endsWith("Harbour Cafe"))
                cafe = m;
            // The device's own marker has the you_are_here string at the end of its title.
            if (m.getTitle().endsWith(main.getString(R.string.you_are_here)))
                me = m;
        }
        // The own marker sits exactly where deviceAt placed the device.
        assertEquals(new LatLng(35.1005, 36.2005), me.getPosition());
        // Three food places plus the device's own marker make 4.
        assertEquals(4, map.getMarkers().size());
        map.clickMarker(cafe);
        // The first click on a marker shows its info window, as a tap on a real map does.
        assertTrue(cafe.isInfoWindowShown());
        map.clickInfoWindow(cafe);
        // A tap on the info window opens the place's page, which needs time for the fragment
        // change and its first posts.
        later(200);
        assertTrue(shown() instanceof PlaceFragment);
        final TextView title = view(R.id.place_info_title_tv);
        // The page's title view is filled only after the place is loaded, hence the wait on its
        // text.
        waitUntil("the cafe's page", () -> "Harbour Cafe".equals(title.getText().toString()));
    }

    @Test
    public void aTapOnTheOwnPositionsInfoWindowOpensNoPlace() {
        // The returned list is not needed here, only the screen it leaves open.
        openNearby(false);
        view(R.id.nearby_map_btn).performClick();
        idle();
        GoogleMap map = ((MapView) view(R.id.result_map_view)).getMap();
        for (Marker m : map.getMarkers())
            if (m.getTitle().endsWith(main.getString(R.string.you_are_here)))
                map.clickInfoWindow(m);
        // The delay is the same as in the cafe case, so a page would have opened by now if the tap
        // started one.
        later(200);
        // The result map is still the shown fragment, so the own marker's info window opened
        // nothing.
        assertTrue(shown() instanceof MapResultFragment);
    }

    private static List<String> places(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's items, not from rows, so items scrolled off screen are
        // included.
        for (Place p : ((PlaceCardAdapter) list.getAdapter()).getItems())
            names.add(p.getName());
        return names;
    }

    /** From the start (a guest, or sami logged in) to the list of places near place 1. */
    private RecyclerView openNearby(boolean logIn) {
        // The position is set before the app starts, so the nearby list is measured from this
        // point.
        deviceAt(35.1005, 36.2005);
        startAppTwice();
        // With logIn true, the places are later rated or claimed as sami.
        if (logIn)
            logIn("sami", "sami-pass-1");
        // Drawer row 10 in the places group opens the nearby list waited for below.
        openPlacesItem(10);
        final RecyclerView list = view(R.id.recycler);
        // The adapter may still be missing before the first answer, so it is checked for null
        // before its count.
        waitUntil("nearby places", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Extra time for the rows to lay out, since callers read getChildAt and view holders right
        // away.
        later(100);
        return list;
    }

    /** Taps the place's row in the nearby list and waits for its page's info. */
    private PlaceFragment openPlace(RecyclerView list, String name) {
        // Walks every adapter position because rows off screen have no view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to the position, then letting time pass, creates the row's view holder
            // before it is read.
            list.scrollToPosition(i);
            later(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row.findViewById(R.id.place_card_title_tv)))) {
                // The row's click opens the place's page.
                row.performClick();
                later(100);
                final TextView times = view(R.id.place_info_times_tv);
                // The opening times are filled only once the place's details have arrived, so a
                // non-empty text means the page is ready.
                waitUntil("the place's info", () -> times.getText().length() > 0);
                // The cast holds because the row click shows a PlaceFragment.
                return (PlaceFragment) shown();
            }
        }
        // Thrown when no row has the given title, so the test fails with the missing name.
        throw new AssertionError("no row " + name);
    }

    private void chooseOption(int position) {
        // The options button opens a list dialog. Its positions, as the tests use them, are 0 for
        // the route, 1 for a photo, 2 for a report and 3 for an ownership claim.
        view(R.id.place_info_options_btn).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_list_view);
        // No row view is passed, so the list's item listener has to act on the position alone.
        items.performItemClick(null, position, 0);
        idle();
    }

    private void rate(float stars) {
        RatingBar bar = view(R.id.place_info_rating_bar);
        // The listener is called directly with fromUser true, as a touch would give.
        // RatingBar.setRating would report fromUser false.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        idle();
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void placePageInfoHoursGalleryContactsAndRoute() throws Exception {
        // Opens the bakery as a guest, the page the following checks read.
        openPlace(openNearby(false), "Olive Tree Bakery");
        assertEquals("Olive Tree Bakery", text(view(R.id.place_info_title_tv)));
        // The owner shown is sami, who also owns this place in the owned-place test.
        assertEquals("Sami Haddad", text(view(R.id.place_info_owner_tv)));
        // (?s) lets . match line breaks, so the times may span lines as long as 08:00 comes first
        // and the text ends with 22:00.
        assertTrue(text(view(R.id.place_info_times_tv)).matches("(?s).*08:00.*22:00"));
        assertEquals("Friday", text(view(R.id.place_info_holiday_tv)));

        // call, e-mail and the web site
        view(R.id.place_info_phone_btn).performClick();
        // Each getNextStartedActivity takes one intent off the queue, so the three buttons are
        // checked in click order.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:011000001", dial.getDataString());
        view(R.id.place_info_email_btn).performClick();
        // The mail intent is read from EXTRA_INTENT of the started one, as a chooser carries its
        // target.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info1@places.example", mail.getDataString());
        view(R.id.place_info_website_btn).performClick();
        // The site is handed over as a "url" string extra, not as the intent's data.
        assertEquals("http://place1.example/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // the slideshow's photos open in the gallery, which saves and shares them
        ViewPager pager = view(R.id.place_pager);
        // The slideshow's first page has the Front caption, checked after letting the pager
        // settle.
        pager.setCurrentItem(0);
        later(100);
        assertEquals("Front", text(view(R.id.place_photo_descripton_tv)));
        view(R.id.place_photos_more_options_btn).performClick();
        // The more-options button starts the gallery with an intent that Robolectric only records.
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Robolectric does not launch recorded intents, so the gallery is built from the captured
        // intent. setup() runs create, start and resume.
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        final View save = g.findViewById(R.id.image_download_btn);
        // The save button becomes visible only once the photo has loaded.
        waitUntil("the photo", () -> save.getVisibility() == View.VISIBLE);
        // Write permission is granted before the click, so the save goes ahead instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        // The photo is written under Sample_places in external storage; a non-empty file means its
        // bytes were saved.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Sample_places/place1-a").length() > 0);
        g.findViewById(R.id.image_share_btn).performClick();
        Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends a copy from the Sent subfolder as EXTRA_STREAM, inside a chooser like the
        // e-mail.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Sample_places/Sent/place1-a"));

        // the route from here to the place, as the directions service answers it
        pager.setCurrentItem(2);
        // Moving to pager page 2 before choosing the route lets the page settle first.
        later(100);
        // Option 0 draws the route on the page's own map.
        chooseOption(0);
        GoogleMap map = ((MapView) view(R.id.place_info_map)).getMap();
        // One polyline appears once the directions answer is drawn.
        waitUntil("the route", () -> map.getPolylines().size() == 1);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(35.1005, 36.2005), route.get(0));
        // The route ends at 35.101, 36.201, the bakery's position, which the map also shows when
        // the place is edited.
        assertEquals(new LatLng(35.101, 36.201), route.get(route.size() - 1));
        // The info scroll view is hidden while the route map is shown.
        assertEquals(View.GONE, view(R.id.place_info_scroll_view).getVisibility());
    }

    @Test
    public void rateReportAndAddPhotoToAPlace() throws Exception {
        // a place of someone else's
        openPlace(openNearby(true), "Harbour Cafe");
        // Sami is logged in and does not own the cafe, so the rating is allowed and a confirmation
        // dialog opens.
        rate(4);
        // The rating is only sent once it is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored rating has "rate":4, matching the four stars.
        waitUntil("the rating", () -> server.stored("ratings").contains("\"rate\":4"));
        // The average shown on the page is refreshed to "4.0" after the rating.
        waitUntil("the new average", () -> "4.0".equals(text(view(R.id.place_info_rating_tv))));

        // Option 2 opens the report dialog.
        chooseOption(2);
        Dialog report = ShadowDialog.getLatestDialog();
        // Choosing "not correct" is what sends the INCORRECT_INFORMATION type checked below.
        report.findViewById(R.id.report_dialog_not_correct_tv).performClick();
        ((EditText) report.findViewById(R.id.report_dialog_edit)).setText("Closed on Mondays too");
        report.findViewById(R.id.report_dialog_send_btn).performClick();
        waitUntil("the report", () -> server.stored("reports").contains("Closed on Mondays too"));
        // The report carries the chosen type along with its typed text.
        assertTrue(server.stored("reports").contains("INCORRECT_INFORMATION"));

        // Option 1 starts an image pick; the picked image then opens the caption dialog.
        chooseOption(1);
        returnPickedImage();
        Dialog photo = ShadowDialog.getLatestDialog();
        ((EditText) photo.findViewById(R.id.dialog_photo_caption_edit)).setText("The sea view");
        photo.findViewById(R.id.dialog_photo_send_btn).performClick();
        // The new photo's caption is stored within the places collection.
        waitUntil("the photo", () -> server.stored("places").contains("\"description\":\"The sea view\""));
    }

    @Test
    public void aGuestIsAskedToLogInToRateReportOrAddAPhoto() {
        openPlace(openNearby(false), "Olive Tree Bakery");
        // A guest's rating must be refused with the not_logged toast.
        rate(3);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        // The bar is put back to 0 stars, so the refused rating does not stay on screen.
        assertEquals(0f, ((RatingBar) view(R.id.place_info_rating_bar)).getRating(), 0f);
        // Clearing the toasts makes each later check see only the toast from its own option.
        ShadowToast.reset();
        chooseOption(2);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        chooseOption(1);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        // No image pick starts for a guest.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void claimOwnershipOfAPlace() {
        openPlace(openNearby(true), "Harbour Cafe");
        // Option 3 sends an ownership claim for the cafe.
        chooseOption(3);
        // The cafe is place 2 on the server.
        waitUntil("the request", () -> server.stored("owner_requests").contains("\"place\":\"2\""));
        // The claim carries an alternative number along with the place.
        assertTrue(server.stored("owner_requests").contains("\"altNumber\":\"0900000001\""));
    }

    @Test
    public void getAPlacesOfferCoupon() {
        openPlace(openNearby(true), "Olive Tree Bakery");
        // The bakery's offer text is shown on its page before any coupon is asked for.
        assertEquals("10% off with the app", text(view(R.id.tv_offer_desc)));
        view(R.id.ask_for_offer_btn).performClick();
        // The coupon details button appears once the server has issued the coupon.
        waitUntil("the coupon", () -> view(R.id.cobon_details_btn).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.you_have_cobon), text(view(R.id.tv_option)));
        view(R.id.cobon_details_btn).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // The serial number shown in the dialog must equal the code stored for sami and offer 501,
        // linking the screen to the server record.
        String serial = text(coupon.findViewById(R.id.cobon_serial_number));
        assertTrue(server.stored("coupons").contains("\"offer\":\"501\",\"user\":\"sami\",\"code\":\"" + serial + "\""));
    }

    private void startLoggedIn() {
        // Uses the same position as openNearby, but skips the list, for the tests that add or edit
        // places.
        deviceAt(35.1005, 36.2005);
        startAppTwice();
        logIn("sami", "sami-pass-1");
    }

    /** Add place (drawer 11): a tap on the map, then form 1 filled in. */
    private void fillFirstForm(String name, String description) {
        // Drawer row 11 in the places group opens the map where a new place is chosen.
        openPlacesItem(11);
        later(100);
        assertTrue(shown() instanceof MapFragment);
        GoogleMap map = ((MapView) view(R.id.map_view)).getMap();
        // A map tap puts the new place's marker at the tapped point, which the next line checks.
        map.click(new LatLng(35.2, 36.3));
        idle();
        assertEquals(new LatLng(35.2, 36.3), map.getMarkers().get(0).getPosition());
        // The add button goes to the first form with the marked point.
        view(R.id.map_add_btn).performClick();
        later(100);
        assertTrue(shown() instanceof AddPlaceFragment1);

        // the places already near the point are offered first, against duplicates
        waitUntil("the nearby places", () -> ShadowDialog.getLatestDialog() instanceof NearbyPlacesDialog);
        // Before the form, a dialog lists places already near the point so duplicates can be
        // avoided. It must offer at least one.
        Dialog nearby = ShadowDialog.getLatestDialog();
        assertTrue(((ListView) nearby.findViewById(R.id.nearby_places_dialog_list_view)).getAdapter().getCount() > 0);
        // The dialog is dismissed so the form underneath can be filled.
        nearby.dismiss();

        ((EditText) view(R.id.add_place_name_edit)).setText(name);
        ((EditText) view(R.id.add_place_vinicity_edit)).setText("Pier Lane 3");
        ((EditText) view(R.id.add_place_description_edit)).setText(description);
        view(R.id.add_place_city_tv).performClick();
        // City and type are picked from list dialogs by their labels, not by position.
        pickFromList(ShadowAlertDialog.getLatestAlertDialog(), "Northport");
        view(R.id.add_place_type_tv).performClick();
        pickFromList(ShadowAlertDialog.getLatestAlertDialog(), "Bookshop");
        view(R.id.add_place_from_tv).performClick();
        // The from field opens a dialog with a time picker. 9 and 30 set there are shown as
        // "09:30".
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.dialog_time_picker)).setCurrentHour(9);
        ((TimePicker) time.findViewById(R.id.dialog_time_picker)).setCurrentMinute(30);
        // Only the from time is set. No closing time is picked, which is why closing_hour is sent
        // as null.
        time.findViewById(R.id.dialog_time_ok_btn).performClick();
        view(R.id.add_place_holidays_tv).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // The day list is found by walking the dialog's view tree.
        ListView dayList = findList(days.getWindow().getDecorView());
        ((ViewGroup) dayList.getAdapter().getView(6, null, dayList)).findViewById(R.id.item_day_checkbox).performClick();
        // Row 6's checkbox marks the day sent as ["Fri"] and shown as "Friday". The positive
        // button saves the choice.
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Form 2: a phone number from its dialog and an e-mail; then its add button. */
    private void sendSecondForm() {
        view(R.id.add_place_phones_tv).performClick();
        // The phones field opens a dialog, which becomes the latest one, to enter a number.
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.phone_dialog_edit)).setText("011223344");
        phone.findViewById(R.id.phone_dialog_btn).performClick();
        ((EditText) view(R.id.add_place_email_edit)).setText("books@places.example");
        // The add button sends the place, or offers to save it on the device when there is no
        // network.
        view(R.id.add_place2_add_btn).performClick();
        // Only one idle pass follows, so callers wait for the server's answer themselves.
        idle();
    }

    private void addPlaceOffline(String name) {
        fillFirstForm(name, "New and used books by the sea.");
        // The first form's add button moves on to the second form.
        view(R.id.add_place_add_btn).performClick();
        later(100);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back afterwards.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is the usual sign of no connection, so sending the second form
        // turns into an offer to save locally.
        shadowOf(cm).setActiveNetworkInfo(null);
        sendSecondForm();
        // Accepting the offer stores the place in the device database instead of sending it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        // The network is restored so later steps reach the server again.
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    private List<LocalPlace> localPlaces() {
        // The database is opened through the app's own manager, the same one its screens use.
        SQLiteDatabase db = DatabaseManager.openDatabase(context());
        try {
            // Reads the logged-in user's saved places with the same query helper the app uses; the
            // numbers are passed as the app's helper expects.
            LocalResult r = ShamraDatabaseUtils.getLocalPlaces(db, main.get_user().getId(), 1, 5, 0);
            // A null result is treated as no places, so isEmpty and size still work.
            return r == null ? new java.util.ArrayList<LocalPlace>() : r.getList();
        } finally {
            // Runs in finally, so the database is closed even when the query throws.
            DatabaseManager.closeDatabase(db);
        }
    }

    private static void pickFromList(AlertDialog dialog, String label) {
        // The dialog's list is found anywhere in its view tree.
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter, so this also works for rows that are
            // not on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Matches case-insensitively against the first text found in the row.
            if (label.equalsIgnoreCase(firstText(row))) {
                // The click passes the row, its position and the position as id, and is idled so
                // the listener's effects show.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // No row has the label, so the test fails with its name.
        throw new AssertionError("no " + label);
    }

    /**
     * Searches depth first and returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }

    private static String firstText(View v) {
        // Depth first: a TextView returns its text even when empty, which stops the search at that
        // view.
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        // Null means no TextView was found under the view.
        return null;
    }

    @Test
    public void addAPlaceFromTheMapThroughBothFormsToItsPhotos() {
        startLoggedIn();
        fillFirstForm("Seaside Books", "New and used books by the sea.");
        // Picking the type list again adds a second type instead of replacing it. Bookshop then
        // Bank is sent as "_type_id":"6,5" and "type":"Bookshop, Bank".
        view(R.id.add_place_type_tv).performClick();
        pickFromList(ShadowAlertDialog.getLatestAlertDialog(), "Bank");
        // The time chosen in fillFirstForm still shows on the first form.
        assertEquals("09:30", text(view(R.id.add_place_from_tv)));
        view(R.id.add_place_add_btn).performClick();
        later(100);
        // The second form opens only when the first one passes validation.
        assertTrue(shown() instanceof AddPlaceFragment2);
        sendSecondForm();
        // The wait requires the alert to show the place_added message, so an older alert cannot
        // end it.
        waitUntil("the photos offer", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).equals(main.getString(R.string.place_added)));
        String stored = server.stored("places");
        assertTrue(stored.contains("\"name\":\"Seaside Books\",\"vicinity\":\"Pier Lane 3\""));
        assertTrue(stored.contains("\"landNumber\":\"011223344\""));
        // The tapped point, the city and both types all reach the server unchanged.
        assertTrue(stored.contains("\"lat\":35.2,\"lng\":36.3,\"_city_id\":\"1\",\"city\":\"Northport\",\"_type_id\":\"6,5\",\"type\":\"Bookshop, Bank\""));
        // The opening time is sent on the epoch date, with the picked Friday as "Fri" and sami as
        // the adder.
        assertTrue(stored.contains("\"opening_hour\":\"1970-01-01T09:30:00\",\"closing_hour\":null,\"holiday\":[\"Fri\"],\"_adder\":\"sami\""));
        // Accepting the photos offer opens the new place's photos screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        assertTrue(shown() instanceof PlacePhotosFragment);
    }

    @Test
    public void aPlaceIsSentAtTheSpotItsMarkerWasDraggedTo() {
        startLoggedIn();
        fillFirstForm("Seaside Books", "New and used books by the sea.");
        // Back returns from form 1 to the map with its marker, keeping the form's values for
        // later.
        main.onBackPressed();
        later(100);
        GoogleMap map = ((MapView) view(R.id.map_view)).getMap();
        // Moves the marker to the new spot as a drag would.
        map.dragMarker(map.getMarkers().get(0), new LatLng(35.25, 36.35));
        view(R.id.map_add_btn).performClick();
        later(100);
        // Form 1 still holds its values, so it goes straight on to form 2.
        view(R.id.add_place_add_btn).performClick();
        later(100);
        sendSecondForm();
        waitUntil("the sent place", () -> server.stored("places").contains("\"name\":\"Seaside Books\""));
        // The place is sent at the dragged point, not the first tapped one.
        assertTrue(server.stored("places").contains("\"lat\":35.25,\"lng\":36.35,"));
    }

    @Test
    public void aFormMissingARequiredFieldIsNotSent() {
        startLoggedIn();
        // The empty description makes form 1 refuse to move on and mark that field.
        fillFirstForm("Seaside Books", "");
        view(R.id.add_place_add_btn).performClick();
        later(100);
        assertTrue(shown() instanceof AddPlaceFragment1);
        assertNotNull(((EditText) view(R.id.add_place_description_edit)).getError());
        // the name's length: one letter, then 36
        EditText name = view(R.id.add_place_name_edit);
        // With one letter, the name gets the "must be longer" message.
        name.setText("S");
        view(R.id.add_place_add_btn).performClick();
        // No idle is needed: the error is set as soon as the button is clicked.
        assertEquals("The name must be longer", name.getError().toString());
        // The 36 characters of this name get the "too short or too long" message instead, a
        // different check from the one-letter case.
        name.setText("Seaside Books and Maps of the Harbor");
        view(R.id.add_place_add_btn).performClick();
        assertEquals("The name is too short or too long", name.getError().toString());
    }

    @Test
    public void aRefusedPlaceStaysInTheFormAndWithoutConnectionItIsSavedOffline() {
        startLoggedIn();
        fillFirstForm("Corner Books", "New and used books by the sea.");
        view(R.id.add_place_add_btn).performClick();
        later(100);
        // Switches the shared server to refusing requests. The finally block turns it back on even
        // if the wait fails, so other tests are not affected.
        server.setDown(true);
        try {
            sendSecondForm();
            // The refusal shows the place_add_error toast.
            waitUntil("the refusal", () -> main.getString(R.string.place_add_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setDown(false);
        }
        // The form stays open after the refusal, and nothing was saved on the device because the
        // network itself was up.
        assertTrue(shown() instanceof AddPlaceFragment2);
        assertTrue(localPlaces().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only with no active network does the same button offer to save on the device.
        shadowOf(cm).setActiveNetworkInfo(null);
        view(R.id.add_place2_add_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        // The saved-locally toast confirms the place went to the database.
        assertEquals(main.getString(R.string.place_added_locally), ShadowToast.getTextOfLatestToast());
        assertEquals("Corner Books", localPlaces().get(0).getName());
        // The server never received this place.
        assertFalse(server.stored("places").contains("Corner Books"));
    }

    @Test
    public void sendEditOrDeletePlacesSavedOffline() {
        startLoggedIn();
        addPlaceOffline("Dockside Maps");
        addPlaceOffline("Harbour Prints");
        // Two calls to addPlaceOffline leave two rows in the device database.
        assertEquals(2, localPlaces().size());
        // Drawer row 9 lists the places saved on the device.
        openPlacesItem(9);
        later(100);
        final RecyclerView list = view(R.id.local_recycler);
        // The adapter is checked for null before its count of 2.
        waitUntil("the places saved offline", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // edit: the map opens on the saved point
        localRow(list, "Dockside Maps").findViewById(R.id.local_place_edit_btn).performClick();
        later(100);
        assertTrue(shown() instanceof MapFragment);
        // The map opens on 35.2, 36.3, the point fillFirstForm tapped.
        assertEquals(new LatLng(35.2, 36.3), ((MapView) view(R.id.map_view)).getMap().getMarkers().get(0).getPosition());
        main.onBackPressed();
        // Going back rebuilds the list, which is looked up again before the send.
        later(100);

        // send one: the server has it, the device no longer
        final RecyclerView again = view(R.id.local_recycler);
        // The row's send button posts the saved place to the server.
        localRow(again, "Dockside Maps").findViewById(R.id.local_place_send_btn).performClick();
        waitUntil("the sent place", () -> server.stored("places").contains("\"name\":\"Dockside Maps\""));
        waitUntil("the photos offer", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The sent place leaves the device database, so one remains.
        assertEquals(1, localPlaces().size());
        // The negative button declines the photos offer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later(100);

        // delete the other, once confirmed
        openPlacesItem(9);
        final RecyclerView last = view(R.id.local_recycler);
        // The reopened list shows only the place not yet sent.
        waitUntil("the place left", () -> last.getAdapter() != null && last.getAdapter().getItemCount() == 1);
        localRow(last, "Harbour Prints").findViewById(R.id.local_place_delete_btn).performClick();
        // The delete happens only after confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(localPlaces().isEmpty());
        // A deleted place is removed from the device without being sent.
        assertFalse(server.stored("places").contains("Harbour Prints"));
    }

    @Test
    public void aPlaceDeletedFromTheFirstPageLeavesNoneOutOfTheNext() {
        startLoggedIn();
        // Six places are saved, one more than the first page shows.
        for (int i = 1; i <= 6; i++)
            addPlaceOffline("Offline place " + i);
        openPlacesItem(9);
        final RecyclerView list = view(R.id.local_recycler);
        // The first page lists 5 of the 6 saved places.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        localRow(list, "Offline place 6").findViewById(R.id.local_place_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting one of the shown places leaves 5 in all.
        idle();
        view(R.id.local_more_btn).performClick();
        // Loading more must reach 5 rows, the 4 left on the first page plus the one remaining.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 5);
        // localRow throws if place 1 is missing, so this checks that no place was skipped when the
        // next page was loaded after the delete.
        localRow(list, "Offline place 1");
    }

    private View localRow(RecyclerView list, String name) {
        // Lets the list lay out before the first row is read.
        later(50);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls each position into view so its view holder exists before the title is read.
            list.scrollToPosition(i);
            later(50);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row.findViewById(R.id.local_place_card_title_tv))))
                return row;
        }
        // Thrown when no saved place has the name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aPlaceSavedOfflineSentFromItsFormsTakesPhotosOnTheServersPlace() {
        startLoggedIn();
        addPlaceOffline("Dockside Maps");
        openPlacesItem(9);
        final RecyclerView list = view(R.id.local_recycler);
        waitUntil("the place saved offline", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Editing the saved place reopens the map with its point, then the forms with its values.
        localRow(list, "Dockside Maps").findViewById(R.id.local_place_edit_btn).performClick();
        later(100);
        // The forms go through unchanged, so the place is sent from the forms instead of from the
        // list's send button.
        view(R.id.map_add_btn).performClick();
        later(100);
        view(R.id.add_place_add_btn).performClick();
        later(100);
        assertTrue(shown() instanceof AddPlaceFragment2);
        view(R.id.add_place2_add_btn).performClick();
        waitUntil("the photos offer", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text(ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).equals(main.getString(R.string.place_edited)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        assertTrue(shown() instanceof PlacePhotosFragment);
        // the new place has no photos yet; place 1 (the local row's id) has two
        final ViewPager pager = view(R.id.edit_images_pager);
        // The pager has no adapter until the photos are loaded, so the wait checks for it.
        waitUntil("the place's photos", () -> pager.getAdapter() != null);
        // No photos are shown, so the photos screen opened the server's new place and not the
        // local row's id.
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void myOwnedPlaceDetailsEditAndPhotos() throws Exception {
        startLoggedIn();
        // Drawer row 8 lists the places the user owns.
        openPlacesItem(8);
        final RecyclerView list = view(R.id.recycler);
        // Sami owns exactly one place.
        waitUntil("my owned places", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        later(100);
        // getChildAt is used after the extra later(100) that lets the row lay out.
        assertEquals("Olive Tree Bakery", text(list.getChildAt(0).findViewById(R.id.myplace_card_title_tv)));

        // details
        list.getChildAt(0).findViewById(R.id.my_place_preview_btn).performClick();
        // The preview opens the place's page.
        later(100);
        assertTrue(shown() instanceof PlaceFragment);
        main.onBackPressed();
        // Back returns to the owned list, which is looked up again before use.
        later(100);

        // edit on the map, then form 1 holds the place's data
        RecyclerView back = view(R.id.recycler);
        back.getChildAt(0).findViewById(R.id.my_place_edit_btn).performClick();
        later(100);
        assertTrue(shown() instanceof MapFragment);
        // The edit map starts at the place's stored position.
        assertEquals(new LatLng(35.101, 36.201), ((MapView) view(R.id.map_view)).getMap().getMarkers().get(0).getPosition());
        view(R.id.map_add_btn).performClick();
        later(100);
        assertEquals("Olive Tree Bakery", text(view(R.id.add_place_name_edit)));
        // Form 1 is filled from the place's data, including its times and holiday.
        assertEquals("08:00", text(view(R.id.add_place_from_tv)));
        assertEquals("Friday", text(view(R.id.add_place_holidays_tv)));
        main.onBackPressed();
        // Two backs: one from form 1 to the map, one from the map to the owned list.
        main.onBackPressed();
        later(100);

        // photos: a new logo, a new photo, one deleted
        RecyclerView photos = view(R.id.recycler);
        photos.getChildAt(0).findViewById(R.id.my_place_images_btn).performClick();
        later(100);
        assertTrue(shown() instanceof PlacePhotosFragment);
        // Read permission is granted first, so the image buttons go straight to picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The logo button picks an image and uploads it as the place's logo.
        view(R.id.edit_images_logo_btn).performClick();
        returnPickedImage();
        // The stored logo path begins with "logo-1-" for place 1.
        waitUntil("the new logo", () -> server.stored("places").contains("\"path\":\"logo-1-"));

        view(R.id.edit_images_add_btn).performClick();
        returnPickedImage();
        Dialog photo = ShadowDialog.getLatestDialog();
        ((EditText) photo.findViewById(R.id.dialog_photo_caption_edit)).setText("The counter");
        photo.findViewById(R.id.dialog_photo_send_btn).performClick();
        waitUntil("the new photo", () -> server.stored("places").contains("\"description\":\"The counter\""));
        // Place 1 had two photos, so one more makes 3.
        assertEquals(3, bakeryPhotos());

        ViewPager pager = view(R.id.edit_images_pager);
        later(100);
        // findViewById returns the first delete button among the pages the pager holds.
        pager.findViewById(R.id.edit_images_delete_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops back to 2 once the server removes the photo.
        waitUntil("the deleted photo", () -> bakeryPhotos() == 2);

        // back on the list, its row shows the new logo
        main.onBackPressed();
        later(100);
        ImageView logo = ((RecyclerView) view(R.id.recycler)).getChildAt(0).findViewById(R.id.myplace_card_image);
        // The logo's address is built from the path stored for place 1 under the site's places
        // uploads.
        String url = "http://shamra.sy/uploads/places/" + bakery().get("path").getAsString();
        // The row's bitmap must be one cached for that address in Universal Image Loader's memory
        // cache. This shows the row loaded the new logo rather than keeping the old one.
        waitUntil("the row's new logo", () -> logo.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                url, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) logo.getDrawable()).getBitmap()));
    }

    /** Place 1 as the server keeps it. */
    private static JsonObject bakery() {
        // Parses the whole stored places array on each call and returns the element whose id is 1.
        for (JsonElement p : JsonParser.parseString(server.stored("places")).getAsJsonArray())
            if (p.getAsJsonObject().get("id").getAsInt() == 1)
                return p.getAsJsonObject();
        // Fails the test when the server has no place 1.
        throw new AssertionError("no place 1");
    }

    /** How many photos place 1 has on the server. */
    private static int bakeryPhotos() {
        // Counts the entries of place 1's media array.
        return bakery().getAsJsonArray("media").size();
    }

}
