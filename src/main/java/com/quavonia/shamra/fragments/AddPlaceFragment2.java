/*
 * Second step of a place form: it collects phone and mobile numbers, an email, and facebook,
 * twitter and website links, validates them, and submits a LocalPlace. That place combines these
 * fields with the location, name, types, hours and holidays that earlier steps deliver through
 * onReceive. The int type selects the mode: 1 calls addPlace, 2 calls editPlace with the received
 * place's id, and any other value updates the local database row, calls addPlace and deletes the
 * row on success. Numbers live in DialNumber lists kept parallel to lists of each row's more
 * button, and NewPlaceListener rebuilds them and also receives PhoneDialog results. While a
 * received place is being changed (type not 1), fields and number lists that differ from it are
 * highlighted. Requests run on an io thread with callbacks on the main thread, and one
 * CompositeDisposable tracks them and is cleared on cancel.
 */
package com.quavonia.shamra.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.maps.model.LatLng;
import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.callback.PhoneListener;
import com.quavonia.shamra.data.AddPlaceResult;
import com.quavonia.shamra.data.Day;
import com.quavonia.shamra.data.DialNumber;
import com.quavonia.shamra.data.Holidays;
import com.quavonia.shamra.data.LocalPlace;
import com.quavonia.shamra.data.NewPlace;
import com.quavonia.shamra.data.Time;
import com.quavonia.shamra.data.Times;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.PhoneDialog;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.BundleHolder;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ElementAddListener;
import com.quavonia.shamra.tools.ElementRemoveListener;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks and focus for its own views, and implements BroadcastListener, whose two
 * onReceive overloads fill the fields that are read when the form is rebuilt and submitted.
 */
public class AddPlaceFragment2 extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, BroadcastListener
{
    /**
     * The last PhoneDialog opened. Kind 1 is created with the phone numbers and kind 2 with the
     * mobile numbers, and both report back to listener.
     */
    private PhoneDialog phone_dialog;

    private FloatingActionButton fab_add;

    /**
     * Each validator is bound to its EditText in init_events. Its start_checking sets status to 4
     * for non-empty text that fails the format test, and to 3 otherwise.
     */
    private EmailValidator email_validator;
    private FacebookValidator facebook_validator;
    private TwitterValidator twitter_validator;
    private WebsiteValidator website_validator;

    private EditText edit_email;
    private EditText edit_facebook;
    private EditText edit_twitter;
    private EditText edit_website;

    private TextView tv_phones;
    private TextView tv_mobiles;

    private LinearLayout layout_phones;
    private LinearLayout layout_mobiles;
    private LinearLayout layout_facebook;
    private LinearLayout layout_twitter;

    /**
     * phones and phones_more_btns are parallel: index i in both belongs to the same number row, so
     * every add and remove changes both at the same index.
     */
    private ArrayList<DialNumber> phones;
    private List<ImageView> phones_more_btns;

    /**
     * The same parallel pairing, for mobiles and their rows' buttons.
     */
    private ArrayList<DialNumber> mobiles;
    private List<ImageView> mobiles_more_btns;

    /**
     * Passed to every row that ShamraUtils.addRemovableElement creates: add opens a PhoneDialog,
     * and remove deletes the row's entry by its DialNumber id.
     */
    private ElementAddListener phone_onAddListener;
    private ElementRemoveListener phone_onRemoveListener;

    private ElementAddListener mobile_onAddListener;
    private ElementRemoveListener mobile_onRemoveListener;

    /**
     * The single NewPlaceListener that receives numbers from PhoneDialog and the load helpers and
     * clears disposable on cancel. It is created in the constructor so it exists before any
     * dialog.
     */
    private NewPlaceListener listener;
    /**
     * Holds the pending upload. sendPlaceTask clears it before adding a new one, so at most one
     * request is tracked at a time.
     */
    private CompositeDisposable disposable;

    /**
     * Values delivered by the earlier step through onReceive and copied unchanged into the
     * LocalPlace built on submit. Any that never arrived stay null, or 0 for city_id.
     */
    private LatLng location;
    private String place_name;
    private String place_address;
    private String place_description;
    private ArrayList<Integer> type_ids;
    private String multiple_types;
    private ArrayList<Day> holidays_list;

    /**
     * Opening and closing times, both taken from one Times object.
     */
    private Time from;
    private Time to;

    private WaitDialog wait_dialog;

