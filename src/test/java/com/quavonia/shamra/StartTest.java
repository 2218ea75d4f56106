/*
 * Launches the app through AppTest's startApp and checks where the start leads: the ads on the
 * home screen, moving between drawer screens and back, and the login dialog a guest gets. Results
 * that load in the background are awaited by polling with waitUntil, while shown() and view() read
 * the fragment and views currently in main.
 */
package com.quavonia.shamra;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonia.shamra.adapters.CurrencyCardAdapter;
import com.quavonia.shamra.adapters.NewsCardAdapter;
import com.quavonia.shamra.adapters.VideoListAdapter;
import com.quavonia.shamra.fragments.MainFragment;
import com.quavonia.shamra.fragments.PagedCurrenciesFragment;

import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: SplashActivity opens MainActivity on the home screen with the stand-in's ads. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeScreenWithServedAds() {
        startApp();
        assertTrue(shown() instanceof MainFragment);
        final LinearLayout ads = view(R.id.main_ads_layout);
        // The ads arrive in the background, so the test polls until the layout holds three
        // children before it reads the first title.
        waitUntil("the ads", () -> ads.getChildCount() == 3);
        // three/ads/s serves the three best-scored ads, best first
        assertEquals("Fresh bread every morning",
                ((TextView) ads.getChildAt(0).findViewById(R.id.main_ad_title)).getText().toString());
    }

    @Test
    public void drawerItemOpensItsScreenAndBackReturnsHome() {
        startApp();
        tapDrawerItem(19);
        assertTrue(shown() instanceof PagedCurrenciesFragment);
        // Back from a drawer screen must return to MainFragment, and idle() runs the pending
        // main-looper work before shown() is read.
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof MainFragment);

        // screens sharing the toolbar spinner, one after another, each with its own list
        waitUntil("the news categories and video types", () -> !ShamraDatabaseUtils.getCategories(main.get_database()).isEmpty()
                && !ShamraDatabaseUtils.getVideoTypes(main.get_database()).isEmpty());
        tapDrawerItem(2);
        waitUntil("the news", () -> listed(NewsCardAdapter.class, 3));
        tapDrawerItem(22);
        waitUntil("the videos", () -> listed(VideoListAdapter.class, 6));
        tapDrawerItem(19);
        waitUntil("the rates", () -> listed(CurrencyCardAdapter.class, 3));
    }

    /**
     * Checks the adapter class as well as the row count because the screens share R.id.recycler:
     * the news list and the rates list both hold three rows, so a count alone could match the list
     * of the screen shown before.
     */
    private boolean listed(Class<?> adapter, int rows) {
        RecyclerView.Adapter shown = this.<RecyclerView>view(R.id.recycler).getAdapter();
        return adapter.isInstance(shown) && shown.getItemCount() == rows;
    }

    @Test
    public void guestTappingAnItemThatNeedsLoginGetsTheLoginDialog() {
        startApp();
        tapDrawerItem(6);
        tapDrawerItem(7);
        assertTrue(shown() instanceof MainFragment);
        // The guest is refused this item: MainFragment stays on screen and the latest dialog is a
        // LoginDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // wide enough for its labels: most of the screen
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > main.getWindow().getDecorView().getWidth() * 3 / 4);
    }
}
