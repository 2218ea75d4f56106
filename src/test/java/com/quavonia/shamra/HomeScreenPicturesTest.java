/*
 * Starts the app, waits until the home screen's ads layout has children, then draws the whole
 * window into a bitmap twice: once with the drawer closed and once after opening it. Each bitmap
 * is also written as a PNG under target/pictures. Robolectric's native graphics mode makes draw
 * calls produce real pixels, which both the saved files and the final sameAs comparison depend on.
 */
package com.quavonia.shamra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: runs the app from SplashActivity against the stand-in server and
 * saves pictures of the home screen, drawer closed and open, in target/pictures/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenPicturesTest extends AppTest {

    @Test
    public void savesHomeScreenWithDrawerClosedAndOpen() throws IOException {
        startApp();
        final LinearLayout ads = view(R.id.main_ads_layout);
        // Without this wait, the first picture could catch the ads area before its views are
        // added.
        waitUntil("the ads", () -> ads.getChildCount() > 0);
        Bitmap closed = picture("home.png");
        ((DrawerLayout) view(R.id.activity_main_drawer)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation, so one idle pass is enough to reach its open
        // state before drawing.
        idle();
        Bitmap open = picture("home-drawer-open.png");
        // If opening the drawer changed nothing that was drawn, the two bitmaps would match and
        // this would fail.
        assertFalse(closed.sameAs(open));
    }

    private Bitmap picture(String name) throws IOException {
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws on a zero width or
        // height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/pictures");
        // This passes when the directory already exists or mkdirs creates it; it fails only if
        // neither holds.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
