/*
 * Shows an editable profile form pre-filled from the activity's current user, checks each field,
 * and sends the changes to the server. populateFields reads the user and the city list from the
 * local database, and setListeners attaches one validator to each of the four text fields. The
 * save press in onClick runs those validators and saves at once. If a changed email is still
 * waiting on its remote check, it sets pendingSave instead, and the email check's success handler
 * starts the save. Every network call shares the subscriptions container and clears it before
 * adding its own, so at most one request is live. A successful update writes the new values into
 * the user, stores it through UserPreferences, hands it back to the activity and closes the
 * dialog.
 */
package com.quavonia.shamra.nass.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.adapters.DefaultColorAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.CommonResponse;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.EditedUserInfo;
import com.quavonia.shamra.data.ProfileData;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Registered as the click listener for the save button, the birth date field and the city field;
 * onClick tells them apart by view id.
 */
public class ProfileEditDialog extends Dialog implements View.OnClickListener, CancelListener {

    /**
     * Must be a BaseActivity, because populateFields casts it to one and uses it for every
     * resource, toast and API call.
     */
    private Context context;
    /**
     * Validators take status 1 when a check must be redone, 2 while the email waits on the server,
     * 3 when passed and 4 when failed. Saving requires status 3 on all four validators.
     */
    private NameChecker firstNameChecker, lastNameChecker;
    private PhoneChecker phoneChecker;
    private WaitDialog loadingDialog;
    private EmailChecker emailChecker;
    /**
     * The visible label of the selected spinner item; buildProfileData turns it into genderCode.
     */
    private String gender;
    private BaseActivity activity;
    /**
     * Month is 1-based: the picker's 0-based month gets 1 added, and the initial values come from
     * the saved user.
     */
    private int birthYear, birthMonth, birthDay;
    private TextView saveButton, cityText, birthDateText;
    private User user;
    private EditText emailEdit, phoneEdit, firstNameEdit, lastNameEdit;
    private Spinner genderSpinner;
    private CitySpinnerAdapter cityAdapter;
    private CancelListener cancelListener;
    /**
     * List id of the chosen city. It is sent only while cityEntered is false and is set to -1 when
     * the user types a new city.
     */
    private long cityId;
    /**
     * Full city list read once from the database; the picker's filter always searches this list,
     * never a filtered copy.
     */
    private List<City> cities = new ArrayList<City>();
    /**
     * email, firstName, lastName and phone are set only by buildProfileData and read back by the
     * update success handler.
     */
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private ProgressBar emailProgress;
    private DefaultColorAdapter genderAdapter;
    /**
     * The city picker that is currently built. The filter's text watcher reaches its positive
     * button through this field.
     */
    private AlertDialog cityDialog;
    /**
     * Handed to each WaitDialog so that cancelling the wait stops the request and drops any
     * pending save.
     */
    private CancelCallback cancelCallback = new CancelCallback();
    /**
     * Shared by the profile update, the email check and both validators' stop and cancel paths;
     * clearing it disposes whichever request is live.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private SQLiteDatabase database;
    /**
     * genderCode is "m" or "f"; city holds the city name sent when the city was typed rather than
     * picked.
     */
    private String genderCode = "m", city;
    /**
     * cityEntered is true when the city is free text with no list id; pendingSave means a save is
     * waiting for the email check to finish.
     */
    private boolean cityEntered = false, pendingSave = false;

