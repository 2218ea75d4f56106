package com.quavonia.shamra;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5, the account jobs: log in and out, register, reset and change password, social sign-in, companion apps, push device. */
public class AccountJobsTest extends AppTest {

    private DrawerFragment drawer() {
        return (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
    }

    /** The drawer header's login button opens LoginDialog. */
    private Dialog openLoginDialog() {
        view(R.id.drawer_log_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        return dialog;
    }

    private void logIn(String name, String password) {
        Dialog dialog = openLoginDialog();
        ((EditText) dialog.findViewById(R.id.login_username_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.login_password_edit)).setText(password);
        dialog.findViewById(R.id.login_login_btn).performClick();
    }

    private void waitForDrawerName(final String name) {
        waitUntil("the drawer shows " + name, () -> name.equals(this.<TextView>view(R.id.drawer_user_fullname).getText().toString()));
    }

    private void selectDrawerItem(int id) {
        for (DrawerItem item : drawer().getData()) {
            if (item.getId() == id) {
                main.onDrawerItemSelected(null, item, drawer().getData().indexOf(item));
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }

    private boolean hasDrawerItem(int id) {
        for (DrawerItem item : drawer().getData())
            if (item.getId() == id)
                return true;
        return false;
    }

    private User storedUser() {
        return new UserPreferences(context()).loadUser();
    }

    private String loginData(String key) {
        return context().getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void logInWithPassword() {
        startApp();
        logIn("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        assertEquals(View.GONE, view(R.id.drawer_log_layout).getVisibility());
        assertEquals("sami", main.get_user().getUsername());
        assertTrue(hasDrawerItem(4));
        User stored = storedUser();
        assertEquals("sami", stored.getUsername());
        assertTrue(stored.isLogged());
        assertEquals("sami-pass-1", stored.getPassword());
        assertEquals("sami", loginData("LAST_USERNAME"));
    }

    @Test
    public void wrongPasswordKeepsGuestAndShowsFailedState() {
        startApp();
        logIn("sami", "not-the-password");
        waitUntil("the retry button", () -> view(R.id.drawer_retry_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.drawer_log_layout).getVisibility());
        assertTrue(ShamraUtils.isLazyUser(main.get_user()));
        assertFalse(new UserPreferences(context()).hasValidUser());
        assertFalse(hasDrawerItem(4));
    }

    @Test
    public void logOutReturnsToGuest() {
        startApp();
        logIn("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        selectDrawerItem(15);
        assertTrue(ShamraUtils.isLazyUser(main.get_user()));
        assertFalse(storedUser().isLogged());
        assertEquals(View.VISIBLE, view(R.id.drawer_log_layout).getVisibility());
        assertEquals("", this.<TextView>view(R.id.drawer_user_fullname).getText().toString());
        assertFalse(hasDrawerItem(4));
        for (DrawerItem item : drawer().getData())
            if (item.getId() == 15 || item.getId() == 12 || item.getId() == 26)
                assertFalse(item.isEnabled());
    }

    @Test
    public void logInWithFacebook() {
        shadowOf(AccountManager.get(context())).addAccount(new Account("rania", "local"));
        startApp();
        Dialog dialog = openLoginDialog();
        dialog.findViewById(R.id.login_facebook_btn).performClick();
        waitForDrawerName("Rania Khoury");
        User stored = storedUser();
        assertEquals("rania", stored.getUsername());
        assertTrue(stored.isSocial());
        assertEquals("facebook", stored.getNetwork());
        assertFalse(stored.getKey().isEmpty());
        assertEquals("fb-token-rania", loginData("LAST_ASTRO"));
    }
}
