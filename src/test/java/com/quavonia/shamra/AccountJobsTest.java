/*
 * Drives the account features end to end under Robolectric: each test starts the app or a single
 * activity, works the real views and dialogs as a user would, then checks the drawer, the user
 * stored by UserPreferences, the LOGIN_DATA preferences and the intents the app started. Private
 * helpers wrap the recurring steps: opening LoginDialog from the drawer, filling the registration
 * form through its city dialog and date picker, and finding drawer items by id. Server replies
 * arrive asynchronously, so results are awaited with waitUntil polling a condition, and delayed UI
 * posts are released by advancing the main looper. Tests that need an existing account create it
 * over HTTP before the app starts, and social sign-in tests add an account to the shadow
 * AccountManager first.
 */
package com.quavonia.shamra;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.activities.RegisterActivity;
import com.quavonia.shamra.activities.ResetPasswordActivity;
import com.quavonia.shamra.activities.SharedActivity;
import com.quavonia.shamra.data.DrawerItem;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.dialogs.PasswordDialog;
import com.quavonia.shamra.dialogs.SocialRegisterDialog;
import com.quavonia.shamra.fragments.DrawerFragment;
import com.quavonia.shamra.nass.fragments.UserProfileFragment;
import com.quavonia.shamra.tools.FirebaseIdService;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in and out, register, reset and change password, social sign-in, companion apps, push device. */
public class AccountJobsTest extends AppTest {

    /**
     * Looked up anew on each call rather than cached, so the result always follows whatever
     * activity main refers to at that moment.
     */
    private DrawerFragment drawer() {
        return (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_drawer_fragment);
    }

    /** The drawer header's login button opens LoginDialog. */
    private Dialog openLoginDialog() {
        // getLatestDialog returns the most recently shown dialog, so the click must show
        // LoginDialog synchronously; the instanceof check fails the test if any other dialog, or
        // none, came up.
        view(R.id.drawer_log_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        return dialog;
    }

    /**
     * Fills both fields and presses login but does not wait for the reply, so callers follow it
     * with waitForDrawerName or another waitUntil.
     */
    private void logInFromDialog(String name, String password) {
        Dialog dialog = openLoginDialog();
        ((EditText) dialog.findViewById(R.id.login_username_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.login_password_edit)).setText(password);
        dialog.findViewById(R.id.login_login_btn).performClick();
    }

    private void waitForDrawerName(final String name) {
        // Polls the full-name TextView until it matches name exactly; an assert straight after the
        // login click could still read the old text because the reply is processed later.
        waitUntil("the drawer shows " + name, () -> name.equals(this.<TextView>view(R.id.drawer_user_fullname).getText().toString()));
    }

    private void selectDrawerItem(int id) {
        // Scans the drawer's current items and calls onDrawerItemSelected with a null view and the
        // item's index, as a tap would; indexOf finds the first equal item, which for a unique id
        // is the one just matched.
        for (DrawerItem item : drawer().getData()) {
            if (item.getId() == id) {
                main.onDrawerItemSelected(null, item, drawer().getData().indexOf(item));
                return;
            }
        }
        // Turns a missing id into a test failure instead of a silent no-op.
        throw new AssertionError("no drawer item " + id);
    }

    /**
     * Tests use this to check which items the drawer lists for a guest and for a logged-in user.
     */
    private boolean hasDrawerItem(int id) {
        for (DrawerItem item : drawer().getData())
            if (item.getId() == id)
                return true;
        return false;
    }

    private User storedUser() {
        // Reads the user back from preferences on each call, so assertions see what was persisted
        // rather than main's in-memory user.
        return new UserPreferences(context()).loadUser();
    }

    private String loginData(String key) {
        // Returns null when the key was never written to the LOGIN_DATA preferences.
        return context().getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).getString(key, null);
    }

