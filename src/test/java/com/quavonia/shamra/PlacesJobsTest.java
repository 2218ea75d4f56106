package com.quavonia.shamra;

import android.Manifest;
import android.content.Context;
import android.app.Dialog;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;
import com.google.android.gms.maps.model.LatLng;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.location.LocationManager;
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
import com.quavonia.shamra.fragments.PagedPlacesFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: places (jobs J21-J28) from the app's start against the stand-in server. */
@Config(shadows = PlacesJobsTest.PlayServicesPresent.class)
public class PlacesJobsTest extends AppTest {

    /** The device has the Google Play services app, which the app checks before its maps. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /** The device is near place 1 with location on and permitted. */
    private void deviceAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    /**
     * The app's first start caches four reference lists (CacheUpdater's limit); the place
     * categories, cities and the rest come with the second start, which the place screens need.
     */
    private void startAppTwice() {
        startApp();
        waitUntil("the first start's lists", () -> !"1".equals(lastUpdate("VideoTypes")));
        startApp();
        waitUntil("the second start's lists", () -> !"1".equals(lastUpdate("Cities")) && !"1".equals(lastUpdate("PlaceCategories")));
    }

    private String lastUpdate(String list) {
        SQLiteDatabase db = DatabaseManager.openDatabase(context());
        try {
            return ShamraDatabaseUtils.getLastUpdate(db, list);
        } finally {
            DatabaseManager.closeDatabase(db);
        }
    }

    private void logIn() {
        main.log_in("sami", "sami-pass-1");
        waitUntil("sami logged in", () -> !ShamraUtils.isLazyUser(main.get_user()));
    }

