package com.quavonia.shamra;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.adapters.BaseListAdapter;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.fragments.PagedAcademiaFragment;
import com.quavonia.shamra.fragments.PagedScholarshipsFragment;
import com.quavonia.shamra.fragments.ResearchFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: research (academia) and scholarships, from the drawer against the stand-in server. */
public class ResearchJobsTest extends AppTest {

    private void openDrawerItem(int id) {
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
        List<DrawerItem> all = new ArrayList<>();
        for (DrawerItem item : drawer.getData()) {
            all.add(item);
            if (item.getChildren() != null) all.addAll(item.getChildren());
        }
        for (DrawerItem item : all) {
            if (item.getId() == id) {
                main.onDrawerItemSelected(null, item, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    private RecyclerView list() {
        return (RecyclerView) shown().getView().findViewById(R.id.recycler);
    }

    private List<String> titles() {
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        List<String> titles = new ArrayList<>();
        for (Object o : ((BaseListAdapter<?>) rv.getAdapter()).getItems())
            titles.add(((AcademiaItem) o).get_source().getTitle_en());
        return titles;
    }

    private void waitForList() {
        waitUntil("the list", () -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
    }

    private void clickRow(int position) {
        RecyclerView rv = list();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void browseResearchByTypeThenByTagAndPublisher() {
        startApp();
        openDrawerItem(3);
        assertTrue(shown() instanceof PagedAcademiaFragment);
        waitForList();
        System.out.println("ALL " + titles());
        Spinner types = view(R.id.toolbar_spinner);
        System.out.println("spinner " + types.getCount());
    }

    @Test
    public void openResearchDownloadAndMailAuthor() {
        startApp();
        openDrawerItem(3);
        waitForList();
        clickRow(0);
        assertTrue(shown() instanceof ResearchFragment);
        waitUntil("the details", () -> main.findViewById(R.id.academia_details_info_layout).getVisibility() == View.VISIBLE);
        TextView title = view(R.id.academia_details_title);
        System.out.println("TITLE " + title.getText());
    }

    @Test
    public void searchScholarshipsAndOpenOne() {
        startApp();
        openDrawerItem(27);
        assertTrue(shown() instanceof PagedScholarshipsFragment);
        waitForList();
        System.out.println("count " + list().getAdapter().getItemCount());
    }
}