    private static void runDelayed() {
        // Advances the main looper's clock by 200 ms, running posts delayed up to that long;
        // fillRegistration calls it after requestFocus so that delayed work triggered by the
        // focus, such as opening the city dialog or the date picker, runs before the next step
        // looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Depth-first, pre-order search: the root itself is tested first, then each child subtree in
     * order, and the first match is returned; null when nothing in the tree has the type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Enters a city that is not in the list in the city dialog that is showing (a first start has
     * no cities yet: they come with a later reference-list sync).
     */
    private static void enterCity(String name) {
        // Works on the most recent AlertDialog, so the city dialog must be the last one shown; its
        // first EditText in tree order receives the name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a date in the date picker that is showing and confirms it. */
    private static void pickBirthdate() {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month argument 2 is the third month.
        picker.getDatePicker().updateDate(1996, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private RegisterActivity openRegistration() {
        openLoginDialog().findViewById(R.id.login_create_account_btn).performClick();
        // The click only records the started intent; the test takes it from main's shadow and
        // builds RegisterActivity with it, setup running the activity through to resumed.
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Fills RegisterActivity's form as a person does: the city in its dialog, the birth date in its picker. */
    private void fillRegistration(RegisterActivity register, String username, String email) {
        // Both password fields get the same value so the confirmation check passes; callers vary
        // only the username and the email.
        type(register, R.id.register_first_name_edit, "Nour");
        type(register, R.id.register_second_name_edit, "Hamdan");
        type(register, R.id.register_username_edit, username);
        type(register, R.id.register_email_edit, email);
        type(register, R.id.register_password_edit, "nour-pass-3");
        type(register, R.id.register_confirm_edit, "nour-pass-3");
        // Focusing the city field and then the birth date field opens their choosers; each step
        // waits with runDelayed before the dialog is looked up.
        register.findViewById(R.id.register_city_edit).requestFocus();
        runDelayed();
        enterCity("Hillcrest");
        register.findViewById(R.id.register_birthdate_edit).requestFocus();
        runDelayed();
        pickBirthdate();
        ((CheckBox) register.findViewById(R.id.register_terms_check)).setChecked(true);
    }

    /** Another client creates an account on the stand-in server. */
    private static void registerElsewhere(String username, String email) throws Exception {
        // Creates the account directly on the server without the app, so the app under test meets
        // it only as an existing username or email.
        HttpURLConnection c = (HttpURLConnection) new URL("http://service-host.example/api/users").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + username + "\",\"email\":\"" + email
                    + "\",\"plainPassword\":{\"first\":\"other-pass-1\",\"second\":\"other-pass-1\"}}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and blocks for the reply; requiring 200 makes the test
        // fail here if the account could not be created.
        assertEquals(200, c.getResponseCode());
    }

    private SharedActivity startShared(Intent intent) {
        // The returned activity lets a test read, through its shadow, the intent it started.
        return Robolectric.buildActivity(SharedActivity.class, intent).setup().get();
    }

    @Test
    public void logInWithPassword() {
        startApp();
        logInFromDialog("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        // After a successful login the drawer hides its login layout and lists item 4, which a
        // guest does not get.
        assertEquals(View.GONE, view(R.id.drawer_log_layout).getVisibility());
        assertEquals("sami", main.get_user().getUsername());
        assertTrue(hasDrawerItem(4));
        User stored = storedUser();
        assertEquals("sami", stored.getUsername());
        assertTrue(stored.isLogged());
        // The stored user keeps the password as entered, and the username is also saved under
        // LAST_USERNAME.
        assertEquals("sami-pass-1", stored.getPassword());
        assertEquals("sami", loginData("LAST_USERNAME"));
    }

    @Test
    public void wrongPasswordKeepsGuestAndShowsFailedState() {
        startApp();
        // the drawer is open, as when a user taps its login button
        ((DrawerLayout) view(R.id.activity_main_drawer)).openDrawer(GravityCompat.START, false);
        logInFromDialog("sami", "not-the-password");
        // The retry button appears only once the failed reply is handled, hence the wait.
        waitUntil("the retry button", () -> view(R.id.drawer_retry_btn).getVisibility() == View.VISIBLE);
        // isShown, unlike getVisibility, also requires every ancestor to be visible, which is why
        // the drawer was opened first.
        assertTrue(view(R.id.drawer_retry_btn).isShown());
        assertEquals(View.VISIBLE, view(R.id.drawer_log_layout).getVisibility());
        assertTrue(ShamraUtils.isLazyUser(main.get_user()));
        assertFalse(new UserPreferences(context()).hasValidUser());
        assertFalse(hasDrawerItem(4));
        // the retry button tries again with the credentials of the last attempt
        view(R.id.drawer_retry_btn).performClick();
        // Checked right after the click, before any reply is processed, so the retry must show the
        // waiting layout synchronously.
        assertEquals(View.VISIBLE, view(R.id.drawer_waiting_layout).getVisibility());
        waitUntil("the failed state again", () -> view(R.id.drawer_waiting_layout).getVisibility() == View.GONE);
        assertTrue(ShamraUtils.isLazyUser(main.get_user()));
        assertTrue(view(R.id.drawer_retry_btn).isShown());
        // then the right password logs in
        logInFromDialog("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        assertFalse(view(R.id.drawer_retry_btn).isShown());
    }

    @Test
    public void logOutReturnsToGuest() {
        startApp();
        logInFromDialog("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        // Selecting item 15 after a login returns the app to the guest state, checked below in
        // memory, in storage and in the drawer.
        selectDrawerItem(15);
        assertTrue(ShamraUtils.isLazyUser(main.get_user()));
        assertFalse(storedUser().isLogged());
        assertEquals(View.VISIBLE, view(R.id.drawer_log_layout).getVisibility());
        assertEquals("", this.<TextView>view(R.id.drawer_user_fullname).getText().toString());
        assertFalse(hasDrawerItem(4));
        // Only items with ids 15, 12 or 26 that are present are checked; an absent one passes
        // without an assertion.
        for (DrawerItem item : drawer().getData())
            if (item.getId() == 15 || item.getId() == 12 || item.getId() == 26)
                assertFalse(item.isEnabled());
    }

    @Test
    public void logInWithFacebook() {
        // The account is added before the app starts, so it already exists when the social button
        // is pressed.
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
        // The token used for the social login is kept under LAST_ASTRO.
        assertEquals("fb-token-rania", loginData("LAST_ASTRO"));
    }

    @Test
    public void signUpWithGoogleCompletesSocialRegistration() {
        shadowOf(AccountManager.get(context())).addAccount(new Account("omar", "local"));
        startApp();
        openLoginDialog().findViewById(R.id.login_google_btn).performClick();
        // The Google button starts an activity for result; the test answers it with RESULT_OK and
        // the same intent as data, completing sign-in without any real sign-in screen.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, signIn);
        Dialog dialog = completeSocialSignUp("omar_google");
        // Once filled, the city and birth date views still report their label texts as hints.
        assertEquals("Birthdate", ((TextView) dialog.findViewById(R.id.social_dialog_birthdate_tv)).getHint().toString());
        assertEquals("City", ((TextView) dialog.findViewById(R.id.social_dialog_city_tv)).getHint().toString());
        User stored = storedUser();
        assertEquals("omar_google", stored.getUsername());
        assertTrue(stored.isSocial());
        assertEquals("google", stored.getNetwork());
        assertFalse(stored.getKey().isEmpty());
        assertEquals("omar_google", main.get_user().getUsername());
        assertEquals(View.GONE, view(R.id.drawer_log_layout).getVisibility());
        assertFalse(dialog.isShowing());
    }

    /** Fills and sends the sign-up dialog a new social account gets, and waits for the login. */
    private Dialog completeSocialSignUp(String username) {
        // The sign-up dialog shows only after the server reports a new social account, so it is
        // awaited rather than read at once.
        waitUntil("the social sign-up dialog", () -> ShadowDialog.getLatestDialog() instanceof SocialRegisterDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.social_dialog_username_edit)).setText(username);
        // The city and birth date views are clicked, not focused, and open the same dialog and
        // picker as the registration form.
        dialog.findViewById(R.id.social_dialog_city_tv).performClick();
        enterCity("Hillcrest");
        dialog.findViewById(R.id.social_dialog_birthdate_tv).performClick();
        pickBirthdate();
        dialog.findViewById(R.id.social_dialog_register_btn).performClick();
        // Waits for the stored user rather than the drawer, so it works whatever name the drawer
        // will show.
        waitUntil("the new account is logged in", () -> storedUser().isLogged());
        return dialog;
    }

    @Test
    public void signUpWithFacebookShowsTheNameAndOpensTheProfile() {
        shadowOf(AccountManager.get(context())).addAccount(new Account("Omar Nasser", "local"));
        startApp();
        openLoginDialog().findViewById(R.id.login_facebook_btn).performClick();
        completeSocialSignUp("omar_fb");
        waitForDrawerName("Omar Nasser");
        // no phone: the profile screen leaves it out
        selectDrawerItem(4);
        // Idling lets the fragment transaction commit before shown() is checked.
        idle();
        assertTrue(shown() instanceof UserProfileFragment);
        assertEquals(View.GONE, view(R.id.nass_user_phone_tv).getVisibility());
    }

    @Test
    public void registerThenLogIn() {
        startApp();
        RegisterActivity register = openRegistration();
        fillRegistration(register, "nour_hamdan", "nour@mail.example");
        register.findViewById(R.id.register_btn).performClick();
        // peekNextStartedActivity checks without consuming the intent, so getNextStartedActivity
        // on the next line still returns it.
        waitUntil("MainActivity opened after the registration", () -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals("SUCCESS", next.getStringExtra("REGISTRATION"));
        assertTrue(register.isFinishing());
        // MainActivity started with REGISTRATION set to SUCCESS shows the login dialog with the
        // new username already filled in.
        startMain(next);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("nour_hamdan", ((EditText) login.findViewById(R.id.login_username_edit)).getText().toString());
        login.findViewById(R.id.login_login_btn).performClick();
        waitForDrawerName("Nour Hamdan");
        assertEquals("nour_hamdan", storedUser().getUsername());
        assertEquals("Hillcrest", storedUser().getCity());
    }

    @Test
    public void registrationStopsAtEmptyOrTakenUsername() throws Exception {
        registerElsewhere("taken_name", "taken@mail.example");
        startApp();
        RegisterActivity register = openRegistration();
        fillRegistration(register, "", "fresh@mail.example");
        register.findViewById(R.id.register_btn).performClick();
        TextInputLayout username = register.findViewById(R.id.register_username_layout);
        // The empty username is rejected locally: the error is set synchronously, with no wait.
        assertEquals(register.getString(R.string.empty_field), String.valueOf(username.getError()));

        type(register, R.id.register_username_edit, "taken_name");
        register.findViewById(R.id.register_btn).performClick();
        // A taken name passes the local checks and is rejected only by the server's reply.
        waitUntil("the server's answer", () -> username.getError() != null);
        assertEquals("This username is taken.", String.valueOf(username.getError()));
        // Idling first ensures no delayed start of an activity is missed by the null check.
        idle();
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void takenUsernameClosesTheRegistrationWaitDialog() throws Exception {
        registerElsewhere("held_name", "held@mail.example");
        startApp();
        RegisterActivity register = openRegistration();
        fillRegistration(register, "held_name", "other@mail.example");
        register.findViewById(R.id.register_btn).performClick();
        // The wait dialog is up right after the click; the server's rejection must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextInputLayout username = register.findViewById(R.id.register_username_layout);
        waitUntil("the server's answer", () -> username.getError() != null);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetPassword() {
        startApp();
        openLoginDialog().findViewById(R.id.login_reset_password_btn).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView status = reset.findViewById(R.id.reset_status_tv);

        reset.findViewById(R.id.reset_reset_btn).performClick();
        // With no username the app only shows a toast and sends nothing, so the status text stays
        // empty.
        assertEquals(reset.getString(R.string.fill_username), ShadowToast.getTextOfLatestToast());
        assertEquals("", status.getText().toString());

        type(reset, R.id.reset_username_edit, "lina");
        reset.findViewById(R.id.reset_reset_btn).performClick();
        waitUntil("the reset answer", () -> status.getText().length() > 0);
        // The status shows the address the server reports, masked as it arrives.
        assertEquals("A reset link was sent to l***@mail.example.", status.getText().toString());
    }

    @Test
    public void changePasswordFromProfile() {
        startApp();
        logInFromDialog("lina", "lina-pass-2");
        waitForDrawerName("Lina Saleh");
        // A second startApp runs the rest of the test from a fresh start while the login is
        // stored.
        startApp();
        selectDrawerItem(4);
        idle();
        assertTrue(shown() instanceof UserProfileFragment);
        View button = view(R.id.nass_edit_password_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        ((EditText) dialog.findViewById(R.id.dialog_current_password_edit)).setText("lina-pass-2");
        ((EditText) dialog.findViewById(R.id.dialog_first_password_edit)).setText("lina-new-pass");
        ((EditText) dialog.findViewById(R.id.dialog_second_password_edit)).setText("lina-new-pass");
        dialog.findViewById(R.id.dialog_save_btn).performClick();
        waitUntil("the password dialog closes", () -> !dialog.isShowing());
        // The new password must be saved both in preferences and in main's in-memory user.
        assertEquals("lina-new-pass", storedUser().getPassword());
        assertEquals("lina-new-pass", main.get_user().getPassword());

        // Logging out and back in with the new password shows the server accepted the change.
        selectDrawerItem(15);
        logInFromDialog("lina", "lina-new-pass");
        waitForDrawerName("Lina Saleh");
    }

    @Test
    public void companionAppGetsTheLoggedUser() {
        startApp();
        logInFromDialog("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        // CHECK false with CHAT true makes SharedActivity forward the logged user to the chat
        // companion app.
        SharedActivity shared = startShared(new Intent().putExtra("CHECK", false).putExtra("CHAT", true));
        Intent out = shadowOf(shared).getNextStartedActivity();
        assertEquals("com.quavonia.shamrachat", out.getComponent().getPackageName());
        assertEquals("sami", out.getStringExtra("SHAMRA_USERNAME"));
        assertEquals("Sami Haddad", out.getStringExtra("SHAMRA_FULLNAME"));
        assertFalse(out.getBooleanExtra("SHAMRA_SOCIAL", true));
        // The expected key is the Base64 encoding, without line breaks, of a fixed string followed
        // by the user's password.
        assertEquals(Base64.encodeToString("a1b2c3d4e5f60718sami-pass-1".getBytes(), Base64.NO_WRAP), out.getStringExtra("SHAMRA_KEY"));
        // SharedActivity finishes itself once it has forwarded the user.
        assertTrue(shared.isFinishing());
    }

    @Test
    public void companionAppGetsNoLoginFromGuest() {
        // A guest with no extras is sent to the other companion app with an empty key.
        Intent out = shadowOf(startShared(new Intent())).getNextStartedActivity();
        assertEquals("com.quavonia.bazaar", out.getComponent().getPackageName());
        assertEquals("", out.getStringExtra("SHAMRA_KEY"));

        startApp();
        logInFromDialog("sami", "sami-pass-1");
        waitForDrawerName("Sami Haddad");
        selectDrawerItem(15);
        out = shadowOf(startShared(new Intent().putExtra("CHECK", true))).getNextStartedActivity();
        // After logout a CHECK request is answered with CHECK_ACK false.
        assertFalse(out.getBooleanExtra("CHECK_ACK", true));
        out = shadowOf(startShared(new Intent())).getNextStartedActivity();
        assertEquals("", out.getStringExtra("SHAMRA_KEY"));
        // No username extra is sent when nobody is logged in.
        assertNull(out.getStringExtra("SHAMRA_USERNAME"));
    }

    @Test
    public void deviceRegisteredForPushAtLoginAndTokenRefresh() {
        // The service is created directly, so a token refresh can be triggered before any login.
        FirebaseIdService service = Robolectric.buildService(FirebaseIdService.class).create().get();
        service.onTokenRefresh();
        idle();
        // A zero device id means no device was registered for push.
        assertEquals("a guest's token is not sent", 0, ShamraUtils.getDeviceId(context()));

        startApp();
        logInFromDialog("sami", "sami-pass-1");
        waitUntil("the device id", () -> ShamraUtils.getDeviceId(context()) != 0);
        long device = ShamraUtils.getDeviceId(context());
        // Clearing the stored id makes the following wait prove the refresh registered the device
        // again and got back the same id.
        ShamraUtils.saveDeviceId(context(), 0);
        service.onTokenRefresh();
        waitUntil("the same device id again", () -> ShamraUtils.getDeviceId(context()) == device);
    }
}