    /** Lets time pass on the main thread (layout frames, delayed posts), then idles. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    @Test
    public void nearbyPlacesByCategoryListAndMap() {
        deviceAt(35.1005, 36.2005);
        startAppTwice();
        tapDrawerItem(6);
        tapDrawerItem(10);
        later(100);
        final RecyclerView list = view(R.id.recycler);
        waitUntil("nearby places", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("PROBE items=" + list.getAdapter().getItemCount());
        later(100);
        assertEquals("Olive Tree Bakery", ((TextView) list.getChildAt(0).findViewById(R.id.place_card_title_tv)).getText().toString());

        view(R.id.nearby_map_btn).performClick();
        idle();
        assertTrue(shown() instanceof MapResultFragment);
        GoogleMap map = ((MapView) view(R.id.result_map_view)).getMap();
        List<Marker> markers = map.getMarkers();
        System.out.println("PROBE markers=" + markers.size());
        Marker cafe = null;
        for (Marker m : markers) if (m.getTitle().endsWith("Harbour Cafe")) cafe = m;
        map.clickInfoWindow(cafe);
        later(200);
        assertTrue(shown() instanceof PlaceFragment);
    }

    /** From the start (a guest, or sami logged in) to the list of places near place 1. */
    private RecyclerView openNearby(boolean logIn) {
        deviceAt(35.1005, 36.2005);
        startAppTwice();
        if (logIn)
            logIn();
        tapDrawerItem(6);
        tapDrawerItem(10);
        final RecyclerView list = view(R.id.recycler);
        waitUntil("nearby places", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        later(100);
        return list;
    }

    /** Taps the place's row in the nearby list and waits for its page's info. */
    private PlaceFragment openPlace(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.place_card_title_tv)))) {
                list.getChildAt(i).performClick();
                later(100);
                final TextView times = view(R.id.place_info_times_tv);
                waitUntil("the place's info", () -> times.getText().length() > 0);
                return (PlaceFragment) shown();
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void chooseOption(int position) {
        view(R.id.place_info_options_btn).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_list_view);
        items.performItemClick(null, position, 0);
        idle();
    }

    private void rate(float stars) {
        RatingBar bar = view(R.id.place_info_rating_bar);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void placePageInfoHoursGalleryContactsAndRoute() throws Exception {
        openPlace(openNearby(false), "Olive Tree Bakery");
        assertEquals("Olive Tree Bakery", text(view(R.id.place_info_title_tv)));
        assertEquals("Sami Haddad", text(view(R.id.place_info_owner_tv)));
        assertTrue(text(view(R.id.place_info_times_tv)).matches("(?s).*08:00.*22:00"));
        assertEquals("Friday", text(view(R.id.place_info_holiday_tv)));

        // call, e-mail and the web site
        view(R.id.place_info_phone_btn).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:011000001", dial.getDataString());
        view(R.id.place_info_email_btn).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info1@places.example", mail.getDataString());
        view(R.id.place_info_website_btn).performClick();
        assertEquals("http://place1.example/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // the slideshow's photos open in the gallery, which saves and shares them
        ViewPager pager = view(R.id.place_pager);
        pager.setCurrentItem(0);
        later(100);
        assertEquals("Front", text(view(R.id.place_photo_descripton_tv)));
        view(R.id.place_photos_more_options_btn).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        final View save = g.findViewById(R.id.image_download_btn);
        waitUntil("the photo", () -> save.getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Sample_places/place1-a").length() > 0);
        g.findViewById(R.id.image_share_btn).performClick();
        Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Sample_places/Sent/place1-a"));

        // the route from here to the place, as the directions service answers it
        pager.setCurrentItem(2);
        later(100);
        chooseOption(0);
        GoogleMap map = ((MapView) view(R.id.place_info_map)).getMap();
        waitUntil("the route", () -> map.getPolylines().size() == 1);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(new LatLng(35.1005, 36.2005), route.get(0));
        assertEquals(new LatLng(35.101, 36.201), route.get(route.size() - 1));
        assertEquals(View.GONE, view(R.id.place_info_scroll_view).getVisibility());
    }

    @Test
    public void rateReportAndAddPhotoToAPlace() throws Exception {
        openPlace(openNearby(true), "Olive Tree Bakery");
        rate(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the rating", () -> server.stored("ratings").contains("\"rate\":4"));
        waitUntil("the new average", () -> "4.0".equals(text(view(R.id.place_info_rating_tv))));

        chooseOption(2);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.report_dialog_not_correct_tv).performClick();
        ((EditText) report.findViewById(R.id.report_dialog_edit)).setText("Closed on Mondays too");
        report.findViewById(R.id.report_dialog_send_btn).performClick();
        waitUntil("the report", () -> server.stored("reports").contains("Closed on Mondays too"));
        assertTrue(server.stored("reports").contains("INCORRECT_INFORMATION"));

        chooseOption(1);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Gallery.file = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", Gallery.file);
        Robolectric.setupContentProvider(Gallery.class, "places-gallery.test");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://places-gallery.test/images/1")));
        idle();
        Dialog photo = ShadowDialog.getLatestDialog();
        ((EditText) photo.findViewById(R.id.dialog_photo_caption_edit)).setText("Our oven");
        photo.findViewById(R.id.dialog_photo_send_btn).performClick();
        waitUntil("the photo", () -> server.stored("places").contains("\"description\":\"Our oven\""));
    }

    @Test
    public void aGuestIsAskedToLogInToRateReportOrAddAPhoto() {
        openPlace(openNearby(false), "Olive Tree Bakery");
        rate(3);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        assertEquals(0f, ((RatingBar) view(R.id.place_info_rating_bar)).getRating(), 0f);
        ShadowToast.reset();
        chooseOption(2);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        chooseOption(1);
        assertEquals(main.getString(R.string.not_logged), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertFalse(server.stored("ratings").contains("\"place\""));
    }

    @Test
    public void claimOwnershipOfAPlace() {
        openPlace(openNearby(true), "Harbour Cafe");
        System.out.println("PROBE owner=[" + text(view(R.id.place_info_owner_tv)) + "] cell=" + main.get_user().getPhone());
        chooseOption(3);
        System.out.println("PROBE toast=" + ShadowToast.getTextOfLatestToast());
        waitUntil("the request", () -> server.stored("owner_requests").contains("\"place\":\"2\""));
        assertTrue(server.stored("owner_requests").contains("\"altNumber\":\"0900000001\""));
    }

    @Test
    public void getAPlacesOfferCoupon() {
        openPlace(openNearby(true), "Olive Tree Bakery");
        assertEquals("10% off with the app", text(view(R.id.tv_offer_desc)));
        view(R.id.ask_for_offer_btn).performClick();
        waitUntil("the coupon", () -> view(R.id.cobon_details_btn).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.you_have_cobon), text(view(R.id.tv_option)));
        view(R.id.cobon_details_btn).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        System.out.println("PROBE coupons=" + server.stored("coupons"));
    }

    /** The gallery the picker returns from: one PNG of 300x300 with its type, size and path. */
    public static class Gallery extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_size"});
            c.addRow(new Object[]{file.getAbsolutePath(), file.length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