    /**
     * The order matters. setContentView must come before bindViews's findViewById calls, and
     * bindViews must come before setListeners, whose phone and email checkers read phoneEdit and
     * emailEdit when they are built.
     */
    public ProfileEditDialog(Context context, CancelListener cancelListener) {
        super(context);
        this.cancelListener = cancelListener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nass_profile_edit_dialog);
        bindViews();
        populateFields();
        setListeners();
        setCancelable(true);
    }

    /**
     * Sends the edited profile through an authenticated client built from the activity's current
     * user. Results are handled on the main thread.
     */
    private void updateProfile(ProfileData data) {

        Observable<CommonResponse> call = ApiClient.getAuthenticatedRetrofit(activity.get_user() , ShamraUtils.getProtocol(activity)).create(ShamraApi.class).updateProfileInfo(data);
        // Clearing first disposes an email check that may still be running, so its late result
        // cannot start a second save.
        subscriptions.clear();
        subscriptions.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CommonResponse>(activity) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        onResult(commonResponse );
                    }

                    // A null response is treated like a connection failure. The server message is
                    // toasted whether or not the status is "success", so a success can show two
                    // toasts.
                    public void onResult(CommonResponse commonResponse) {
                        if(commonResponse != null) {
                            if(loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Only the exact status string "success" updates the local user; any
                            // other status just dismisses the wait dialog.
                            if(commonResponse.getStatus() != null && commonResponse.getStatus().equals("success")) {
                                UserPreferences preferences = new UserPreferences(activity.getApplicationContext());
                                user.setFirst_name(firstName);
                                user.setLast_name(lastName);
                                user.setPhone(phone);
                                user.setCity(city);
                                // The birth date is rebuilt from the three stored parts in the
                                // same format the picker shows.
                                user.setBirth_date(ShamraUtils.formatDate(new Date(birthYear , birthMonth , birthDay)));
                                user.setGender(genderCode);
                                user.setEmail(email);
                                preferences.saveUser(user);
                                activity.set_user(user);
                                Toast.makeText(activity.getApplicationContext() , activity.getResources().getString(R.string.profile_updating_success) , Toast.LENGTH_LONG).show();
                                // The caller's listener is notified before the dialog dismisses
                                // itself.
                                cancelListener.cancel();
                                dismiss();
                            }
                            if(commonResponse.getMessage() != null && !commonResponse.getMessage().equals(""))
                                Toast.makeText(activity.getApplicationContext() , commonResponse.getMessage() , Toast.LENGTH_LONG).show();
                        } else {
                            if(loadingDialog != null)
                                loadingDialog.dismiss();
                            Toast.makeText(activity.getApplicationContext() , activity.getResources().getString(R.string.failed_to_connect) , Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 400 shows the profile-update failure message; 500 and every other code show
                    // the connection failure message. Each branch dismisses the wait dialog first.
                    @Override
                    public void onFailed(int error_type) {
                        if(error_type == 400) {
                            if(loadingDialog != null) loadingDialog.dismiss();
                            Toast.makeText(activity.getApplicationContext() , getContext().getResources().getString(R.string.failed_to_update_profile) , Toast.LENGTH_SHORT).show();
                        }
                        else if(error_type == 500) {
                            if(loadingDialog != null) loadingDialog.dismiss();
                            Toast.makeText(activity.getApplicationContext() , getContext().getResources().getString(R.string.failed_to_connect) , Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if(loadingDialog != null) loadingDialog.dismiss();
                            Toast.makeText(activity.getApplicationContext() , activity.getResources().getString(R.string.failed_to_connect) , Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Wraps the address as {"mobile_registration": {"email": email}} before the remote check. If
     * there is no network, or starting the call throws, status goes back to 1 so the next save
     * press runs the check again.
     */
    private void checkEmail(String email){
        if(ShamraUtils.isNetworkAvailable(activity)){
            Map data = new HashMap<>();
            Map<String,String> address = new HashMap<>();
            address.put("email" ,email);
            data.put("mobile_registration", address);
            try {
                 checkEmailRemote(data);
            }
            catch (Exception e){
                e.printStackTrace();
                emailChecker.setStatus(1);
            }
        } else {
            Toast.makeText(activity.getApplicationContext() ,
                    getContext().getResources().getString(R.string.no_connection) , Toast.LENGTH_SHORT).show();
            emailChecker.setStatus(1);
        }
    }

    /**
     * Asks the server, without authentication, whether the address can be used. It shows the small
     * progress bar until a result or failure arrives.
     */
    private void checkEmailRemote(Map<String , String> data){
        if(ShamraUtils.isNetworkAvailable(activity)) {
            emailProgress.setVisibility(View.VISIBLE);
            Observable<String> call = ApiClient.getRetrofit(ShamraUtils.getProtocol(activity)).create(ShamraApi.class).checkUPE("email", data);
            // Clearing here disposes any other request still live, including a profile update.
            subscriptions.clear();
            subscriptions.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber<String>(activity) {
                        @Override
                        public void onSuccess(String s) {
                            onResult(s);
                        }

                        // A null body counts as a failed check: status resets to 1 and the
                        // spinners are hidden.
                        public void onResult(String s) {
                            if (s != null) {
                                emailProgress.setVisibility(View.INVISIBLE);
                                // Only the exact reply "OK" accepts the address; any other text is
                                // treated as a refusal.
                                if (s.equals("OK")) {
                                    emailChecker.setStatus(3);
                                    Toast.makeText(activity.getApplicationContext() ,
                                            getContext().getResources().getString(R.string.valid_email) , Toast.LENGTH_SHORT).show();
                                    emailEdit.setError(null , null);
                                    ShamraUtils.setBackgroundRes(activity , emailEdit , R.drawable.edit_bg);
                                    if (pendingSave) {
                                        // Every status is checked again before saving, because the
                                        // user could edit other fields while the email check was
                                        // running.
                                        if (firstNameChecker.getStatus() == 3 && lastNameChecker.getStatus() == 3 && phoneChecker.getStatus() == 3 && emailChecker.getStatus() == 3) {
                                            updateProfile(buildProfileData());
                                        } else
                                            focusFirstInvalidField();
                                    }
                                } else {
                                    // The server's own reply text becomes the field's error
                                    // message, and any waiting save is dropped by dismissing the
                                    // wait dialog.
                                    emailChecker.setStatus(4);
                                    emailEdit.setError(s, null);
                                    ShamraUtils.setBackgroundRes(activity, emailEdit, R.drawable.error_edit_bg);
                                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                                }
                            } else {
                                Toast.makeText(activity.getApplicationContext() ,
                                        getContext().getResources().getString(R.string.failed_to_check) , Toast.LENGTH_SHORT).show();
                                emailChecker.setStatus(1);
                                emailProgress.setVisibility(View.INVISIBLE);
                                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            }
                        }

                        // Status 1 lets the next save press retry the remote check instead of
                        // keeping a stale result.
                        @Override
                        public void onFailed(int error_type) {
                            Toast.makeText(activity.getApplicationContext() ,
                                    getContext().getResources().getString(R.string.failed_to_check) , Toast.LENGTH_SHORT).show();
                            emailChecker.setStatus(1);
                            emailProgress.setVisibility(View.INVISIBLE);
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                        }
                    }));
        }
    }

    /**
     * Loads every city synchronously and closes the database right away; it runs inside the
     * constructor through populateFields.
     */
    private void initDatabase(){
        database = DatabaseManager.openDatabase(activity.getApplicationContext());
        cities = ShamraDatabaseUtils.getCities(database);
        DatabaseManager.closeDatabase(database);
    }

    /**
     * The picker opens on today's date, not on the saved birth date. Its null date-set listener
     * leaves all handling to the custom positive button.
     */
    private void showBirthDatePicker() {
        Calendar calender = Calendar.getInstance();
        final DatePickerDialog picker = new DatePickerDialog(activity, null, calender.get(Calendar.YEAR),
                calender.get(Calendar.MONTH) ,calender.get(Calendar.DAY_OF_MONTH));
        // selectable birth dates lie between 2923 days and 50370 days before today
        picker.getDatePicker().setMaxDate(System.currentTimeMillis() - ((long)2923 * 24 * 60 * 60 * 1000));
        // The (long) cast on the first factor makes the whole product long: 365 × 138 × 86,400,000
        // ms is about 4.35 × 10^12, far beyond int range. Even the max-date product, 2923 ×
        // 86,400,000 = 252,547,200,000, would overflow an int.
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - ((long)365 * 138 * 24 * 60 * 60 * 1000));
        picker.setButton(DatePickerDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.select), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                birthYear = picker.getDatePicker().getYear();
                // DatePicker months run 0–11, so March comes back as 2 and is stored as 3.
                birthMonth = picker.getDatePicker().getMonth() + 1;
                birthDay = picker.getDatePicker().getDayOfMonth();
                birthDateText.setText(ShamraUtils.formatDate(new Date(birthYear , birthMonth , birthDay)));
                // The text turns gray when it matches the saved date string and green when it
                // differs, which marks the field as edited.
                if(birthDateText.getText().toString().equals(user.getBirth_date()))
                    birthDateText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                else
                    birthDateText.setTextColor(activity.getResources().getColor(R.color.main_green));
                // Moving focus away means a later focus on birthDateText fires its focus listener
                // again and reopens the picker.
                firstNameEdit.requestFocus();
                ShamraUtils.setAdjustResize(activity);
            }
        });
        picker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Any way of closing the picker, buttons or back, restores the adjust-resize mode.
        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShamraUtils.setAdjustResize(activity);
            }
        });
        picker.setTitle(getContext().getResources().getString(R.string.select_date));
        picker.show();
    }

    /**
     * Besides building the request, this stores the trimmed field values in firstName, lastName,
     * email, phone, city and genderCode. The success handler in updateProfile copies them into the local user,
     * so this must run before that handler does.
     */
    private ProfileData buildProfileData(){
        // Every value is trimmed, so "  Sam " is stored and sent as "Sam".
        firstName = firstNameEdit.getText().toString().trim();
        lastName = lastNameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        gender = genderSpinner.getSelectedItem().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        city = cityText.getText().toString().trim();
        // Any label other than the localized male string becomes "f".
        genderCode = gender.equals(getContext().getResources().getString(R.string.male)) ? "m" : "f";
        // Exactly one of city id and city name is sent. A picked city with id 12 gives "12" and
        // null; a typed city gives null and its name.
        EditedUserInfo u = new EditedUserInfo(firstName, lastName, email,
                genderCode, phone, cityEntered ? null : cityId + "",
                cityEntered ? city : null, new Date(birthYear , birthMonth , birthDay));
        ProfileData profileData = new ProfileData(u);
        return profileData;
    }

    /**
     * Builds the picker in code, with a filter box stacked above a list that starts on the full
     * city adapter.
     */
    private void showCityPicker(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText filterEdit = new EditText(activity);
        final ListView cityListView = new ListView(activity);
        filterEdit.setHint(getContext().getResources().getString(R.string.search_for_city));
        filterEdit.setGravity(Gravity.CENTER);
        filterEdit.setTextAppearance(activity , android.R.style.TextAppearance_DeviceDefault_Medium);
        ShamraUtils.setBackgroundRes(activity , filterEdit , R.drawable.edit_bg);
        int p = (int)getContext().getResources().getDimension(R.dimen.half_a_unit);
        filterEdit.setPadding(p, p , p , p);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(p, p , p , p);
        linearLayout.addView(filterEdit);
        linearLayout.addView(cityListView);
        builder.setView(linearLayout);
        builder.setTitle(getContext().getResources().getString(R.string.choose_city_or_enter));
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking from the list sets cityId and the visible text. buildProfileData later
                // reads the name back from cityText.
                City city = (City) adapterView.getItemAtPosition(i);
                cityId = city.getId();
                cityText.setText(city.getName());
                if(city.getName().equals(user.getCity()))
                    cityText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                else
                    cityText.setTextColor(activity.getResources().getColor(R.color.main_green));
                if(cityDialog != null) cityDialog.dismiss();
                // Picking a listed city switches the save back to sending the id.
                cityEntered = false;
                ShamraUtils.setAdjustResize(activity);
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matching ignores case and finds the filter anywhere in the name, so "al" matches
                // any name containing "AL", "Al" or "al". An empty filter matches every city.
                String filter = filterEdit.getText().toString().trim();
                List<City> filteredList = new ArrayList<City>();
                for(City city : cities) {
                    if(city.getName().length() >= filter.length() && city.getName().toLowerCase().contains(filter.toLowerCase()))
                        filteredList.add(city);
                }

                // A fresh adapter is made on each keystroke, so cityAdapter keeps the full list
                // for the next time the picker opens.
                CitySpinnerAdapter adapter = new CitySpinnerAdapter(filteredList, activity);
                cityListView.setAdapter(adapter);
                // adding a new city is only possible when the typed name matches no known city
                if((filteredList == null || filteredList.size() == 0) && !filter.equals("")){
                    // cityDialog is already set here, because builder.show() assigns it before the
                    // user can type.
                    cityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    cityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });

        builder.setPositiveButton(getContext().getResources().getString(R.string.add_city), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // -1 marks the city as having no list id; the name itself is sent because
                // cityEntered becomes true.
                cityId = -1l;
                city = filterEdit.getText().toString().trim();
                cityText.setText(city);
                if(city.equals(user.getCity()))
                    cityText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                else
                    cityText.setTextColor(activity.getResources().getColor(R.color.main_green));
                cityEntered = true;
                ShamraUtils.setAdjustResize(activity);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        // getButton returns a button only after the dialog is shown, so the positive button can be
        // disabled only from this point. It stays disabled until the filter matches nothing.
        cityDialog = builder.show();
        cityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Focuses the first failing field in form order. City and birth date count as failing only
     * when their text is blank.
     */
    private void focusFirstInvalidField(){
        if(!firstNameChecker.is_valid())
            firstNameEdit.requestFocus();
        else if(!lastNameChecker.is_valid())
            lastNameEdit.requestFocus();
        else if(!emailChecker.is_valid())
            emailEdit.requestFocus();
        else if(!phoneChecker.is_valid())
            phoneEdit.requestFocus();
        else if(cityText.getText().toString().trim().equals(""))
            cityText.requestFocus();
        else if(birthDateText.getText().toString().trim().equals(""))
            birthDateText.requestFocus();
    }

    /**
     * Besides storing the listener, this hides the keyboard and calls subscriptions.clear() each time
     * a listener is set.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener){
        super.setOnDismissListener(listener);
        ShamraUtils.hideKeyboard(activity);
        if(subscriptions != null){
            subscriptions.clear();
        }
    }

    /**
     * Must run after setContentView. Every later step assumes these views are non-null.
     */
    public void bindViews() {
        firstNameEdit = (EditText) findViewById(R.id.edit_first_name);
        lastNameEdit = (EditText) findViewById(R.id.edit_last_name);
        birthDateText = (TextView)findViewById(R.id.profile_edit_birthdate_tv);
        phoneEdit = (EditText) findViewById(R.id.profile_phone_edit);
        emailEdit = (EditText) findViewById(R.id.profile_email_edit);
        cityText = (TextView)findViewById(R.id.profile_edit_city_tv);
        genderSpinner = (Spinner)findViewById(R.id.profile_gender_spinner);
        saveButton = (TextView) findViewById(R.id.nass_edit_info_btn);
        emailProgress = (ProgressBar)findViewById(R.id.profile_email_prgrs);
        // Kept hidden until a remote email check starts.
        emailProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the four validators, so it must run after bindViews.
     */
    public void setListeners() {
        saveButton.setOnClickListener(this);
        phoneChecker = new PhoneChecker();
        emailChecker = new EmailChecker();
        firstNameChecker = new NameChecker(firstNameEdit , true);
        lastNameChecker = new NameChecker(lastNameEdit , false);
        birthDateText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus opens the picker as well, so the picker can be reached by tapping
                // or by moving focus to the field.
                if(b) showCityPicker();
            }
        });

        birthDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) showBirthDatePicker();
            }
        });
    }

    public void populateFields() {
        // A context that is not a BaseActivity throws ClassCastException here, during
        // construction.
        activity = (BaseActivity) context;
        user = activity.get_user();
        initDatabase();
        emailEdit.setText(user.getEmail());
        firstNameEdit.setText(user.getFirst_name());
        lastNameEdit.setText(user.getLast_name());
        phoneEdit.setText(user.getPhone());
        cityText.setText(user.getCity());
        birthDateText.setText(user.getBirth_date());
        List<String> genderData = new ArrayList<String>();
        genderData.add(getContext().getResources().getString(R.string.male));
        genderData.add(getContext().getResources().getString(R.string.female));
        String[] gnrs = new String[2];
        gnrs[0] = getContext().getResources().getString(R.string.male);
        gnrs[1] = getContext().getResources().getString(R.string.female);
        // The adapter gets the saved gender's index, 0 for "m" and 1 otherwise.
        genderAdapter = new DefaultColorAdapter(gnrs, activity , user.getGender().equals("m") ? 0 : 1);
        genderSpinner.setAdapter(genderAdapter);

        // Any saved gender other than "f" selects the male entry.
        if(user.getGender().equals("f")) {
            genderSpinner.setSelection(1);
        } else {
            genderSpinner.setSelection(0);
        }

        cityAdapter = new CitySpinnerAdapter(cities , activity);
        // When the saved city is not in the database list, the index is -1. cityEntered is then
        // set, so an unchanged city is re-sent by name.
        int i = cityAdapter.indexOfCity(user.getCity());
        if(i != -1) {
            cityId = cityAdapter.getItemId(i);
        } else {
            cityEntered = true;
        }

        // Starting from the saved parts means a save without opening the picker sends the existing
        // birth date.
        birthDay = user.getDay();
        birthMonth = user.getMonth();
        birthYear = user.getYear();
        // Sets the adjust-resize mode; the pickers set it again whenever they close.
        ShamraUtils.setAdjustResize(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nass_edit_info_btn: {
                // Each validator is run again if its text changed since the last check, or if it
                // was reset to status 1. The email validator may set status 2 here and start a
                // remote check.
                if(firstNameChecker.isChanged() || firstNameChecker.getStatus() == 1) firstNameChecker.check();
                if(lastNameChecker.isChanged() || lastNameChecker.getStatus() == 1) lastNameChecker.check();
                if(emailChecker.isChanged() || emailChecker.getStatus() == 1) emailChecker.check();
                if(phoneChecker.isChanged() || phoneChecker.getStatus() == 1) phoneChecker.check();

                // For example, if only the email changed, both names and the phone are 3 and the
                // email is 2, so the save waits for the server. checkEmailRemote resumes it once
                // the reply is "OK".
                if((firstNameChecker.getStatus() == 3 && lastNameChecker.getStatus() == 3 && phoneChecker.getStatus() == 3 && emailChecker.getStatus() == 2)) {
                    // the email is still being checked remotely; saving continues once the check succeeds
                    pendingSave = true;
                    loadingDialog = new WaitDialog(activity , cancelCallback , getContext().getResources().getString(R.string.saving));
                }
                else if(firstNameChecker.getStatus() == 3 && lastNameChecker.getStatus() == 3 && phoneChecker.getStatus() == 3 && emailChecker.getStatus() == 3) {
                    loadingDialog = new WaitDialog(activity , cancelCallback , getContext().getResources().getString(R.string.saving));
                    updateProfile(buildProfileData());
                } else {
                    focusFirstInvalidField();
                }
                break;
            }
            case R.id.profile_edit_birthdate_tv: {
                showBirthDatePicker();
                break;
            }
            case R.id.profile_edit_city_tv: {
                showCityPicker();
                break;
            }
        }
    }

    /**
     * Runs when the wait dialog is cancelled. It disposes the live request and forgets the pending
     * save. An email stuck at status 2 is reset to 1 so the next save asks the server again.
     */
    private class CancelCallback implements CancelListener {
        @Override
        public void cancel() {
            if(subscriptions != null) {
                subscriptions.clear();
            }
            pendingSave = false;
            if(emailChecker.getStatus() == 2) emailChecker.setStatus(1);
            emailProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * isFirstName picks which saved name the field is compared to when choosing its text color.
     */
    private class NameChecker extends BaseInputValidator{
        private boolean isFirstName;
        public NameChecker(EditText edit , boolean isFirstName){
            super(edit , true);
            this.isFirstName = isFirstName;
        }

        @Override
        public void after_change() {
            String s = user.getFirstName();
            if(!isFirstName)
                s = user.getLastName();

            if (edit.getText().toString().trim().equals(s))
                edit.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            else
                edit.setTextColor(activity.getResources().getColor(R.color.main_green));
        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            // Fewer than two characters fails: "A" is rejected and "Al" passes.
            if(last_checked.length() < 2) {
                status = 4;
                edit.setError(getContext().getResources().getString(R.string.short_name) , null);
                ShamraUtils.setBackgroundRes(activity , edit , R.drawable.error_edit_bg);
            } else {
                status = 3;
                edit.setError(null , null);
                ShamraUtils.setBackgroundRes(activity , edit , R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {

        }
    }

    private class PhoneChecker extends BaseInputValidator {
        public PhoneChecker() {
            super(phoneEdit, true);
        }

        @Override
        public void start_checking() {
            // An empty phone passes. Otherwise only digits, Latin letters, spaces and - + ( ) . ,
            // # * are allowed, so "+1 (555) 010-9999" passes and "555_1234" fails.
            if (!last_checked.equals("") && !last_checked.matches("^[0-9\\-+\\(\\) \\.,#*a-zA-Z]+$")) {
                status = 4;
                edit.setError(getContext().getResources().getString(R.string.invalid_phone_format), null);
                ShamraUtils.setBackgroundRes(activity, edit, R.drawable.error_edit_bg);
            } else {
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(activity, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void on_focus() {

        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void after_change() {
            // Gray means unchanged from the saved phone and green means edited, the same rule the
            // other fields use.
            if (edit.getText().toString().trim().equals(user.getPhone()))
                edit.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            else
                edit.setTextColor(activity.getResources().getColor(R.color.main_green));
        }
    }

    private class EmailChecker extends BaseInputValidator{
        public EmailChecker() {
            super(emailEdit, true);
        }

        @Override
        public void after_change() {
            if(edit.getText().toString().trim().equals(user.getEmail()))
                edit.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            else
                edit.setTextColor(activity.getResources().getColor(R.color.main_green));
        }

        @Override
        public void on_focus() {

        }

        /**
         * The checks run in order: empty, then bad format, then changed, then unchanged. Only a
         * well-formed address that differs from the saved one goes to the server.
         */
        @Override
        public void start_checking() {
            if(last_checked.isEmpty()) {
                status = 4;
                edit.setError(getContext().getResources().getString(R.string.empty_field) , null);
                ShamraUtils.setBackgroundRes(activity , edit , R.drawable.error_edit_bg);
            } else if (!ShamraUtils.isValidEmail(last_checked)) {
                status = 4;
                edit.setError(getContext().getResources().getString(R.string.invalid_email) , null);
                ShamraUtils.setBackgroundRes(activity , edit , R.drawable.error_edit_bg);
            } else if (!edit.getText().toString().trim().equals(user.getEmail())) {
                // a changed address has to be confirmed by the server first
                status = 2;
                // The raw field text is compared with the saved email, so an unchanged address
                // never costs a network call.
                checkEmail(last_checked);
            } else {
                status = 3;
                edit.setError(null , null);
                ShamraUtils.setBackgroundRes(activity , edit , R.drawable.edit_bg);
            }
        }

        /**
         * Status 1 forces a fresh check on the next save. Because subscriptions is shared,
         * clearing it also disposes a profile update that is still live.
         */
        @Override
        public void stop_checking() {
            status = 1;
            if(subscriptions != null){
                subscriptions.clear();
            }
        }
    }
}
