/*
 * Drives the app's people features end to end. It covers searching people and opening a public
 * profile, then reacting, calling and chatting from that profile. It covers editing the logged-in
 * user's own profile piece by piece, and turning a user into a customer account. Each test starts
 * the app, acts on views by id, and waits on conditions because results arrive asynchronously.
 * Outcomes are checked on screen, in shared preferences, and in the JSON text the shared server
 * object returns from stored(collection). The helpers assume an order: startApp, then optionally
 * logIn, then openProfileOf or openMyProfile, and only then the dialog helpers, which look views
 * up on whatever fragment is shown.
 */
package com.quavonia.shamra;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.R.id;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.dialogs.LoginDialog;
import com.quavonia.shamra.fragments.AddCustomerFragment;
import com.quavonia.shamra.nass.fragments.PublicProfileFragment;
import com.quavonia.shamra.nass.fragments.UserProfileFragment;
import com.quavonia.shamra.nass.tools.UserDataStore;
import com.quavonia.shamra.tools.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People search and public profiles, my profile, becoming an advertiser. */
public class PeopleJobsTest extends AppTest {

    /** Types a name into the people search and opens the first person found. */
    private PublicProfileFragment openProfileOf(String name) {
        // Drawer item 30 leads to the people search whose edit text and result list are used
        // below.
        tapDrawerItem(30);
        ((EditText) view(R.id.nass_search_edit)).setText(name);
        final RecyclerView list = view(R.id.recycler);
        // The adapter may still be null before the first search answer arrives, so it is checked
        // before its count is read.
        waitUntil("the people found", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // layOut forces the list to lay out its rows. Without it,
        // findViewHolderForAdapterPosition(0) could return null and the click would throw.
        layOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The wait needs both the fragment type and a visible profile layout, so callers never
        // read fields from a profile fragment whose layout is still hidden.
        waitUntil("the profile", () -> shown() instanceof PublicProfileFragment
                && view(R.id.public_profile_layout).getVisibility() == View.VISIBLE);
        return (PublicProfileFragment) shown();
    }

    private String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    private void installChatApp() {
        // The intent must be built exactly like this. Only a query for this launcher intent,
        // restricted to the chat package, resolves to the activity registered below.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.quavonia.shamrachat");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.quavonia.shamrachat";
        info.activityInfo.name = "com.quavonia.shamrachat.activities.MainActivity";
        // After this, the package manager reports an activity for the chat package, so the app
        // treats the chat app as installed.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void searchPeopleOpenProfileReactCallAndChat() {
        startApp();
        logIn("sami", "sami-pass-1");
        // Runs while logged in as sami, so the reaction below is stored with sami as the reactor.
        openProfileOf("lina");

        assertEquals("Lina Saleh", text(R.id.nass_user_fullname_tv));
        assertEquals("Eastbrook", text(R.id.nass_city_tv));
        RecyclerView careers = layOut(view(R.id.nass_work_info_recycler));
        assertEquals(1, careers.getAdapter().getItemCount());
        // The count starts at "0", so the "1" waited for below can only come from this test's tap.
        assertEquals("0", text(R.id.nass_like_tv));

        // a love is stored by the stand-in and counted on screen
        view(R.id.img_profile_love).performClick();
        waitUntil("the love", () -> text(R.id.nass_like_tv).equals("1"));
        // stored returns the collection as JSON text, so a substring match on the reactor field is
        // enough to find the new reaction.
        assertTrue(server.stored("reactions").contains("\"reactor\":\"sami\""));

        // lina shows her phone (her privacy default), not her e-mail
        assertEquals(View.GONE, view(R.id.img_user_email).getVisibility());
        // The phone button is expected to be visible here, since the e-mail button was just
        // checked to be gone.
        view(R.id.img_user_phone).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue. Each later call
        // therefore sees only activities started after this one.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0900000002", dial.getDataString());

        // without the chat app: the install prompt; with it: the chat opens on lina
        view(R.id.img_send_message).performClick();
        // No activity resolves for the chat package yet, so the tap shows a dialog instead of
        // starting anything.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // This null also proves that the dial intent taken earlier was the only queued start.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Registering the chat activity only now lets the same button be tested both without and
        // with the chat app.
        installChatApp();
        view(R.id.img_send_message).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.quavonia.shamrachat.activities.MainActivity", chat.getComponent().getClassName());
        assertEquals("lina", chat.getStringExtra("CHAT_USER"));
        // Together with CHAT_USER, this shows the chat is opened for lina and tagged with the
        // calling app's name.
        assertEquals("SHAMRA", chat.getStringExtra("APP"));
    }

    @Test
    public void guestIsAskedToLogInForReactionAndChat() {
        startApp();
        // No logIn happens here, so everything below runs as a guest. The search and the profile
        // still open without an account.
        BaseFragment profile = openProfileOf("sami");

        view(R.id.img_profile_love).performClick();
        idle();
        // snackbar is a field that BaseFragment exposes, so the test can read the message and
        // press the action directly.
        assertTrue(profile.snackbar.isShown());
        // The snackbar's text view is looked up through its support-library id, because the
        // snackbar builds its own layout.
        assertEquals(main.getString(R.string.not_logged), ((TextView) profile.snackbar.getView().findViewById(id.snackbar_text)).getText().toString());
        installChatApp();
        view(R.id.img_send_message).performClick();
        // The chat app is installed at this point, so a null here shows the guest check stops the
        // chat, not a missing app.
        assertNull(shadowOf(main).getNextStartedActivity());
        // "[]" is an empty JSON array: the guest's tap on love sent no reaction.
        assertEquals("[]", server.stored("reactions"));

        // the snackbar's action opens the log-in dialog
        profile.snackbar.getView().findViewById(id.snackbar_action).performClick();
        // Idling lets the action's click handler run and show its dialog before the type check.
        idle();
        // The action must open the app's LoginDialog, not just any dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    // ------------------------------------------------------------------ my profile

    private void openMyProfile() {
        // Drawer item 4 leads to the logged-in user's own profile.
        tapDrawerItem(4);
        // The wait needs both the profile fragment and its status layout hidden, the state the
        // following reads and dialogs start from.
        waitUntil("my profile", () -> shown() instanceof UserProfileFragment
                && view(R.id.profile_status_layout).getVisibility() == View.GONE);
    }

    private Dialog openDialog(int button) {
        view(button).performClick();
        idle();
        // If the click opened no dialog, this returns the last dialog shown earlier. A caller
        // would then act on a stale dialog, and its assertions would fail.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works for EditText fields too, since EditText is a TextView; the id is looked up inside the
     * dialog's own window.
     */
    private void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Picks a date in the picker a date field of the dialog opens. */
    private void pickDate(Dialog dialog, int field, int year, int month, int day) {
        dialog.findViewById(field).performClick();
        // The cast fails if the date field opened anything other than a DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass 1-based months, while DatePicker counts from 0. For example, pickDate(...,
        // 2019, 2, 1) sets month index 1 and is stored as "2019-02-01".
        picker.updateDate(year, month - 1, day);
        // updateDate only moves the picker. The positive button is what hands the date to the
        // dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String cardText(int recycler, int position, int id) {
        RecyclerView rv = layOut(view(recycler));
        // Throws NullPointerException if the position has no laid-out row, which layOut is there
        // to prevent for the first rows.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }


    /** Taps an image button, answers the storage permission request, and returns the picked image. */
    private void pickImage(int button, int permissionRequest) throws IOException {
        // The click makes the screen ask for storage access under its own request code, which the
        // caller passes as permissionRequest.
        view(button).performClick();
        // The permission is granted on the shadow application before the callback runs, so any
        // permission check inside the callback also sees it granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric shows no permission prompt, so the activity's result callback is called by
        // hand with a granted answer.
        main.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // With permission granted, the picker result is delivered next. The caller then waits for
        // the upload it triggers.
        returnPickedImage();
    }

    @Test
    public void viewAndEditMyProfile() throws IOException {
        startApp();
        logIn("sami", "sami-pass-1");
        openMyProfile();
        assertEquals("Sami Haddad", text(R.id.nass_user_fullname_tv));
        // The first education card is read before editing, so the later check on the same card
        // shows a real change.
        assertEquals("Computer science", cardText(R.id.nass_study_info_recycler, 0, R.id.nass_card_study_type_tv));

        // basic info with a new e-mail, which the server checks before the save
        Dialog info = openDialog(R.id.nass_edit_basic_info_btn);
        type(info, R.id.edit_first_name, "Samir");
        // A changed e-mail is checked with the server first. The save completes only after that
        // check passes, which the dialog closing below waits for.
        type(info, R.id.profile_email_edit, "samir@mail.example");
        ((Spinner) info.findViewById(R.id.profile_gender_spinner)).setSelection(1);
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        waitUntil("the saved info", () -> !info.isShowing());
        // Only the first name changed, so the full name keeps the surname: "Samir" plus "Haddad".
        assertEquals("Samir Haddad", text(R.id.nass_user_fullname_tv));
        // Spinner position 1 is shown as the female gender string, as this assertion pins down.
        assertEquals(main.getString(R.string.female), text(R.id.nass_gender_tv));
        assertEquals("samir@mail.example", text(R.id.nass_email_tv));
        assertTrue(server.stored("users").contains("\"firstName\":\"Samir\""));

        // a new career, ongoing
        Dialog career = openDialog(R.id.nass_edit_work_btn);
        type(career, R.id.nass_work_place_edt2, "City Library");
        type(career, R.id.nass_work_type_edt, "Librarian");
        pickDate(career, R.id.nass_work_start_edt, 2019, 2, 1);
        ((CheckBox) career.findViewById(R.id.nass_work_until_now_check)).setChecked(true);
        career.findViewById(R.id.nass_work_add_btn).performClick();
        // Sami starts with one career, so a count of 2 means the new one was added to the list.
        waitUntil("the new career", () -> layOut(view(R.id.nass_work_info_recycler)).getAdapter().getItemCount() == 2);
        // The start date picked as 2019, 2, 1 reaches the server as "2019-02-01", right after the
        // job name.
        assertTrue(server.stored("careers").contains("\"jobName\":\"Librarian\",\"startDate\":\"2019-02-01\""));

        // the education edited from its card
        layOut(view(R.id.nass_study_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_edit_education_btn).performClick();
        // The card's edit button opens the education dialog, which becomes the latest dialog.
        Dialog education = ShadowDialog.getLatestDialog();
        type(education, R.id.nass_study_type_edt, "Software engineering");
        education.findViewById(R.id.nass_study_add_btn).performClick();
        waitUntil("the edited education", () -> !education.isShowing());
        assertEquals("Software engineering", cardText(R.id.nass_study_info_recycler, 0, R.id.nass_card_study_type_tv));
        assertTrue(server.stored("educations").contains("Software engineering"));

        // the first career deleted after its confirmation
        String deleted = cardText(R.id.nass_work_info_recycler, 0, R.id.nass_card_career_place_tv);
        // The place text is read before the delete so it can be looked for in the server data
        // afterwards.
        layOut(view(R.id.nass_work_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_delete_career_btn).performClick();
        // The delete only happens after the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops from 2 back to 1 once the server has removed the career.
        waitUntil("the deleted career", () -> layOut(view(R.id.nass_work_info_recycler)).getAdapter().getItemCount() == 1);
        // Only the first card's place is checked, so this assumes the two careers have different
        // places.
        assertFalse(server.stored("careers").contains(deleted));

        // extra info
        Dialog extra = openDialog(R.id.nass_extra_info_edit_btn);
        type(extra, R.id.nass_arabic_name, "Sami H.");
        extra.findViewById(R.id.nass_save_btn).performClick();
        waitUntil("the extra info", () -> !extra.isShowing());
        // The saved value appears in the extra-info section of the profile, not in the dialog.
        assertEquals("Sami H.", text(R.id.extra_arabic_name_tv));

        // privacy: the phone hidden
        Dialog privacy = openDialog(R.id.nass_privacy_btn);
        ((CheckBox) privacy.findViewById(R.id.nass_phone_switch)).setChecked(false);
        // The switch was unchecked before saving, so the phone's visibility is saved as false.
        privacy.findViewById(R.id.nass_privacy_save_btn).performClick();
        waitUntil("the privacy settings", () -> !privacy.isShowing());
        // The default of true means a missing key would fail, so the app must write the false
        // value to USER_PUBLIC_DATA itself.
        assertFalse(context().getSharedPreferences("USER_PUBLIC_DATA", Context.MODE_PRIVATE).getBoolean("phoneNumber", true));
        // The same setting is also sent to the server as "phoneNumber":false.
        assertTrue(server.stored("users").contains("\"phoneNumber\":false"));

        // a new photo: uploaded, its path kept on the user and saved with it
        pickImage(R.id.profile_image_edit_btn, 5321);
        // The new image path begins with the upload folder and the user name, so matching the
        // prefix works whatever follows it.
        waitUntil("the new photo", () -> main.get_user().getImage().startsWith("/uploads/profile/img/sami-"));
        // The image path kept on the user object must equal the one saved under IMAGE in
        // USER_DATA.
        assertEquals(main.get_user().getImage(), context().getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).getString("IMAGE", ""));

        // a new cover: the sticker upload
        pickImage(R.id.nass_change_cover_img, 4528);
        // The cover is read back through UserDataStore, whose sticker path begins with the sticker
        // upload folder.
        waitUntil("the new cover", () -> new UserDataStore(context()).getSticker().startsWith("/uploads/stickers/sami-"));
    }

    @Test
    public void refusedFieldsAreNotSent() {
        startApp();
        logIn("sami", "sami-pass-1");
        openMyProfile();

        // a one-letter first name
        Dialog info = openDialog(R.id.nass_edit_basic_info_btn);
        // One letter is too short, so the dialog must refuse it locally without sending anything.
        type(info, R.id.edit_first_name, "S");
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        idle();
        // Refused input keeps the dialog open, with the error set on the field.
        assertTrue(info.isShowing());
        assertNotNull(((EditText) info.findViewById(R.id.edit_first_name)).getError());
        // The stored user still has the old first name, so nothing was sent.
        assertTrue(server.stored("users").contains("\"firstName\":\"Sami\""));

        // an e-mail the server says is taken
        type(info, R.id.edit_first_name, "Sami");
        // This address is taken, so the server's e-mail check answers with an error.
        type(info, R.id.profile_email_edit, "lina@mail.example");
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        final EditText email = info.findViewById(R.id.profile_email_edit);
        // The error arrives asynchronously from the check, hence the wait rather than a single
        // idle.
        waitUntil("the e-mail check", () -> email.getError() != null);
        assertTrue(info.isShowing());
        // The old e-mail is still stored, so a failed check blocks the save.
        assertTrue(server.stored("users").contains("\"email\":\"sami@mail.example\""));

        // a one-letter place for a career
        Dialog career = openDialog(R.id.nass_edit_work_btn);
        // A one-letter place is refused just like the one-letter first name.
        type(career, R.id.nass_work_place_edt2, "C");
        type(career, R.id.nass_work_type_edt, "Librarian");
        pickDate(career, R.id.nass_work_start_edt, 2019, 2, 1);
        ((CheckBox) career.findViewById(R.id.nass_work_until_now_check)).setChecked(true);
        career.findViewById(R.id.nass_work_add_btn).performClick();
        idle();
        assertTrue(career.isShowing());
        // The job name appears nowhere in the stored careers, so the career was not sent.
        assertFalse(server.stored("careers").contains("Librarian"));
    }

    @Test
    public void saveAfterCancellingTheEmailCheckChecksItAgain() {
        startApp();
        logIn("sami", "sami-pass-1");
        openMyProfile();

        // the wait is left with back while the new e-mail is being checked
        Dialog info = openDialog(R.id.nass_edit_basic_info_btn);
        type(info, R.id.profile_email_edit, "samir@mail.example");
        // The click starts the e-mail check and shows its progress dialog, which becomes the
        // latest dialog.
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        // Backing out of the progress dialog cancels the wait while the check is still running.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();

        // Saving again has to run the check anew and save. The dialog closing and the new e-mail
        // on screen show that it did.
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        waitUntil("the saved info", () -> !info.isShowing());
        assertEquals("samir@mail.example", text(R.id.nass_email_tv));
    }

    @Test
    public void aPhoneAddedAgainIsShown() {
        startApp();
        logIn("sami", "sami-pass-1");
        openMyProfile();

        Dialog info = openDialog(R.id.nass_edit_basic_info_btn);
        // An empty phone field removes the phone, which hides its text view on the profile.
        type(info, R.id.profile_phone_edit, "");
        info.findViewById(R.id.nass_edit_info_btn).performClick();
        waitUntil("the phone removed", () -> !info.isShowing());
        assertEquals(View.GONE, view(R.id.nass_user_phone_tv).getVisibility());

        Dialog again = openDialog(R.id.nass_edit_basic_info_btn);
        // Adding a phone back must make both its value and its title visible again, not just set
        // the text.
        type(again, R.id.profile_phone_edit, "0900000009");
        again.findViewById(R.id.nass_edit_info_btn).performClick();
        waitUntil("the phone added", () -> !again.isShowing());
        assertEquals("0900000009", text(R.id.nass_user_phone_tv));
        assertEquals(View.VISIBLE, view(R.id.nass_user_phone_tv).getVisibility());
        // The title view is checked too, since it is hidden together with the value when there is
        // no phone.
        assertEquals(View.VISIBLE, view(R.id.nass_phone_title_tv).getVisibility());
    }

    @Test
    public void entriesEditedWithoutPickingTheirPlaceAgainKeepIt() {
        startApp();
        // Lina's entries are used because both her education and her career are tied to place 4.
        logIn("lina", "lina-pass-2");
        openMyProfile();

        layOut(view(R.id.nass_study_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_edit_education_btn).performClick();
        Dialog education = ShadowDialog.getLatestDialog();
        // Only the study type changes; the place picker is never used.
        type(education, R.id.nass_study_type_edt, "Nursing care");
        education.findViewById(R.id.nass_study_add_btn).performClick();
        waitUntil("the edited education", () -> !education.isShowing());
        // The untouched place id 4 is still sent with the edited education.
        assertTrue(server.stored("educations").contains("\"placedID\":\"4\""));
        // The card's place button stays visible, which shows the entry still has a place after the
        // edit.
        assertEquals(View.VISIBLE, layOut(view(R.id.nass_study_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_card_study_place_btn).getVisibility());

        layOut(view(R.id.nass_work_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_edit_career_btn).performClick();
        Dialog career = ShadowDialog.getLatestDialog();
        type(career, R.id.nass_work_type_edt, "Head nurse");
        career.findViewById(R.id.nass_work_add_btn).performClick();
        waitUntil("the edited career", () -> !career.isShowing());
        // Same as for the education: the career keeps place 4 when only its job name is edited.
        assertTrue(server.stored("careers").contains("\"placedID\":\"4\""));
        assertEquals(View.VISIBLE, layOut(view(R.id.nass_work_info_recycler)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nass_card_career_place_btn).getVisibility());
    }

    // ------------------------------------------------------------------ advertiser

    @Test
    public void becomeAnAdvertiser() {
        startApp();
        logIn("lina", "lina-pass-2");
        openMyProfile();
        // Lina is not a customer yet, so the profile offers the button to add a customer account.
        assertEquals(View.VISIBLE, view(R.id.profile_add_customer_account_btn).getVisibility());
        view(R.id.profile_add_customer_account_btn).performClick();
        idle();
        assertTrue(shown() instanceof AddCustomerFragment);

        ((EditText) view(R.id.add_customer_side_edit)).setText("Eastbrook Clinic");
        ((EditText) view(R.id.add_customer_phone_edit)).setText("0110000002");
        ((EditText) view(R.id.add_customer_mobile_edit)).setText("0930000002");
        ((EditText) view(R.id.add_customer_email_edit)).setText("clinic@mail.example");
        // The fab sends the form, and the user is marked as a customer once the server accepts it.
        view(R.id.add_customer_fab).performClick();
        waitUntil("the customer account", () -> main.get_user().isCustomer());

        // IS_CUSTOMER defaults to false here, so this passes only if the app saved true in
        // USER_DATA.
        assertTrue(context().getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).getBoolean("IS_CUSTOMER", false));
        assertTrue(server.stored("customers").contains("\"mobileNumber\":\"0930000002\""));
        // back on the profile, which offers the customer account no more
        waitUntil("the profile", () -> shown() instanceof UserProfileFragment);
        // Once the user is a customer, the profile hides the button that adds a customer account.
        assertEquals(View.GONE, view(R.id.profile_add_customer_account_btn).getVisibility());
    }
}
