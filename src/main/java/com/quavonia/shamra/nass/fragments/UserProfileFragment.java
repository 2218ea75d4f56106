/*
 * Shows and edits the signed-in user's profile inside the parent activity: account fields, an
 * extra-info block, education and career lists, a cover sticker, a profile photo, and like and
 * score counts. A profile status number saved through ShamraUtils decides what loadData draws: 1
 * shows a progress indicator, 2 shows the full profile read from UserDataStore and SQLite, and any
 * other value shows a retry button. getPublicProfileTask sets status 1, fetches the profile, saves
 * settings, extra data, careers, educations and sticker locally, sets status 2 or 3 and redraws.
 * Dialogs opened from onClick report back through NewStudyListener, which inserts rows and
 * rebuilds lists, and SaveInfoListener, which refreshes the shown fields. List deletes go through
 * DeleteListener to deleteTask, and every network call is held in one CompositeDisposable that
 * cancel() and CancelListener clear.
 */
package com.quavonia.shamra.nass.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.PasswordDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.fragments.AddCustomerFragment;
import com.quavonia.shamra.fragments.PlaceFragment;
import com.quavonia.shamra.nass.adapter.CareerAdapter;
import com.quavonia.shamra.nass.adapter.EducationAdapter;
import com.quavonia.shamra.nass.callbacks.CareerActions;
import com.quavonia.shamra.nass.callbacks.EducationActions;
import com.quavonia.shamra.nass.callbacks.ItemActionListener;
import com.quavonia.shamra.nass.data.Career;
import com.quavonia.shamra.nass.data.Education;
import com.quavonia.shamra.nass.data.NassResponse;
import com.quavonia.shamra.nass.data.PublicProfileData;
import com.quavonia.shamra.nass.data.StickerResponse;
import com.quavonia.shamra.nass.data.UserCareers;
import com.quavonia.shamra.nass.data.UserEducations;
import com.quavonia.shamra.nass.data.UserExtraData;
import com.quavonia.shamra.nass.dialog.CareerDialog;
import com.quavonia.shamra.nass.dialog.EducationDialog;
import com.quavonia.shamra.nass.dialog.ExtraInfoDialog;
import com.quavonia.shamra.nass.dialog.PrivacyDialog;
import com.quavonia.shamra.nass.dialog.ProfileEditDialog;
import com.quavonia.shamra.nass.tools.UserDataStore;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BitmapUtils;
import com.quavonia.shamra.tools.CircleImage;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.FragmentData;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * User profile fragment
 *
 * @see android.support.v7.widget.RecyclerView
 * @see ItemActionListener
 * @see EducationAdapter
 * @see CareerAdapter
 * @see BaseFragment
 * @see PrivacyDialog
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Data members declaration
     */
    private SQLiteDatabase db;
    /**
     * Clickable icons registered with this fragment in init_events; onClick tells them apart by
     * view id, not by field.
     */
    private ImageView
            btn_edit_cover_img,
            btn_edit_basic_info,
            btn_edit_study_info,
            btn_edit_extra_info,
            btn_edit_career_info,
            btn_change_password,
            btn_retry,
            btn_pivacy;
    /**
     * Created by DeleteListener just before each delete request and dismissed in deleteTask's
     * callbacks; only the most recent dialog is referenced.
     */
    private WaitDialog waitDialog;
    /**
     * The btn_ entries here are TextViews used as clickable add buttons, shown only when their
     * section has nothing to display.
     */
    private TextView
            tv_fullname,
            tv_arabicName,
            tv_fb_account,
            tv_twitter_account,
            tv_google_account,
            tv_email,
            tv_phone,
            tv_email_title,
            tv_phone_title,
            tv_city,
            tv_birthdate,
            tv_gender,
            tv_arabicName_label,
            tv_fb_account_label,
            tv_google_account_label,
            tv_twitter_account_label,
            btn_customer_account,
            btn_fill_study,
            btn_fill_job,
            tv_likes,
            tv_score,
            btn_fill_extra;
    /**
     * Section containers; loadData shows the study, job and extra sections only when the profile
     * status is 2 and hides them otherwise.
     */
    private LinearLayout
            layout_study_info,
            layout_score,
            layout_job_info,
            layout_extra_info,
            layout_likes;
    /**
     * Round avatar that loadUserImage fills from the server and onActivityResult previews with a
     * freshly picked bitmap.
     */
    private CircleImage img_user_profile;
    /**
     * Lives inside the included layout, so init_views finds it through included_layout rather than
     * parent.
     */
    private ImageButton
            btn_edit_profile_img;
    /**
     * The two update bars are shown while an upload runs and hidden in every outcome;
     * prgrs_profile shows while the profile status is 1.
     */
    private ProgressBar
            pr_update_profile_picture,
            pr_update_cover_picture,
            prgrs_profile;
    /**
     * Overlay holding the loading bar and retry button; visible whenever the profile status is not
     * 2.
     */
    private FrameLayout
            layout_status;
    /**
     * Cover sticker image, loaded from the path saved in UserDataStore.
     */
    private ImageView img_nass_user_cover_photo;
    /**
     * Included sub-layout that holds the avatar, its edit button and its progress bar.
     */
    private View included_layout;
    /**
     * Local store for extra data, privacy settings, sticker path and the career and education
     * tables; loadData creates a new one each call, so it stays null until loadData first runs.
     */
    private UserDataStore manager;
    /**
     * Last decoded picked image, shared by the profile-photo and cover branches of
     * onActivityResult.
     */
    private Bitmap userImage = null;
    /**
     * Uri of the last picked image, overwritten by each new pick.
     */
    private Uri chosenImageUri = null;
    /**
     * Base64 JPEG of the picked profile photo that updatePhotoTask sends; the cover path uploads
     * the file itself instead.
     */
    private String encodedImage;
    /**
     * Preferences object passed to both list adapters; created in onCreateView only if still null
     * and replaced by loadData.
     */
    private UserPreferences userManager;
    /**
     * Data holders
     */
    private RecyclerView
            recycler_nass_study_info,
            recycler_nass_work_info;
    /**
     * Vertical layout managers; onCreateView sets them and loadData swaps in fresh ones each time
     * the full profile is drawn.
     */
    private LinearLayoutManager
            career_layout_manager,
            education_layout_manager;
    /**
     * Wrapper objects rebuilt by loadData from the same career and education lists it queries.
     */
    private UserCareers careers;
    private UserEducations educations;
    /**
     * Rebuilt from the database after every add and delete, and again in loadData.
     */
    private CareerAdapter
            careers_adapter;
    /**
     * Kept across view recreation; onCreateView only creates an empty one when none exists.
     */
    private EducationAdapter
            educations_adapter;
    /**
     * Two separate instances of the same class, passed to EducationDialog and CareerDialog so a
     * saved entry is written locally and the list is redrawn.
     */
    private NewStudyListener
            study_listener = new NewStudyListener(),
            career_listener = new NewStudyListener();
    /**
     * Passed to both ProfileEditDialog and ExtraInfoDialog so either one can refresh the shown
     * fields.
     */
    private SaveInfoListener on_save_listener = new SaveInfoListener();
    /**
     * Filled by loadData; an empty or null list makes the add-study button appear.
     */
    private ArrayList<Education> educations_list = new ArrayList<>();
    /**
     * Filled by loadData; an empty or null list makes the add-job button appear.
     */
    private ArrayList<Career> careers_list = new ArrayList<>();
    /**
     * One listener serves both adapters; the data_type argument picks which list it acts on.
     */
    private UserProfileFragment.DeleteListener listener = new DeleteListener();
    /**
     * Holds every pending network subscription so a single clear stops them all; created in the
     * constructor so it exists before any view code runs.
     */
    private CompositeDisposable disposable;
    /**
     * Both start at "0" and change_profile_status only overwrites them with non-empty values, so a
     * later response missing a count keeps the previous number on screen.
     */
    private String
            likes = "0",
            score = "0";
    /**
     * Reaction counts from the last successful fetch; init_fragment reuses them to skip a new
     * request when the status is already 2.
     */
    private PublicProfileData.PublicReactionsCount reactions_count;


    /**
     * Default constructor
     */
    public UserProfileFragment() {
        // Created here rather than in a lifecycle callback so cancel() and the listeners always
        // find a non-null container.
        disposable = new CompositeDisposable();
    }


    /**
     * Cancell blocked UI
     */
    private class CancelListener implements com.quavonia.shamra.callback.CancelListener {

        /**
         * Runs when the wait dialog is cancelled; clear stops every pending call in the container,
         * including profile fetches and uploads, not only the delete, and leaves the container
         * reusable for later calls.
         */
        @Override
        public void cancel() {
            if (disposable != null) {
                disposable.clear();
            }
        }

    }

    /**
     * Recycler view items delete listener
     */
    private class DeleteListener implements ItemActionListener {

        /**
         * data_type 1 deletes a career and 2 an education; any other value does nothing.
         */
        @Override
        public void delete(int position, int data_type) {
            switch (data_type) {
                case 1: {
                    Log.d("career position", "" + position);
                    Career tmp_career;
                    // Looks the entry up by adapter position so its server id can be sent.
                    tmp_career = careers_adapter.getCareer(position);
                    Log.d("career data", tmp_career.getId());
                    // Network is checked before the dialog is built, so offline users only see a
                    // toast and no request starts.
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        // Stored in the field so deleteTask's callbacks can dismiss it, and wired
                        // to CancelListener so cancelling it stops the request.
                        waitDialog = new WaitDialog(parent, new CancelListener(), parent.getResources().getString(R.string.nass_please_wait));
                        // Sends the server id; the position is passed along but the list is later
                        // rebuilt from the database rather than trimmed by index.
                        deleteTask(tmp_career.getId(), 1, position);
                    } else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    Education tmp_ed;

                    // Same flow as the career case, but the entry comes from the education
                    // adapter.
                    tmp_ed = educations_adapter.getEducation(position);
                    if (ShamraUtils.isNetworkAvailable(parent)) {
                        waitDialog = new WaitDialog(parent, new UserProfileFragment.CancelListener(), parent.getResources().getString(R.string.nass_please_wait));
                        deleteTask(tmp_ed.getId(), 2, position);
                    } else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        /**
         * Opens a PlaceFragment for the place of the tapped entry; here data_type 1 reads the
         * education adapter and 2 the career adapter, the opposite pairing to delete.
         */
        @Override
        public void move(int position, int data_type) {
            switch (data_type) {
                case 1:
                    Education tmp_education;
                    tmp_education = educations_adapter.getEducation(position);
                    try {
                        // Long.parseLong throws on a null or non-numeric place id; the catch below
                        // then only logs and no fragment opens.
                        long place_id = Long.parseLong(tmp_education.getPlacedID());
                        // Only the id and name come from the entry; every other constructor
                        // argument is a constant.
                        Place place = new Place(place_id, tmp_education.getPlaceName(), 0, 0, "", 0, 0, 0, "", "", "", "", -1, 0, 0, "");
                        PlaceFragment fragment = new PlaceFragment();

                        // The place is handed to parent paired with the new fragment before the
                        // fragment is shown.
                        parent.send_data(new FragmentData(fragment, place));
                        parent.show_fragment(fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Career tmp_career;
                    tmp_career = careers_adapter.getCareer(position);
                    try {
                        // Same parsing as the education case; a bad place id is caught and nothing
                        // opens.
                        long place_id = Long.parseLong(tmp_career.getPlacedID());
                        Place place = new Place(place_id, tmp_career.getPlaceName(), 0, 0, "", 0, 0, 0, "", "", "", "", -1, 0, 0, "");
                        PlaceFragment fragment = new PlaceFragment();

                        parent.send_data(new FragmentData(fragment, place));
                        parent.show_fragment(fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Basic info save changes
     */
    private class SaveInfoListener implements com.quavonia.shamra.callback.CancelListener {

        /**
         * Redraws the basic fields from parent's current user after a profile or extra-info dialog
         * calls back, then refreshes the extra-info block; it needs loadData to have run so
         * manager is not null.
         */
        @Override
        public void cancel() {
            if (parent.get_user() != null) {
                tv_email.setText(parent.get_user().getEmail());
                tv_fullname.setText(parent.get_user().getFirst_name() + " " +
                        parent.get_user().getLast_name());
                // getPhone must not return null; an empty string hides both phone views, anything
                // else shows them again.
                if (parent.get_user().getPhone().equals("")) {
                    tv_phone.setVisibility(View.GONE);
                    tv_phone_title.setVisibility(View.GONE);
                } else {
                    tv_phone.setText(parent.get_user().getPhone());
                    tv_phone.setVisibility(View.VISIBLE);
                    tv_phone_title.setVisibility(View.VISIBLE);
                }
                tv_city.setText(parent.get_user().getCity());
                // substring keeps the first ten characters, so a value such as 1990-05-17 12:00:00
                // shows as 1990-05-17; a shorter string throws.
                tv_birthdate.setText(parent.get_user().getBirth_date().substring(0, 10));
                // Any gender value other than "f", empty included, shows the male label.
                if (parent.get_user().getGender().equals("f")) {
                    tv_gender.setText(getResources().getString(R.string.female));
                } else {
                    tv_gender.setText(getResources().getString(R.string.male));
                }

                loadUserImage();
            }
            // Runs even when there is no user, because extra data comes from UserDataStore, not
            // from the user object.
            setUserExtraData();
        }

    }

    /**
     * Add new user education listener
     *
     * @see EducationActions
     * @see CareerActions
     */
    private class NewStudyListener implements CareerActions, EducationActions {

        /**
         * Writes the career handed back by the dialog into the local UserCareers table with the
         * current user's id, then redraws the list from that table.
         */
        @Override
        public void add_user_career(Career new_career) {
            try {
                ContentValues values = new ContentValues();
                values.put("ID", new_career.getId());
                values.put("PlaceName", new_career.getPlaceName());
                values.put("PlaceID", new_career.getPlacedID());
                values.put("JobName", new_career.getJobName());
                values.put("StartDate", new_career.getStartDate());
                values.put("StopDate", new_career.getStopDate());
                values.put("UserID", parent.get_user().getId());
                values.put("Description", new_career.getDescription());

                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed
                // insert still reaches the redraw below.
                db.insert("UserCareers", null, values);
                // A new adapter is built from a fresh query instead of notifying the old one; it
                // reuses the shared delete listener and preferences.
                careers_adapter = new CareerAdapter(manager.getCareers(db, parent.get_user().getId()), listener, getContext(), userManager);
                recycler_nass_work_info.setAdapter(careers_adapter);
                // Hides the add-job prompt because the list is expected to hold at least the new
                // row.
                btn_fill_job.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same local insert as careers, but into UserEducations with SpecialityName in place of
         * JobName.
         */
        @Override
        public void add_user_education(Education new_ed) {
            try {
                ContentValues values = new ContentValues();
                values.put("ID", new_ed.getId());
                values.put("PlaceName", new_ed.getPlaceName());
                values.put("PlaceID", new_ed.getPlacedID());
                values.put("SpecialityName", new_ed.getSpecialityName());
                values.put("StartDate", new_ed.getStartDate());
                values.put("StopDate", new_ed.getStopDate());
                values.put("UserID", parent.get_user().getId());
                values.put("Description", new_ed.getDescription());

                db.insert("UserEducations", null, values);
                // Unlike the career path, the existing adapter is reused and only its data is
                // replaced.
                educations_adapter.replaceEducations(manager.getEducations(db, parent.get_user().getId()));
                btn_fill_study.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void edit_user_career(Career new_career) {

        }

        @Override
        public void edit_user_education(Education new_ed) {

        }
    }


    /**
     * Delete user Career
     *
     * @param _db SQLiteDatabase(Writable) object
     * @param ID  String WebService career Id
     */
    private void deleteCareerFromDB(SQLiteDatabase _db, String ID) {
        // Deletes by server id through a handle opened by DatabaseManager; every row whose ID
        // matches is removed.
        SQLiteDatabase t_db = DatabaseManager.openDatabase(getContext());
        t_db.delete("UserCareers", "ID=?", new String[]{String.valueOf(ID)});
    }

    /**
     * Delete user Education
     *
     * @param _db SQLiteDatabase(Writable) object
     * @param ID  String WebService education Id
     */
    private void deleteEducationFromDB(SQLiteDatabase _db, String ID) {
        // Same as deleteCareerFromDB, for the UserEducations table.
        SQLiteDatabase t_db = DatabaseManager.openDatabase(getContext());
        t_db.delete("UserEducations", "ID=?", new String[]{String.valueOf(ID)});
    }

    /**
     * Web service call to delete user Career/Education
     *
     * @param ID         String WebService Career/Education id
     * @param _data_type int data type value representation(Career/Education)
     * @param position   int position of deleted item on recyclerView
     */
    private void deleteTask(final String ID, final int _data_type, final int position) {
        // Builds an authenticated service from the current user and the protocol chosen by
        // ShamraUtils.
        ShamraApi api_service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        final Observable<NassResponse> call;

        call = api_service.deleteUserEducation(ID);

        // Type 1 uses the career delete call and any other type the education call; only the
        // subscribed Observable sends a request.
        final Observable<NassResponse> task_call = (_data_type == 1) ? api_service.deleteUserCareer(ID) : call;

        // The request runs on the io scheduler and callbacks return on the main thread so they may
        // touch views; adding it to the container lets cancel stop it.
        disposable.add(task_call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<NassResponse>(parent) {
            @Override
            public void onFailed(int error_code) {
                Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.nass_delete_error),
                        Toast.LENGTH_SHORT)
                        .show();
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(NassResponse response) {
                // An education result; status code "0" means the server deleted it, and
                // getStatus_code must not be null.
                if (_data_type == 2) {
                    if (response != null) {
                        if (response.getStatus_code().equals("0")) {
                            // The local row is removed only after the server confirms, so the list
                            // never drops an entry the server still holds.
                            deleteEducationFromDB(db, ID);
                            // Rebuilds the adapter from the database so the list matches the table
                            // after the delete.
                            educations_adapter = new EducationAdapter(manager.getEducations(db, parent.get_user().getId()), listener, getContext(), userManager);
                            recycler_nass_study_info.setAdapter(educations_adapter);
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getResources().getString(R.string.nass_delete_error),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    } else {
                        // A null education response shows the connection toast, while a null
                        // career response below shows the delete-error toast.
                        Toast.makeText(getContext(),
                                getContext().getResources().getString(R.string.failed_to_connect),
                                Toast.LENGTH_LONG)
                                .show();
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                } else if (_data_type == 1) {
                    if (response != null) {
                        if (response.getStatus_code().equals("0")) {
                            // Career counterpart of the education branch: delete locally only on
                            // status "0", then rebuild the list from the table.
                            deleteCareerFromDB(db, ID);
                            careers_adapter = new CareerAdapter(manager.getCareers(db, parent.get_user().getId()), listener, getContext(), userManager);
                            recycler_nass_work_info.setAdapter(careers_adapter);
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.cancel();
                            }
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getResources().getString(R.string.nass_delete_error),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(),
                                getContext().getResources().getString(R.string.nass_delete_error),
                                Toast.LENGTH_SHORT)
                                .show();
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }
            }
        }));
    }

    /**
     * Web service call to get user public profile
     */
    private void getPublicProfileTask() {
        // Fetches the public profile for the current username with the same authenticated service
        // setup as deleteTask.
        ShamraApi api_service = ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        final Observable<PublicProfileData> call = api_service.getPublicProfile(parent.get_user().getUsername());

        // Status 1 is saved and drawn before subscribing so the loading overlay is visible while
        // the request runs.
        ShamraUtils.saveProfileStatus(parent.getApplicationContext(), 1);
        change_profile_status();
        disposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<PublicProfileData>(parent) {
            @Override
            public void onFailed(int error_code) {
                // Status 3 makes loadData fall into its last branch, which shows the retry button.
                ShamraUtils.saveProfileStatus(parent.getApplicationContext(), 3);
                change_profile_status();
            }

            @Override
            public void onSuccess(PublicProfileData response) {
                if (response != null) {
                    // Opens the shared handle for the saves and closes it after them; the redraw
                    // that follows reopens it in loadData.
                    db = DatabaseManager.openDatabase(parent);
                    // A local store shadows the field here; loadData later creates a new field
                    // instance that reads what was saved.
                    UserDataStore manager = new UserDataStore(parent.getApplicationContext());
                    manager.savePrivacySettings(response.getSettings());
                    manager.saveExtraData(response.getData());
                    manager.saveCareers(db, response.getCareer_list(), parent.get_user().getId());
                    manager.saveEducations(db, response.getEducation_list(), parent.get_user().getId());
                    // getData must not be null, because the sticker path is read from it.
                    manager.saveSticker(response.getData().getStickerFile());
                    DatabaseManager.closeDatabase(db);

                    // Status 2 is saved before the redraw so loadData takes its full-profile
                    // branch.
                    ShamraUtils.saveProfileStatus(parent.getApplicationContext(), 2);
                    // Cached so init_fragment can redraw counts without another request.
                    reactions_count = response.getReactions_count();
                    change_profile_status(response.getData(), response.getReactions_count());
                } else {
                    ShamraUtils.saveProfileStatus(parent.getApplicationContext(), 3);
                    change_profile_status();
                }
            }
        }));
    }

    /**
     * Load user profile image
     */
    private void loadUserImage() {
        // The URL is plain concatenation of the protocol, a fixed host and the user's image path,
        // with no separator added; a null callback is passed.
        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext()) + "portal.example" + parent.get_user().getImage(), img_user_profile, null);
    }

    /**
     * Load user sticker
     */
    private void loadUserSticker() {
        String url;
        // Reads the sticker path saved by getPublicProfileTask or updateCovreTask; it is joined to
        // the host the same way as the profile image.
        url = manager.getSticker();
        ShamraUtils.loadImageCallback(ShamraUtils.getProtocol(parent.getApplicationContext()) + "portal.example" + url, img_nass_user_cover_photo, null);
    }

    /**
     * Fill user extra data (Arabic name, Facebook, Twitter and Google accounts)
     */
    private void setUserExtraData() {
        // Each of the four fields is shown with its label only when non-null and non-empty,
        // otherwise both are hidden; getExtraData must not return null.
        if (manager.getExtraData().getArName() != null && !manager.getExtraData().getArName().equals("")) {
            tv_arabicName.setText(manager.getExtraData().getArName());
            tv_arabicName.setVisibility(View.VISIBLE);
            tv_arabicName_label.setVisibility(View.VISIBLE);
        } else {
            tv_arabicName_label.setVisibility(View.GONE);
            tv_arabicName.setVisibility(View.GONE);
        }

        if (manager.getExtraData().getFacebookAccount() != null && !manager.getExtraData().getFacebookAccount().equals("")) {
            // Linkify marks web-address text as links; taps are also handled by the click listener
            // below.
            SpannableString fb = new SpannableString(manager.getExtraData().getFacebookAccount());
            Linkify.addLinks(fb, Linkify.WEB_URLS);
            tv_fb_account.setText(fb);
            // The listener reads the account again at tap time, so it opens the value stored then,
            // not necessarily the one displayed.
            tv_fb_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShamraUtils.openWebPage(manager.getExtraData().getFacebookAccount(),
                            parent);
                }
            });
            tv_fb_account_label.setVisibility(View.VISIBLE);
            tv_fb_account.setVisibility(View.VISIBLE);
        } else {
            tv_fb_account_label.setVisibility(View.GONE);
            tv_fb_account.setVisibility(View.GONE);
        }

        if (manager.getExtraData().getTwitterAccount() != null && !manager.getExtraData().getTwitterAccount().equals("")) {
            // Same pattern as Facebook, reusing the variable name fb for the Twitter value.
            SpannableString fb = new SpannableString(manager.getExtraData().getTwitterAccount());
            Linkify.addLinks(fb, Linkify.WEB_URLS);
            tv_twitter_account.setText(fb);
            tv_twitter_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShamraUtils.openWebPage(manager.getExtraData().getTwitterAccount(),
                            parent);
                }
            });
            tv_twitter_account_label.setVisibility(View.VISIBLE);
            tv_twitter_account.setVisibility(View.VISIBLE);
        } else {
            tv_twitter_account_label.setVisibility(View.GONE);
            tv_twitter_account.setVisibility(View.GONE);
        }
        if (manager.getExtraData().getGoogleAccount() != null && !manager.getExtraData().getGoogleAccount().equals("")) {
            // Same pattern as Facebook for the Google account.
            SpannableString fb = new SpannableString(manager.getExtraData().getGoogleAccount());
            Linkify.addLinks(fb, Linkify.WEB_URLS);
            tv_google_account.setText(fb);
            tv_google_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShamraUtils.openWebPage(manager.getExtraData().getGoogleAccount(),
                            parent);
                }
            });
            tv_google_account_label.setVisibility(View.VISIBLE);
            tv_google_account.setVisibility(View.VISIBLE);
        } else {
            tv_google_account_label.setVisibility(View.GONE);
            tv_google_account.setVisibility(View.GONE);
        }
        // The add-extra button appears only when all four values are hidden; for example, with
        // only a Twitter account set, it stays hidden.
        if (tv_arabicName.getVisibility() == View.GONE
                && tv_fb_account.getVisibility() == View.GONE
                && tv_twitter_account.getVisibility() == View.GONE
                && tv_google_account.getVisibility() == View.GONE) {
            btn_fill_extra.setVisibility(View.VISIBLE);
        } else {
            btn_fill_extra.setVisibility(View.GONE);
        }
    }

    /**
     * Upload a new user cover photo (sticker)
     *
     * @param file File of the chosen image
     */
    private void updateCovreTask(File file) {
        // Uploads the picked cover file as a multipart request; the server replies with the new
        // sticker path.
        ShamraApi service =
                ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);

        RequestBody file_body = RequestBody.create(MediaType.parse("image/*"), file);

        // The form field is named "data" and keeps the file's own name.
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("data", file.getName(), file_body);

        final Observable<StickerResponse> call = service.updateUserSticker(file1);
        // Shown before subscribing; every outcome below hides it again.
        pr_update_cover_picture.setVisibility(View.VISIBLE);
        disposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<StickerResponse>(parent) {
            @Override
            public void onFailed(int error_code) {
                pr_update_cover_picture.setVisibility(View.GONE);
                // Reloading the saved sticker replaces the unsent preview that onActivityResult
                // put in the view.
                loadUserSticker();
                Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(StickerResponse response) {
                if (response != null) {
                    // Success needs status "success" and a non-null path; getStatus must not be
                    // null.
                    if (response.getStatus().equals("success") && response.getPath() != null) {
                        // The new path is saved first so loadUserSticker, which reads the store,
                        // shows the uploaded image.
                        UserDataStore manager = new UserDataStore(parent.getApplicationContext());
                        manager.saveSticker(response.getPath());
                        loadUserSticker();
                        pr_update_cover_picture.setVisibility(View.GONE);
                    } else {
                        pr_update_cover_picture.setVisibility(View.GONE);
                        loadUserSticker();
                        Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.nass_upload_sticker_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pr_update_cover_picture.setVisibility(View.GONE);
                    loadUserSticker();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Upload a new user profile photo
     *
     * @param encoded String encoded bitmap using Base64
     */
    private void updatePhotoTask(String encoded) {
        // Sends the Base64 photo in a form map under the key "data"; a non-empty reply is taken as
        // the new image path.
        ShamraApi service =
                ApiClient.getAuthenticatedRetrofit(parent.get_user(), ShamraUtils.getProtocol(parent)).create(ShamraApi.class);

        java.util.Map<String, String> map = new HashMap<String, String>();
        map.put("data", encoded);

        final Observable<String> call = service.setUserPhoto(map);
        pr_update_profile_picture.setVisibility(View.VISIBLE);
        disposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<String>(parent) {
            @Override
            public void onFailed(int error_code) {
                // 400 shows the update-failed message, 500 and every other code show the
                // connection message; each branch hides the bar and reloads the saved image.
                if (error_code == 400) {
                    pr_update_profile_picture.setVisibility(View.GONE);
                    loadUserImage();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_update_photo), Toast.LENGTH_SHORT).show();
                } else if (error_code == 500) {
                    pr_update_profile_picture.setVisibility(View.GONE);
                    loadUserImage();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                } else {
                    pr_update_profile_picture.setVisibility(View.GONE);
                    loadUserImage();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String response) {
                // The returned path is stored on the user, persisted through UserPreferences, and
                // MainActivity reloads its own copy; parent must be a MainActivity for this cast.
                if (response != null && !response.equals("")) {
                    pr_update_profile_picture.setVisibility(View.GONE);
                    UserPreferences preferences = new UserPreferences(parent.getApplicationContext());
                    parent.get_user().setImage(response);
                    preferences.saveUser(parent.get_user());
                    ((MainActivity) parent).loadUserImage();
                } else {
                    // An empty reply counts as failure and puts the saved server image back over
                    // the preview.
                    pr_update_profile_picture.setVisibility(View.GONE);
                    loadUserImage();
                }
            }
        }));
    }


    /**
     * Cancel background tasks
     */
    @Override
    public void cancel() {
        // Clears this fragment's pending calls after BaseFragment's own cancel work.
        super.cancel();
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Catch new profile cover image
     */
    public void catchProfileCover() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,
                12312);
    }

    /**
     * Catch new profile photo
     */
    public void catchProfileLogo() {
        // Same picker as the cover, but request code 12345 routes the result to the profile-photo
        // branch.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,
                12345);
    }


    /**
     * Check profile changes
     */
    public void change_profile_status() {
        // Redraws from saved state; any exception, such as views not yet found, is only logged.
        try {
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check profile changes
     */
    public void change_profile_status(UserExtraData data, PublicProfileData.PublicReactionsCount reactions) {
        try {
            // Counts are overwritten only by non-null, non-empty values, so an empty love count
            // leaves the previous number in likes.
            if (reactions != null && reactions.getLove() != null && !reactions.getLove().equals("")) {
                likes = reactions.getLove();
            }
            if (data != null && data.getScore() != null && !data.getScore().equals("")) {
                score = data.getScore();
            }
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update UserObject from MainActivity
     *
     * @param _user User represents current user data
     */
    @Override
    public void change_user(User _user) {

    }

    /**
     * Init events here
     */
    @Override
    public void init_events() {
        // Every target view must already be found by init_views, or this throws a
        // NullPointerException.
        btn_edit_basic_info.setOnClickListener(this);
        btn_edit_study_info.setOnClickListener(this);
        btn_edit_profile_img.setOnClickListener(this);
        btn_edit_extra_info.setOnClickListener(this);
        btn_edit_career_info.setOnClickListener(this);
        btn_customer_account.setOnClickListener(this);
        btn_fill_study.setOnClickListener(this);
        btn_fill_job.setOnClickListener(this);
        btn_fill_extra.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        btn_edit_cover_img.setOnClickListener(this);
        btn_pivacy.setOnClickListener(this);
        btn_change_password.setOnClickListener(this);
    }

    @Override
    public void init_fragment(Bundle sendedData) {
        // Fills account fields, draws from the saved status, then either redraws with cached
        // counts when status is 2 and counts exist, or sets status 1 and fetches; on a fresh
        // instance reactions_count is null, so it always fetches.
        load_basic_data();
        loadData();
        if (ShamraUtils.getProfileStatus(parent) == 2 && manager != null && manager.getExtraData() != null && reactions_count != null) {
            change_profile_status(manager.getExtraData(), reactions_count);
        } else {
            ShamraUtils.saveProfileStatus(parent, 1);
            getPublicProfileTask();
        }
    }

    @Override
    public void init_views() {
        // Views are looked up through parent, not this fragment's view, so they resolve only once
        // the inflated layout is in parent's hierarchy.
        super.init_views();
        /*Initialize included layout*/
        included_layout = parent.findViewById(R.id.inc);
        // The avatar edit button, avatar and its progress bar live inside the included layout and
        // are looked up there.
        btn_edit_profile_img = (ImageButton) included_layout.findViewById(R.id.profile_image_edit_btn);
        btn_edit_cover_img = (ImageView) parent.findViewById(R.id.nass_change_cover_img);
        pr_update_profile_picture = (ProgressBar) included_layout.findViewById(R.id.profile_picture_update_prgrs);
        pr_update_cover_picture = (ProgressBar) parent.findViewById(R.id.profile_cover_update_prgrs);
        btn_edit_basic_info = (ImageView) parent.findViewById(R.id.nass_edit_basic_info_btn);
        btn_change_password = (ImageView) parent.findViewById(R.id.nass_edit_password_btn);
        btn_edit_study_info = (ImageView) parent.findViewById(R.id.nass_edit_study_btn);
        btn_edit_extra_info = (ImageView) parent.findViewById(R.id.nass_extra_info_edit_btn);
        btn_edit_career_info = (ImageView) parent.findViewById(R.id.nass_edit_work_btn);
        btn_fill_study = (TextView) parent.findViewById(R.id.public_profile_add_study_btn);
        btn_fill_job = (TextView) parent.findViewById(R.id.public_profile_add_job_btn);
        btn_fill_extra = (TextView) parent.findViewById(R.id.public_profile_add_extra_btn);
        img_nass_user_cover_photo = (ImageView) parent.findViewById(R.id.nass_user_cover_photo);
        img_user_profile = (CircleImage) included_layout.findViewById(R.id.profile_image);
        tv_fullname = (TextView) parent.findViewById(R.id.nass_user_fullname_tv);
        tv_email = (TextView) parent.findViewById(R.id.nass_email_tv);
        tv_email_title = (TextView) parent.findViewById(R.id.nass_email_title_tv);
        tv_phone = (TextView) parent.findViewById(R.id.nass_user_phone_tv);
        tv_phone_title = (TextView) parent.findViewById(R.id.nass_phone_title_tv);
        btn_customer_account = (TextView) parent.findViewById(R.id.profile_add_customer_account_btn);
        tv_city = (TextView) parent.findViewById(R.id.nass_city_tv);
        tv_birthdate = (TextView) parent.findViewById(R.id.nass_birthdate_tv);
        tv_gender = (TextView) parent.findViewById(R.id.nass_gender_tv);
        layout_study_info = (LinearLayout) parent.findViewById(R.id.study_info_layout);
        layout_job_info = (LinearLayout) parent.findViewById(R.id.work_info_layout);
        layout_extra_info = (LinearLayout) parent.findViewById(R.id.basic_extra_info_layout);
        layout_likes = (LinearLayout) parent.findViewById(R.id.loves_layout);
        layout_score = (LinearLayout) parent.findViewById(R.id.score_layout);
        layout_status = (FrameLayout) parent.findViewById(R.id.profile_status_layout);

        /**
         * Arabic extra Data included
         */
        tv_arabicName = (TextView) parent.findViewById(R.id.extra_arabic_name_tv);
        tv_fb_account = (TextView) parent.findViewById(R.id.extra_fb_account_tv);
        tv_google_account = (TextView) parent.findViewById(R.id.extra_google_account_tv);
        tv_twitter_account = (TextView) parent.findViewById(R.id.extra_twitter_account_tv);

        // Labels are toggled together with their value views in setUserExtraData.
        tv_arabicName_label = (TextView) parent.findViewById(R.id.arabic_name_label_tv);
        tv_fb_account_label = (TextView) parent.findViewById(R.id.fb_account_label_tv);
        tv_google_account_label = (TextView) parent.findViewById(R.id.google_account_label_tv);
        tv_twitter_account_label = (TextView) parent.findViewById(R.id.twitter_account_label_tv);

        // Retry button and progress bar share the status overlay; loadData shows one or the other
        // by status.
        btn_retry = (ImageView) parent.findViewById(R.id.profile_retry_btn);
        prgrs_profile = (ProgressBar) parent.findViewById(R.id.profile_prgrs);
        btn_pivacy = (ImageView) parent.findViewById(R.id.nass_privacy_btn);

        // Filled from the likes and score fields when status is 2.
        tv_likes = (TextView) parent.findViewById(R.id.profile_like_tv);
        tv_score = (TextView) parent.findViewById(R.id.profile_score_tv);
    }

    /**
     * load user data
     */
    public void loadData() {
        // A new store and database handle are taken on every call, replacing the previous ones.
        manager = new UserDataStore(getContext());
        db = DatabaseManager.openDatabase(getContext());

        if (parent.get_user() != null) {
            // Status 2 draws the full profile, 1 the loading overlay, and any other value, 3
            // included, the retry overlay.
            int profile_status = ShamraUtils.getProfileStatus(parent.getApplicationContext());
            if (profile_status == 2) {
                layout_status.setVisibility(View.GONE);
                layout_study_info.setVisibility(View.VISIBLE);
                layout_job_info.setVisibility(View.VISIBLE);
                layout_extra_info.setVisibility(View.VISIBLE);
                /**
                 * load User sticker
                 */
                loadUserSticker();
                /**
                 * load User Extra data
                 */
                setUserExtraData();

                /**
                 * Set recycler lyout manager
                 */
                education_layout_manager = new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false);
                // Fresh layout managers are attached each time, replacing those set in
                // onCreateView.
                career_layout_manager = new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false);

                recycler_nass_study_info.setLayoutManager(education_layout_manager);
                recycler_nass_work_info.setLayoutManager(career_layout_manager);

                // Replaces the preferences object passed to both adapters.
                userManager = new UserPreferences(getActivity());
                /**
                 * Show user careers and educations
                 */
                careers_list = manager.getCareers(db, parent.get_user().getId());
                // careers_list and educations_list drive the empty-state buttons and the wrapper
                // objects below.
                educations_list = manager.getEducations(db, parent.get_user().getId());

                // The adapter gets its own second query, so its list and careers_list are separate
                // objects.
                careers_adapter = new CareerAdapter(manager.getCareers(db, parent.get_user().getId()), listener, getActivity(), userManager);
                recycler_nass_work_info.setAdapter(careers_adapter);
                // The add-job prompt shows when the list is null or empty.
                if (!(careers_list != null && careers_list.size() != 0)) {
                    btn_fill_job.setVisibility(View.VISIBLE);
                } else {
                    btn_fill_job.setVisibility(View.GONE);
                }

                // Same as careers: a separate query feeds the adapter.
                educations_adapter = new EducationAdapter(manager.getEducations(db, parent.get_user().getId()), listener, getActivity(), userManager);
                recycler_nass_study_info.setAdapter(educations_adapter);
                // The add-study prompt shows when the list is null or empty.
                if (!(educations_list != null && educations_list.size() != 0)) {
                    btn_fill_study.setVisibility(View.VISIBLE);
                } else {
                    btn_fill_study.setVisibility(View.GONE);
                }

                educations = new UserEducations(educations_list);
                careers = new UserCareers(careers_list);
                btn_pivacy.setVisibility(View.VISIBLE);
                btn_edit_cover_img.setVisibility(View.VISIBLE);
                layout_score.setVisibility(View.VISIBLE);
                layout_likes.setVisibility(View.VISIBLE);
                // Shows "0" until a fetch supplies non-empty counts.
                tv_score.setText(score);
                tv_likes.setText(likes);
            } else if (profile_status == 1) {
                layout_status.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.GONE);
                prgrs_profile.setVisibility(View.VISIBLE);
                layout_study_info.setVisibility(View.GONE);
                layout_job_info.setVisibility(View.GONE);
                layout_extra_info.setVisibility(View.GONE);
                btn_pivacy.setVisibility(View.GONE);
                btn_edit_cover_img.setVisibility(View.GONE);
            } else {
                // Error state for every other status: retry visible, progress hidden, sections
                // hidden.
                layout_status.setVisibility(View.VISIBLE);
                btn_retry.setVisibility(View.VISIBLE);
                prgrs_profile.setVisibility(View.GONE);
                layout_study_info.setVisibility(View.GONE);
                layout_job_info.setVisibility(View.GONE);
                layout_extra_info.setVisibility(View.GONE);
                btn_pivacy.setVisibility(View.GONE);
                btn_edit_cover_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load basic user data
     */
    public void load_basic_data() {
        if (parent.get_user() != null) {
            // The password button appears only when the user's pass_change flag is "on"; onClick
            // checks the same flag again.
            if (parent.get_user().getPass_change() != null && parent.get_user().getPass_change().equals("on")) {
                btn_change_password.setVisibility(View.VISIBLE);
            } else {
                btn_change_password.setVisibility(View.GONE);
            }
            // Email and its title are hidden when the email is null or empty.
            if (parent.get_user().getEmail() != null && !parent.get_user().getEmail().equals("")) {
                tv_email.setVisibility(View.VISIBLE);
                tv_email_title.setVisibility(View.VISIBLE);
                tv_email.setText(parent.get_user().getEmail());
            } else {
                tv_email.setVisibility(View.GONE);
                tv_email_title.setVisibility(View.GONE);
            }
            tv_fullname.setText(parent.get_user().getFirst_name() + " " +
                    parent.get_user().getLast_name());
            // getPhone must not be null; a non-empty phone sets the text but leaves visibility
            // unchanged.
            if (parent.get_user().getPhone().equals("")) {
                tv_phone.setVisibility(View.GONE);
                tv_phone_title.setVisibility(View.GONE);
            } else {
                tv_phone.setText(parent.get_user().getPhone());
            }
            tv_city.setText(parent.get_user().getCity());
            // Takes the first ten characters, as SaveInfoListener does; a shorter string throws.
            tv_birthdate.setText(parent.get_user().getBirth_date().substring(0, 10));
            if (parent.get_user().getGender().equals("f")) {
                tv_gender.setText(getResources().getString(R.string.female));
            } else {
                tv_gender.setText(getResources().getString(R.string.male));
            }

            loadUserImage();
            // Customers do not see the add-customer button.
            if(parent.get_user().isCustomer()){
                btn_customer_account.setVisibility(View.GONE);
            }else{
                btn_customer_account.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the image picked for the profile photo or the cover photo.
     *
     * @param requestCode request code passed to startActivityForResult()
     * @param resultCode  result code returned by the picker
     * @param data        Intent holding the chosen image Uri
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12345 handles a new profile photo and 12312 a new cover; a cancelled pick changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12345) {

            if (resultCode == Activity.RESULT_OK) {
                chosenImageUri = data.getData();
                try {
                    // Re-parsing the Uri's string form yields an equal Uri for the steps below.
                    chosenImageUri = Uri.parse(chosenImageUri.toString());
                    // First decodes from the file path through BitmapUtils; if that returns null,
                    // MediaStore decodes the content Uri instead.
                    userImage =
                            BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, chosenImageUri));

                    if (userImage == null) {
                        userImage = MediaStore.Images.Media.
                                getBitmap(parent.getContentResolver(), chosenImageUri);
                        Log.e("EXIFUtils", "Failed");
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 50 into memory; Base64.DEFAULT output includes line breaks.
                    userImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] imgByte = baos.toByteArray();
                    encodedImage = Base64.encodeToString(imgByte, Base64.DEFAULT);

                    ContentResolver cR = parent.getContentResolver();
                    // The MIME type comes from the content resolver; a null type makes the equals
                    // check below throw, which lands in the generic catch.
                    String type = cR.getType(chosenImageUri);

                    // The file size is read from the OpenableColumns.SIZE column of the first row;
                    // a null cursor also ends in the generic catch.
                    Cursor returnCursor = parent.getContentResolver().query(chosenImageUri, null, null, null, null);
                    long size;
                    try {
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        size = returnCursor.getLong(sizeIndex);
                    } finally {
                        returnCursor.close();
                    }

                    Log.e("TYPE", type);
                    Log.e("SIZE", size + "");
                    Log.e("DIMENTION", userImage.getWidth() + " x " + userImage.getHeight());


                    // Checks run in order: MIME type gif, png or jpeg, then width and height
                    // between 128 and 3500 of the decoded bitmap, then file size, then network.
                    if (type.equals("image/gif") || type.equals("image/png") || type.equals("image/jpeg")) {
                        if (userImage.getHeight() >= 128 && userImage.getHeight() <= 3500 && userImage.getWidth() >= 128 && userImage.getWidth() <= 3500) {
                            // Size in MiB minus 5 must be below 1e-8: 5,242,880 bytes gives
                            // exactly 0 and passes, while 5,242,881 bytes gives about 9.5e-7 and
                            // is rejected.
                            if ((size / (1024.0 * 1024.0)) - 5.0 < 10e-9) {
                                if (ShamraUtils.isNetworkAvailable(parent)) {
                                    // The picked bitmap is previewed before the upload; failure
                                    // paths reload the saved server image over it.
                                    img_user_profile.setImageBitmap(userImage);
                                    updatePhotoTask(encodedImage);
                                } else {
                                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(parent.getApplicationContext(),
                                        parent.getResources().getString(R.string.large_image_prefix) + " " + 5 + " " + parent.getResources().getString(R.string.mega), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(parent.getApplicationContext(),
                                    parent.getResources().getString(R.string.image_dimensions_prefix) + " " + 128 + "x" + 128 + " " + parent.getResources().getString(R.string.and) + " " + 3500 + "x" + 3500 + " " + parent.getResources().getString(R.string.pixel), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_mime_types), Toast.LENGTH_LONG).show();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 12312) {
            // Same decoding and checks as the profile-photo branch, but the upload sends the
            // original file.
            if (resultCode == Activity.RESULT_OK) {
                chosenImageUri = data.getData();

                try {
                    chosenImageUri = Uri.parse(chosenImageUri.toString());
                    userImage =
                            BitmapUtils.decodeSampledBitmap(ShamraUtils.getRealPathFromUri(parent, chosenImageUri));

                    if (userImage == null) {
                        userImage = MediaStore.Images.Media.
                                getBitmap(parent.getContentResolver(), chosenImageUri);
                        Log.e("EXIFUtils", "Failed");
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    userImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                    ContentResolver cR = parent.getContentResolver();
                    String type = cR.getType(chosenImageUri);

                    Cursor returnCursor = parent.getContentResolver().query(chosenImageUri, null, null, null, null);
                    long size;
                    try {
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        size = returnCursor.getLong(sizeIndex);
                    } finally {
                        returnCursor.close();
                    }


                    if (type.equals("image/gif") || type.equals("image/png") || type.equals("image/jpeg")) {
                        if (userImage.getHeight() >= 128 && userImage.getHeight() <= 3500 && userImage.getWidth() >= 128 && userImage.getWidth() <= 3500) {
                            if ((size / (1024.0 * 1024.0)) - 5.0 < 10e-9) {
                                if (ShamraUtils.isNetworkAvailable(parent)) {
                                    img_nass_user_cover_photo.setImageBitmap(userImage);
                                    // Resolves the file path again; a null path makes new File
                                    // throw, which the generic catch handles.
                                    String path = ShamraUtils.getRealPathFromUri(parent, chosenImageUri);
                                    updateCovreTask(new File(path));
                                } else {
                                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(parent.getApplicationContext(),
                                        parent.getResources().getString(R.string.large_image_prefix) + " " + 5 + " " + parent.getResources().getString(R.string.mega), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(parent.getApplicationContext(),
                                    parent.getResources().getString(R.string.image_dimensions_prefix) + " " + 128 + "x" + 128 + " " + parent.getResources().getString(R.string.and) + " " + 3500 + "x" + 3500 + " " + parent.getResources().getString(R.string.pixel), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.image_mime_types), Toast.LENGTH_LONG).show();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(parent.getApplicationContext(), getResources().getString(R.string.failed_to_connect), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * handle user clicks
     */
    @Override
    public void onClick(View v) {
        // Routes each registered view by its id to a picker, a dialog, a fragment or a retry.
        switch (v.getId()) {
            case R.id.nass_change_cover_img:
                // The cover picker opens only when checkPermission returns true; otherwise this
                // tap opens nothing.
                if (ShamraUtils.checkPermission(parent, Manifest.permission.READ_EXTERNAL_STORAGE, 4528)) {
                    catchProfileCover();
                }
                break;
            case R.id.nass_edit_basic_info_btn:
                // The save listener refreshes basic fields when the dialog calls back.
                ProfileEditDialog dialog = new ProfileEditDialog(parent, on_save_listener);
                dialog.show();
                break;
            case R.id.nass_edit_password_btn:
                // Guards the password dialog with the same flag that controls the button's
                // visibility.
                if (parent.get_user().getPass_change() != null && parent.get_user().getPass_change().equals("on")) {
                    PasswordDialog pass_dialog = new PasswordDialog(parent, parent.get_user());
                    pass_dialog.show();
                }
                break;
            case R.id.nass_edit_study_btn:
                // study_listener receives the new education and writes it to the local table.
                EducationDialog ed_dialog = new EducationDialog(parent, study_listener, 5);
                ed_dialog.show();
                break;
            case R.id.nass_extra_info_edit_btn:
                // Both the edit icon and the add-extra prompt open this same dialog with the same
                // save listener.
                ExtraInfoDialog extra_dialog = new ExtraInfoDialog(parent, on_save_listener);
                extra_dialog.show();
                break;
            case R.id.nass_privacy_btn:
                PrivacyDialog privacyDialog = new PrivacyDialog(parent);
                privacyDialog.show();
                break;
            case R.id.nass_edit_work_btn:
                // career_listener receives the new career and writes it to the local table.
                CareerDialog dialog1 = new CareerDialog(parent, career_listener, 6);
                dialog1.show();
                break;
            case R.id.public_profile_add_extra_btn:
                ExtraInfoDialog c_dialog = new ExtraInfoDialog(parent, on_save_listener);
                c_dialog.show();
                break;
            // The add-job prompt opens the same dialog as the edit icon.
            case R.id.public_profile_add_job_btn:
                CareerDialog cr_dialog = new CareerDialog(parent, career_listener, 6);
                cr_dialog.show();
                break;
            // The add-study prompt opens the same dialog as the edit icon.
            case R.id.public_profile_add_study_btn:
                EducationDialog ce_dialog = new EducationDialog(parent, study_listener, 5);
                ce_dialog.show();
                break;

            case R.id.profile_add_customer_account_btn:
                // Opens the customer sign-up screen through parent.
                AddCustomerFragment fragment = new AddCustomerFragment();
                parent.show_fragment(fragment);
                break;

            case R.id.profile_image_edit_btn:
                // The profile-photo picker opens only when checkPermission returns true.
                if (ShamraUtils.checkPermission(parent, Manifest.permission.READ_EXTERNAL_STORAGE, 5321)) {
                    catchProfileLogo();
                }
                break;
            case R.id.profile_retry_btn:
                // getPublicProfileTask already saves status 1 and redraws; the loadData after it
                // draws the same loading state again.
                getPublicProfileTask();
                loadData();
                break;
        }
    }

    /**
     * Create objects here
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the profile layout and finds the two lists here; other views are found later
        // through parent.
        View view = inflater.inflate(R.layout.nass_activity_user_profile, container, false);
        recycler_nass_study_info = (RecyclerView) view.findViewById(R.id.nass_study_info_recycler);
        recycler_nass_work_info = (RecyclerView) view.findViewById(R.id.nass_work_info_recycler);

        // Vertical managers give the lists a usable layout before loadData replaces them.
        career_layout_manager = new LinearLayoutManager(parent);
        education_layout_manager = new LinearLayoutManager(parent);

        career_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);
        education_layout_manager.setOrientation(LinearLayoutManager.VERTICAL);

        recycler_nass_study_info.setLayoutManager(education_layout_manager);
        recycler_nass_work_info.setLayoutManager(career_layout_manager);

        // Created only when null, so preferences survive view recreation.
        if (userManager == null) {
            userManager = new UserPreferences(parent);
        }

        // Empty adapters are created only on first use; a recreated view reattaches the existing
        // adapters and their data.
        if (educations_adapter == null) {
            educations_adapter = new EducationAdapter(new ArrayList<Education>(), listener, parent, userManager);
        }

        if (careers_adapter == null) {
            careers_adapter = new CareerAdapter(new ArrayList<Career>(), listener, parent, userManager);
        }

        // Attaching adapters here keeps each list bound even before any profile data is drawn.
        recycler_nass_work_info.setAdapter(careers_adapter);
        recycler_nass_study_info.setAdapter(educations_adapter);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back button on MainActivity
     *
     * @return true
     */

    @Override
    public boolean on_back_pressed() {
        return true;
    }

}