    /**
     * Refreshed from parent in init_fragment and by change_user. Its id keys every local database
     * write.
     */
    private User user;
    /**
     * Reassigned by each local database operation, which opens the database, writes and closes it
     * again.
     */
    private SQLiteDatabase db;

    private long city_id;
    private String city_name;

    /**
     * Place received for changing. It is the baseline that fields and number lists are compared
     * against, and its id goes with edits.
     */
    private LocalPlace place;
    /**
     * Mode, defaulting to 1 and overwritten by onReceive(Bundle). 1 adds, 2 edits on the server,
     * and other values take the local database path in sendPlaceTask.
     */
    private int type = 1;

    /**
     * Counts onResume calls. While it is zero, load_data fills the form from place; after that it
     * rebuilds from the numbers already entered.
     */
    private int hits = 0;

    /**
     * Creates the lists, listener and disposable up front so they are never null when the load
     * helpers, dialogs and cancel use them.
     */
    public AddPlaceFragment2()
    {
        phones = new ArrayList<>();
        phones_more_btns = new ArrayList<>();

        mobiles = new ArrayList<>();
        mobiles_more_btns = new ArrayList<>();

        listener = new NewPlaceListener();
        disposable = new CompositeDisposable();
    }

    /**
     * Besides the base cancel, disposes any pending upload so its callbacks no longer run.
     */
    @Override
    public void cancel()
    {
        super.cancel();
        if (disposable != null)
            disposable.clear();
    }

    @Override
    public void change_user(User user)
    {
        this.user = user;
    }

    /**
     * Acts only while a received place is being changed. It keeps layout_mobiles transparent while
     * ShamraUtils.sameStringLists finds the entered mobiles equal to place.getMobiles(), and tints
     * it green once they differ.
     */
    private void check_mobiles_tv()
    {
        if (type != 1 && place != null)
        {
            if (ShamraUtils.sameStringLists(getNumbers(mobiles), place.getMobiles()))
                layout_mobiles.setBackgroundColor(Color.TRANSPARENT);
            else
                layout_mobiles.setBackgroundColor(parent.getResources().getColor(R.color.main_green_light));
        }
    }

    /**
     * Refreshes both number highlights. onClick calls it just before submitting.
     */
    private void check_phone_mobile_tvs()
    {
        check_phones_tv();
        check_mobiles_tv();
    }

    /**
     * The same comparison as check_mobiles_tv, for the phone list and layout_phones.
     */
    private void check_phones_tv()
    {
        if (type != 1 && place != null)
        {
            if (ShamraUtils.sameStringLists(getNumbers(phones), place.getPhones()))
                layout_phones.setBackgroundColor(Color.TRANSPARENT);
            else
                layout_phones.setBackgroundColor(parent.getResources().getColor(R.color.main_green_light));
        }
    }

    /**
     * Returns the largest id in the list, or 0 when it is empty, so the first number gets id 1.
     * New ids are max + 1 (ids 1, 2 and 5 give 6), so ids stay unique in a list, which the
     * removers rely on.
     */
    private long getMaxID(List<DialNumber> list)
    {
        long max = 0;
        for (DialNumber phone : list)
            max = phone.getId() > max ? phone.getId() : max;

        return max;
    }

    /**
     * Returns plain number strings in list order, used by PhoneDialog, by the comparison with the
     * received place and by the submitted LocalPlace.
     */
    private ArrayList<String> getNumbers(List<DialNumber> phones)
    {
        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 0; i < phones.size(); i++)
            numbers.add(phones.get(i).getNumber());

