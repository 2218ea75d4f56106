/*
 * Shows a swipeable full-screen gallery of place photos that opens at a chosen page. The photos
 * arrive as four parallel string lists in the intent extras. init_views finds the pager, and then
 * init_activity zips the lists into PlacePhoto objects, hands them to PhotoGalleryPagerAdapter and
 * selects the starting page. Answers to runtime permission requests are routed back to the
 * adapter's save or share action.
 */
package com.quavonia.shamra.activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.PhotoGalleryPagerAdapter;
import com.quavonia.shamra.data.PlacePhoto;
import com.quavonia.shamra.tools.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {

    private ViewPager pager;
    private PhotoGalleryPagerAdapter adapter;
    /**
     * Filled index by index in init_activity in the order of the extras, and this same list object
     * is passed to the adapter.
     */
    private List<PlacePhoto> photos = new ArrayList<>();
    private int start_position = 0;

    @Override
    public void hide_spinner() {

    }

    @Override
    public void init_activity() {
        Bundle extras = getIntent().getExtras();
        List<String> imageIds = extras.getStringArrayList("image_ids");
        List<String> imagePaths = extras.getStringArrayList("image_paths");
        List<String> imageNames = extras.getStringArrayList("image_names");
        List<String> imageDescs = extras.getStringArrayList("image_descs");
        // The loop bound comes only from image_paths, so the id, name and description lists must
        // be at least as long or get(i) throws; for example, 3 paths with 2 ids fails at i = 2.
        for (int i = 0; i < imagePaths.size(); i++) {
            // Ids arrive as strings and are parsed here, so a non-numeric id throws
            // NumberFormatException; note the argument order is id, path, description, name.
            photos.add(new PlacePhoto(Long.parseLong(imageIds.get(i)), imagePaths.get(i), imageDescs.get(i), imageNames.get(i)));
        }
        // A missing start_position key gives 0, the first photo.
        start_position = extras.getInt("start_position");
        adapter = new PhotoGalleryPagerAdapter(GalleryActivity.this, photos);
        // pager must already have been assigned by init_views, or this call throws.
        pager.setAdapter(adapter);
        pager.setCurrentItem(start_position);
    }

    @Override
    public void init_events() {

    }

    @Override
    public void init_views() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        pager = (ViewPager) findViewById(R.id.images_pager);
    }

    @Override
    public void load_background() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code maps to one adapter action: a grant retries that action, while a
        // denial or an empty result array shows the no-permission toast.
        if (requestCode == 6547) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Relies on adapter having been created in init_activity before any permission
                // answer arrives.
                adapter.saveImage(false);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_read_permission), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 8521) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.shareImage();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_read_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_gallery);
    }
}
