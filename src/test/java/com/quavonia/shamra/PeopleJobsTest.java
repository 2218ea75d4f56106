package com.quavonia.shamra;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.R.id;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.nass.fragments.PublicProfileFragment;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.ShamraUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: people search and public profiles, my profile, becoming an advertiser. */
public class PeopleJobsTest extends AppTest {

    private void logIn(String username, String password) {
        main.log_in(username, password);
        waitUntil("the log-in", () -> main.get_user() != null && username.equals(main.get_user().getUsername()));
        idle();
    }

    private void openDrawerItem(int id) {
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
        for (DrawerItem item : drawer.getData()) {
            if (item.getId() == id) {
                main.onDrawerItemSelected(null, item, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    private RecyclerView layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    /** Types a name into the people search and opens the first person found. */
    private PublicProfileFragment openProfileOf(String name) {
        openDrawerItem(30);
        ((EditText) view(R.id.nass_search_edit)).setText(name);
        final RecyclerView list = view(R.id.recycler);
        waitUntil("the people found", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        waitUntil("the profile", () -> shown() instanceof PublicProfileFragment
                && view(R.id.public_profile_layout).getVisibility() == View.VISIBLE);
        return (PublicProfileFragment) shown();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void installChatApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quavonia.shamrachat");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.quavonia.shamrachat";
        info.activityInfo.name = "com.quavonia.shamrachat.activities.MainActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void searchPeopleOpenProfileReactCallAndChat() {
        startApp();
        logIn("sami", "sami-pass-1");
        openProfileOf("lina");

        assertEquals("Lina Saleh", text(R.id.nass_user_fullname_tv));
        assertEquals("Eastbrook", text(R.id.nass_city_tv));
        RecyclerView careers = layOut(view(R.id.nass_work_info_recycler));
        assertEquals(1, careers.getAdapter().getItemCount());
        assertEquals("0", text(R.id.nass_like_tv));

        // a love is stored by the stand-in and counted on screen
        view(R.id.img_profile_love).performClick();
        waitUntil("the love", () -> text(R.id.nass_like_tv).equals("1"));
        assertTrue(server.stored("reactions").contains("\"reactor\":\"sami\""));

        // lina shows her phone (her privacy default), not her e-mail
        assertEquals(View.GONE, view(R.id.img_user_email).getVisibility());
        view(R.id.img_user_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0900000002", dial.getDataString());

        // without the chat app: the install prompt; with it: the chat opens on lina
        view(R.id.img_send_message).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        installChatApp();
        view(R.id.img_send_message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.quavonia.shamrachat.activities.MainActivity", chat.getComponent().getClassName());
        assertEquals("lina", chat.getStringExtra("CHAT_USER"));
        assertEquals("SHAMRA", chat.getStringExtra("APP"));
    }

    @Test
    public void guestIsAskedToLogInForReactionAndChat() {
        startApp();
        BaseFragment profile = openProfileOf("sami");

        view(R.id.img_profile_love).performClick();
        idle();
        assertTrue(profile.snackbar.isShown());
        assertEquals(main.getString(R.string.not_logged), ((TextView) profile.snackbar.getView().findViewById(id.snackbar_text)).getText().toString());
        installChatApp();
        view(R.id.img_send_message).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("[]", server.stored("reactions"));

        // the snackbar's action opens the log-in dialog
        profile.snackbar.getView().findViewById(id.snackbar_action).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