        return numbers;
    }

    /**
     * Makes both placeholders open the matching PhoneDialog on click or focus. It also creates the
     * four validators and the add/remove listeners that every number row receives.
     */
    @Override
    public void init_events()
    {
        fab_add.setOnClickListener(this);

        tv_phones.setOnClickListener(this);

        tv_mobiles.setOnClickListener(this);

        tv_phones.setOnFocusChangeListener(this);
        tv_mobiles.setOnFocusChangeListener(this);

        email_validator = new EmailValidator(edit_email);
        facebook_validator = new FacebookValidator(edit_facebook, layout_facebook);
        twitter_validator = new TwitterValidator(edit_twitter, layout_twitter);
        website_validator = new WebsiteValidator(edit_website);

        phone_onAddListener = new ElementAddListener()
        {
            @Override
            public void add()
            {
                // A row's add button opens the same kind 1 dialog as the phone placeholder, with
                // the current phone numbers.
                phone_dialog = new PhoneDialog(parent, 1, listener, getNumbers(phones));
                phone_dialog.show();
            }
        };

        phone_onRemoveListener = new ElementRemoveListener()
        {
            @Override
            public void remove(long id)
            {
                // Finds the entry by id and removes it from both parallel lists at the same index.
                // It returns after the first match, since ids are unique.
                for (int i = 0; i < phones.size(); i++)
                    if (phones.get(i).getId() == id)
                    {
                        phones.remove(i);
                        phones_more_btns.remove(i);

                        // With no rows left, the layout hides and the placeholder returns.
                        // Otherwise the more button moves to the new last row, because only the
                        // last row shows it.
                        if (phones_more_btns.size() == 0)
                        {
                            layout_phones.setVisibility(View.GONE);
                            tv_phones.setVisibility(View.VISIBLE);
                        } else
                            phones_more_btns.get(phones_more_btns.size() - 1).setVisibility(View.VISIBLE);

                        // After a removal the list may equal the received place's numbers again,
                        // so the highlight is recomputed.
                        check_phones_tv();
                        return;
                    }
            }
        };

        mobile_onAddListener = new ElementAddListener()
        {
            @Override
            public void add()
            {
                phone_dialog = new PhoneDialog(parent, 2, listener, getNumbers(mobiles));
                phone_dialog.show();
            }
        };

        mobile_onRemoveListener = new ElementRemoveListener()
        {
            @Override
            public void remove(long id)
            {
                // Mirrors the phone remover, using mobiles, mobiles_more_btns, layout_mobiles and
                // tv_mobiles.
                for (int i = 0; i < mobiles.size(); i++)
                    if (mobiles.get(i).getId() == id)
                    {
                        mobiles.remove(i);
                        mobiles_more_btns.remove(i);

                        if (mobiles_more_btns.size() == 0)
                        {
                            layout_mobiles.setVisibility(View.GONE);
                            tv_mobiles.setVisibility(View.VISIBLE);
                        } else
                            mobiles_more_btns.get(mobiles_more_btns.size() - 1).setVisibility(View.VISIBLE);

                        check_mobiles_tv();
                        return;
                    }
            }
        };
    }

    /**
     * Rebuilds the number rows in the current views. A received place with type not 1 goes through
     * load_data, and type 1 re-adds the entered numbers through load_existing_data. Any other type
     * without a received place leaves the lists untouched.
     */
    @Override
    public void init_fragment(Bundle savedInstanceState)
    {
        // Read on each initialisation, so later submits and local writes use the parent's current
        // user and database.
        user = parent.get_user();
        db = parent.get_database();

        if (type != 1 && place != null)
            load_data();
        else if (type == 1)
            load_existing_data();
    }

    @Override
    public void init_views()
    {
        // Views are looked up through parent rather than through the fragment's own root view.
        super.init_views();

        fab_add = parent.findViewById(R.id.add_place2_add_btn);

        edit_email = parent.findViewById(R.id.add_place_email_edit);
        edit_website = parent.findViewById(R.id.add_place_website_edit);
        edit_facebook = parent.findViewById(R.id.add_place_facebook_edit);
        edit_twitter = parent.findViewById(R.id.add_place_twitter_edit);

        tv_phones = parent.findViewById(R.id.add_place_phones_tv);
        tv_mobiles = parent.findViewById(R.id.add_place_mobiles_tv);

        layout_phones = parent.findViewById(R.id.add_place_phones_layout);
        layout_mobiles = parent.findViewById(R.id.add_place_mobiles_layout);
        layout_facebook = parent.findViewById(R.id.add_place_facebook_layout);
        layout_twitter = parent.findViewById(R.id.add_place_twitter_layout);
    }

    @Override
    public void onClick(View v)
    {
        String email;
        String facebook;
        String twitter;
        String website;

        switch (v.getId())
        {
            case R.id.add_place2_add_btn:
                // These trimmed values go into the LocalPlace; each validator checks its own copy
                // of the text.
                email = edit_email.getText().toString().trim();
                facebook = edit_facebook.getText().toString().trim();
                twitter = edit_twitter.getText().toString().trim();
                website = edit_website.getText().toString().trim();

                check_phone_mobile_tvs();

                // A check runs only for validators whose is_checked is false, so a field never
                // checked while typing is still validated before the verdict below.
                if (!email_validator.is_checked())
                    email_validator.check();

                if (!facebook_validator.is_checked())
                    facebook_validator.check();

                if (!twitter_validator.is_checked())
                    twitter_validator.check();

                if (!website_validator.is_checked())
                    website_validator.check();

                // Built before the verdict so the online and offline paths share it; numbers go in
                // as plain strings.
                LocalPlace new_place = new LocalPlace(location, place_name, place_address, city_id, city_name, type_ids,
                        multiple_types, from, to, holidays_list, place_description, getNumbers(phones), getNumbers(mobiles),
                        email, facebook, twitter, website);

                // Only a change to a received place carries its id; otherwise the id is left as
                // LocalPlace sets it.
                if (type != 1 && place != null)
                    new_place.setId(place.getId());

                // The place is sent only if all four validators pass; otherwise focus moves to the
                // first failing field.
                if (email_validator.is_valid() && facebook_validator.is_valid() &&
                        twitter_validator.is_valid() && website_validator.is_valid() && website_validator.is_valid())
                {
                    // With a network, every mode is sent to the server through sendPlaceTask.
                    if (ShamraUtils.isNetworkAvailable(parent))
                        sendPlaceTask(new_place, type);
                    else
                    {
                        // Without a connection only new and locally stored places can be saved offline
                        if (type == 1 || type == 3)
                            show_offline_option(new_place, type);
                        else
                            Toast.makeText(parent.getApplicationContext(), parent.getResources().getString(R.string.no_connection),
                                    Toast.LENGTH_SHORT).show();
                    }
                } else
                    show_first_error();

                break;

            // Tapping a placeholder opens the same dialog kind as its rows' add button: 1 for
            // phones, 2 for mobiles.
            case R.id.add_place_phones_tv:
                phone_dialog = new PhoneDialog(parent, 1, listener, getNumbers(phones));
                phone_dialog.show();

                break;

            case R.id.add_place_mobiles_tv:
                phone_dialog = new PhoneDialog(parent, 2, listener, getNumbers(mobiles));
                phone_dialog.show();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_add_place2, container, false);
    }

    /**
     * Focus reaching a placeholder, for example through keyboard navigation, opens its dialog just
     * as a click does.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            switch (v.getId())
            {
                case R.id.add_place_phones_tv:
                    phone_dialog = new PhoneDialog(parent, 1, listener, getNumbers(phones));
                    phone_dialog.show();

                    break;

                case R.id.add_place_mobiles_tv:
                    phone_dialog = new PhoneDialog(parent, 2, listener, getNumbers(mobiles));
                    phone_dialog.show();

                    break;
            }

            // Moving focus to the email field lets a placeholder gain focus and fire again later.
            // This runs for any view that gains focus, though only the two placeholders register
            // this listener.
            edit_email.requestFocus();
        }
    }

    /**
     * Copies the earlier step's values by key. A missing CITY_ID or TYPE reads as 0, and missing
     * strings or lists read as null.
     */
    @Override
    public void onReceive(Bundle data)
    {
        city_id = data.getLong("CITY_ID");
        place_name = data.getString("PLACE_NAME");
        place_address = data.getString("PLACE_ADDRESS");
        place_description = data.getString("PLACE_DESCRIPTION");
        type_ids = data.getIntegerArrayList("TYPES");
        multiple_types = data.getString("MULTIPLE_TYPES");
        city_name = data.getString("CITY_NAME");
        // TYPE replaces the default 1 and drives init_fragment, the validators' highlighting and
        // sendPlaceTask.
        type = data.getInt("TYPE");
    }

    /**
     * Dispatches on runtime class: LatLng, Times, Holidays and LocalPlace each fill their own
     * fields, and any other object is ignored.
     */
    @Override
    public void onReceive(Object data)
    {
        if (data instanceof LatLng)
            location = (LatLng) data;
        else if (data instanceof Times)
        {
            from = ((Times) data).getOpening();
            to = ((Times) data).getClosing();
        } else if (data instanceof Holidays)
            holidays_list = ((Holidays) data).getList();
        else if (data instanceof LocalPlace)
            place = (LocalPlace) data;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Counted after the base call; load_data reads the count to tell a first pass from later
        // ones.
        hits++;
    }

    @Override
    public boolean on_back_pressed()
    {
        // Returns true for every back press, with no state change here.
        return true;
    }

    /**
     * Refills the form for a change to the received place. On the first pass (hits 0), text and
     * numbers come from place. Later passes re-add the numbers already in the lists, so each gets
     * a new row in the current layout.
     */
    private void load_data()
    {
        // Act as a plain add while the number lists are rebuilt, so no highlighting happens midway
        int temp = type;
        type = 1;

        Log.e("ADD_PLACE2", "Loading data");

        // Text fields are set only on the first pass, so later passes keep whatever the fields
        // already hold.
        if (hits == 0)
        {
            edit_email.setText(place.getEmail());
            edit_facebook.setText(place.getFacebook());
            edit_twitter.setText(place.getTwitter());
            edit_website.setText(place.getWebsite());
        }

        // A snapshot is taken before clearing because add_phone appends to phones. After the
        // clear, ids restart at 1 in list order, so earlier ids 2 and 4 become 1 and 2.
        ArrayList<DialNumber> moved_phone_list = new ArrayList<>();
        if (phones != null)
            for (int z = 0; z < phones.size(); z++)
                moved_phone_list.add(phones.get(z));

        phones_more_btns.clear();
        phones.clear();

        // Both sources go through add_phone, which creates a row and its more button for each
        // number.
        if (hits == 0)
            for (String phone : place.getPhones())
                listener.add_phone(phone);
        else
            for (DialNumber phone : moved_phone_list)
                listener.add_phone(phone.getNumber());

        ArrayList<DialNumber> moved_mobile_list = new ArrayList<>();
        if (mobiles != null)
            for (int z = 0; z < mobiles.size(); z++)
                moved_mobile_list.add(mobiles.get(z));

        mobiles_more_btns.clear();
        mobiles.clear();

        if (hits == 0)
            for (String mobile : place.getMobiles())
                listener.add_mobile(mobile);
        else
            for (DialNumber mobile : moved_mobile_list)
                listener.add_mobile(mobile.getNumber());

        // The mode is restored, and only now does the comparison run, once, over the complete
        // lists.
        type = temp;
        if (type != 1 && place != null)
            check_phone_mobile_tvs();
    }

    /**
     * For adds: re-adds the numbers already entered so their rows exist in the current layout,
     * with ids reassigned from 1 in list order. Type is 1 here, so no highlighting runs.
     */
    private void load_existing_data()
    {
        phones_more_btns.clear();
        mobiles_more_btns.clear();

        ArrayList<DialNumber> moved_phone_list = new ArrayList<>();
        if (phones != null)
            for (int z = 0; z < phones.size(); z++)
                moved_phone_list.add(phones.get(z));

        phones_more_btns.clear();
        phones.clear();

        for (DialNumber phone : moved_phone_list)
            listener.add_phone(phone.getNumber());

        ArrayList<DialNumber> moved_mobile_list = new ArrayList<>();
        if (mobiles != null)
            for (int z = 0; z < mobiles.size(); z++)
                moved_mobile_list.add(mobiles.get(z));

        mobiles_more_btns.clear();
        mobiles.clear();

        for (DialNumber mobile : moved_mobile_list)
            listener.add_mobile(mobile.getNumber());
    }

    /**
     * The place parameter is the form being submitted. this.place is the received original, whose
     * id the edit call uses.
     */
    private void sendPlaceTask(final LocalPlace place, final int type)
    {
        // Converted to the API's NewPlace; the LocalPlace itself is what the database path writes.
        NewPlace new_place = ShamraUtils.toNewPlace(place);

        String server = ShamraUtils.getProtocol(parent);

        // Built on each submit from the parent's current user and ShamraUtils.getProtocol, so a
        // changed user or protocol applies to the next request.
        ShamraApi add_place = ApiClient.getAuthenticatedRetrofit(parent.get_user(), server).create(ShamraApi.class);

        Observable<AddPlaceResult> call = null;
        if (type == 1)
            call = add_place.addPlace(new_place);
        else if (type == 2)
            call = add_place.editPlace(new_place, this.place.getId());
        else
        {
            // Any type other than 1 and 2 first writes the submitted values into the local row
            // under the user's id, then posts them as a new place.
            db = DatabaseManager.openDatabase(parent);
            ShamraDatabaseUtils.updateLocalPlace(db, place, user.getId());
            DatabaseManager.closeDatabase(db);

            call = add_place.addPlace(new_place);
        }

        // Drops any earlier request so only this one can reach the callbacks below.
        disposable.clear();

        // The add wait text is used only for type 1. The dialog receives listener, whose cancel
        // clears disposable.
        wait_dialog = new WaitDialog(parent, listener, type == 1 ?
                parent.getResources().getString(R.string.add_place_wait) :
                parent.getResources().getString(R.string.edit_place_wait));
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // toasts and dialogs below can be shown.
        disposable.add(
                call
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new ApiSubscriber<AddPlaceResult>(parent)
                                {
                                    // Every failure code gets the same add-error toast, edits
                                    // included, and the wait dialog closes if it is showing.
                                    @Override
                                    public void onFailed(int code)
                                    {
                                        Toast.makeText(parent.getApplicationContext(),
                                                parent.getResources().getString(R.string.place_add_error),
                                                Toast.LENGTH_SHORT).show();

                                        if (wait_dialog != null && wait_dialog.isShowing())
                                            wait_dialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(AddPlaceResult response)
                                    {
                                        if (response != null)
                                        {
                                            if (wait_dialog != null && wait_dialog.isShowing())
                                                wait_dialog.dismiss();

                                            // Only the exact status text success counts. Any other
                                            // status shows the edit error for type 2 and the add
                                            // error otherwise, leaving any local row in place.
                                            if (response.getStatus().equals("success"))
                                            {
                                                // For types other than 1 and 2, the local row is
                                                // deleted only after the server accepts the place,
                                                // so a rejected upload keeps the stored copy.
                                                if (type == 3)
                                                {
                                                    db = DatabaseManager.openDatabase(parent);
                                                    ShamraDatabaseUtils.deleteLocalPlace(db, place.getId());
                                                    DatabaseManager.closeDatabase(db);
                                                }

                                                // New and locally stored places take the id the server
                                                // returned and edits reuse the loaded place's id. With
                                                // no loaded place, no dialog is shown for an edit.
                                                if (type == 1 || type == 3)
                                                    show_images_option(response.getPlaceID(), null, type);
                                                else if (AddPlaceFragment2.this.place != null)
                                                    show_images_option(AddPlaceFragment2.this.place.getId(), null, type);

                                                // Types 2 and 3 clear the stack right after showing
                                                // the images dialog, while adds leave that to the
                                                // dialog's buttons.
                                                if (type == 2)
                                                    parent.clearStack(false);
                                                else if (type == 3)
                                                    parent.clearStack(false);
                                            } else
                                                Toast.makeText(parent.getApplicationContext(),
                                                        type == 2 ?
                                                                parent.getResources().getString(R.string.place_edit_error) :
                                                                parent.getResources().getString(R.string.place_add_error),
                                                        Toast.LENGTH_SHORT).show();
                                        } else
                                        {
                                            // A null response is treated like a failure: error
                                            // toast, then the wait dialog closes.
                                            Toast.makeText(parent.getApplicationContext(),
                                                    parent.getResources().getString(R.string.place_add_error),
                                                    Toast.LENGTH_SHORT).show();

                                            if (wait_dialog != null && wait_dialog.isShowing())
                                                wait_dialog.dismiss();
                                        }
                                    }
                                }
                        )
        );
    }

    /**
     * Focuses the first invalid field, checked in the order email, facebook, twitter, website, and
     * does nothing when all are valid.
     */
    private void show_first_error()
    {
        if (!email_validator.is_valid())
            edit_email.requestFocus();
        else if (!facebook_validator.is_valid())
            edit_facebook.requestFocus();
        else if (!twitter_validator.is_valid())
            edit_twitter.requestFocus();
        else if (!website_validator.is_valid())
            edit_website.requestFocus();
    }

    /**
     * Asks whether to add photos. Yes opens PlacePhotosFragment with PLACE_ID and LOGO_PATH, and
     * both callers pass a null logo; no clears the stack with true. Only type 1 gets the added
     * message, and the dialog cannot be cancelled by back or an outside touch.
     */
    private void show_images_option(final long place_id, final String logo, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);

        String message = (type == 1 ?
                parent.getResources().getString(R.string.place_added) :
                parent.getResources().getString(R.string.place_edited));

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        PlacePhotosFragment fragment = new PlacePhotosFragment();

                        BundleHolder data = new BundleHolder(fragment);
                        data.getBundle().putLong("PLACE_ID", place_id);
                        data.getBundle().putString("LOGO_PATH", logo);

                        parent.send_data(data);
                        parent.show_fragment2(fragment, true);
                    }
                })
                .setNegativeButton(parent.getResources().getText(R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        parent.clearStack(true);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        // The message view is looked up after show, once the dialog's content exists, so the
        // Arabic font can be applied to it.
        TextView message_view = alert.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, message_view);
    }

    /**
     * Offers to keep the place in the local database: type 1 inserts a row and type 3 updates one,
     * both under the current user's id. Only type 1 gets the save question; others get the edit
     * one.
     */
    private void show_offline_option(final LocalPlace new_place, final int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent);

        String message;
        if (type == 1)
            message = parent.getResources().getString(R.string.save_locally_question);
        else
            message = parent.getResources().getString(R.string.edit_locally_question);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(parent.getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        db = DatabaseManager.openDatabase(parent);

                        boolean success = false;

                        // Any other type leaves success false and shows the failure toast; onClick
                        // offers this dialog only for types 1 and 3.
                        if (type == 1)
                            success = ShamraDatabaseUtils.insertLocalPlace(db, new_place, user.getId());
                        else if (type == 3)
                            success = ShamraDatabaseUtils.updateLocalPlace(db, new_place, user.getId());

                        // The database is closed before the result toasts, whatever the outcome.
                        DatabaseManager.closeDatabase(db);

                        if (success)
                            Toast.makeText(parent.getApplicationContext(),
                                    (type == 1 ?
                                            parent.getResources().getString(R.string.place_added_locally) :
                                            parent.getResources().getString(R.string.place_edited_locally)),
                                    Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(parent.getApplicationContext(),
                                    (type == 1 ?
                                            parent.getResources().getString(R.string.place_added_locally_failed) :
                                            parent.getResources().getString(R.string.place_edit_locally_failed)),
                                    Toast.LENGTH_LONG).show();

                        // The stack is cleared after a failed write too, so the form is left
                        // either way; only the no button keeps it open.
                        parent.clearStack(false);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(parent.getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

        TextView message_view = alert.findViewById(android.R.id.message);
        ShamraUtils.applyArabicFont(parent, message_view);
    }

    /**
     * Validates the email field. After each change, while a received place is being changed, it
     * greys the text when it equals place.getEmail() and turns it green otherwise.
     */
    private class EmailValidator extends BaseInputValidator
    {
        public EmailValidator(EditText edit)
        {
            super(edit, true);
        }

        @Override
        public void after_change()
        {
            if (type != 1 && place != null)
            {
                if (edit.getText().toString().trim().equals(place.getEmail()))
                    edit.setTextColor(parent.getResources().getColor(R.color.dark_gray));
                else
                    edit.setTextColor(parent.getResources().getColor(R.color.main_green));
            }
        }

        @Override
        public void on_focus()
        {
        }

        @Override
        public void start_checking()
        {
            // Empty input passes; non-empty input must satisfy ShamraUtils.isValidEmail. Failing
            // sets status 4, an error message and the error background on the field itself.
            if (last_checked.length() > 0 && !ShamraUtils.isValidEmail(last_checked))
            {
                status = 4;

                edit.setError(parent.getResources().getString(R.string.invalid_email), null);
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.error_edit_bg);
            } else
            {
                status = 3;

                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking()
        {
        }
    }

    /**
     * Checks the facebook field with ShamraUtils.isValidUrl and compares it to
     * place.getFacebook(). Unlike the email check, it paints its background on the surrounding
     * layout rather than on the field.
     */
    private class FacebookValidator extends BaseInputValidator
    {
        private LinearLayout layout;

        public FacebookValidator(EditText edit, LinearLayout layout)
        {
            super(edit, true);
            this.layout = layout;
        }

        @Override
        public void after_change()
        {
            if (type != 1 && place != null)
            {
                if (edit.getText().toString().trim().equals(place.getFacebook()))
                    edit.setTextColor(parent.getResources().getColor(R.color.dark_gray));
                else
                    edit.setTextColor(parent.getResources().getColor(R.color.main_green));
            }
        }

        @Override
        public void on_focus()
        {
        }

        @Override
        public void start_checking()
        {
            // Empty input passes, as for email. A non-empty value failing the URL test marks the
            // layout, while the error message stays on the field.
            if (last_checked.length() > 0 && !ShamraUtils.isValidUrl(last_checked))
            {
                status = 4;

                edit.setError(parent.getResources().getString(R.string.invalid_url), null);
                ShamraUtils.setBackgroundRes(parent, layout, R.drawable.error_edit_bg);
            } else
            {
                status = 3;

                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, layout, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking()
        {
        }
    }

    /**
     * Behaves like FacebookValidator, except that it compares the field to place.getTwitter().
     */
    private class TwitterValidator extends BaseInputValidator
    {
        private LinearLayout layout;

        public TwitterValidator(EditText edit, LinearLayout layout)
        {
            super(edit, true);
            this.layout = layout;
        }

        @Override
        public void after_change()
        {
            if (type != 1 && place != null)
            {
                if (edit.getText().toString().trim().equals(place.getTwitter()))
                    edit.setTextColor(parent.getResources().getColor(R.color.dark_gray));
                else
                    edit.setTextColor(parent.getResources().getColor(R.color.main_green));
            }
        }

        @Override
        public void on_focus()
        {
        }

        @Override
        public void start_checking()
        {
            if (last_checked.length() > 0 && !ShamraUtils.isValidUrl(last_checked))
            {
                status = 4;

                edit.setError(parent.getResources().getString(R.string.invalid_url), null);
                ShamraUtils.setBackgroundRes(parent, layout, R.drawable.error_edit_bg);
            } else
            {
                status = 3;

                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, layout, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking()
        {
        }
    }

    /**
     * Applies the same URL check as FacebookValidator but compares to place.getWebsite() and
     * paints the field itself, as EmailValidator does.
     */
    private class WebsiteValidator extends BaseInputValidator
    {
        public WebsiteValidator(EditText edit)
        {
            super(edit, true);
        }

        @Override
        public void after_change()
        {
            if (type != 1 && place != null)
            {
                if (edit.getText().toString().trim().equals(place.getWebsite()))
                    edit.setTextColor(parent.getResources().getColor(R.color.dark_gray));
                else
                    edit.setTextColor(parent.getResources().getColor(R.color.main_green));
            }
        }

        @Override
        public void on_focus()
        {
        }

        @Override
        public void start_checking()
        {
            if (last_checked.length() > 0 && !ShamraUtils.isValidUrl(last_checked))
            {
                status = 4;

                edit.setError(parent.getResources().getString(R.string.invalid_url), null);
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.error_edit_bg);
            } else
            {
                status = 3;

                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking()
        {
        }
    }

    /**
     * Adds numbers that come from PhoneDialog and the load helpers, and clears disposable when a
     * waiting request is cancelled.
     */
    private class NewPlaceListener implements CancelListener, PhoneListener
    {
        @Override
        public void add_mobile(String number)
        {
            // The new id is one above the current maximum, so with ids 1 and 3 left the next is 4.
            long id = getMaxID(mobiles) + 1;
            mobiles.add(new DialNumber(id, number));

            // Creates the row in layout_mobiles, wired to the mobile listeners. The returned
            // button is stored at the same index as its number.
            ImageView remove_btn = ShamraUtils.addRemovableElement(parent, layout_mobiles, id, number, mobile_onRemoveListener, mobile_onAddListener);
            mobiles_more_btns.add(remove_btn);

            // The first number swaps the placeholder for the layout; later numbers just repeat
            // this.
            tv_mobiles.setVisibility(View.GONE);
            layout_mobiles.setVisibility(View.VISIBLE);

            // Only the last entry shows its "more" button
            for (int z = 0; z < mobiles_more_btns.size(); z++)
                if (z == mobiles_more_btns.size() - 1)
                    mobiles_more_btns.get(z).setVisibility(View.VISIBLE);
                else
                    mobiles_more_btns.get(z).setVisibility(View.GONE);

            // Moves focus away from the placeholders so a later focus on them can open the dialog
            // again.
            edit_email.requestFocus();

            ShamraUtils.setAdjustResize(parent);

            // The highlight is refreshed only while a received place is being changed. load_data
            // sets type to 1 during a rebuild, so this is skipped there.
            if (type != 1 && place != null)
                check_mobiles_tv();
        }

        @Override
        public void add_phone(String number)
        {
            // Same steps as add_mobile, for phones, layout_phones, tv_phones and the phone
            // listeners.
            long id = getMaxID(phones) + 1;
            phones.add(new DialNumber(id, number));

            ImageView remove_btn = ShamraUtils.addRemovableElement(parent, layout_phones, id, number, phone_onRemoveListener, phone_onAddListener);
            phones_more_btns.add(remove_btn);

            tv_phones.setVisibility(View.GONE);
            layout_phones.setVisibility(View.VISIBLE);

            for (int z = 0; z < phones_more_btns.size(); z++)
                if (z == phones_more_btns.size() - 1)
                    phones_more_btns.get(z).setVisibility(View.VISIBLE);
                else
                    phones_more_btns.get(z).setVisibility(View.GONE);

            edit_email.requestFocus();

            ShamraUtils.setAdjustResize(parent);

            if (type != 1 && place != null)
                check_phones_tv();
        }

        /**
         * Disposes the pending request so neither onSuccess nor onFailed runs after cancelling.
         */
        @Override
        public void cancel()
        {
            if (disposable != null)
                disposable.clear();
        }
    }
}
