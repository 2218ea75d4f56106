/*
 * Collects the extra profile details a social sign-in needs (username, gender, birthdate and
 * city), checks the username with the server, and passes the finished request to the hosting
 * MainActivity's social_login. The constructor binds views, then builds adapters, then sets
 * listeners: the adapters need the bound spinner, and the username checker needs the bound edit
 * field. Pressing register re-runs the username check when needed, and while that network check is
 * in flight, submitPending lets the response handler finish the submission. Dismissing the dialog
 * forwards a cancel to the caller unless setKeepPending(true) was called.
 */
package com.quavonia.shamra.dialogs;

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

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.adapters.DefaultColorAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class SocialRegisterDialog extends Dialog implements View.OnClickListener,
        CancelListener {

    private EditText usernameEdit;
    private TextView cityText;
    private TextView birthdateText;
    private CitySpinnerAdapter cityAdapter;
    private Spinner genderSpinner;
    private TextView registerButton;
    /**
     * Birthdate parts as chosen in the picker, with the month stored 1-based; all three stay 0
     * until a date is selected.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Id of the city picked from the list; set to -1 when the user adds a custom city, and sent
     * only while customCity is false.
     */
    private long cityId;
    private String otherCityName;
    private BaseActivity activity;
    /**
     * True when the city text was typed by the user rather than picked from the list; decides
     * whether buildRegistrationParams fills city or otherCityInfo.
     */
    private boolean customCity = false;
    private User user;
    private SQLiteDatabase database;
    private UsernameChecker usernameChecker;
    private List<City> cities = new ArrayList<>();
    /**
     * Set when register is pressed while the username check is still running, so that the check's
     * OK response submits the form; edits, failures and cancels clear it.
     */
    private boolean submitPending = false;
    private String gender = "m";
    private DefaultColorAdapter genderAdapter;
    private AlertDialog cityDialog;
    /**
     * Single cancel target shared by every wait dialog and by this dialog's dismiss listener.
     */
    private CancelRelay cancelRelay = new CancelRelay();
    private CancelListener cancelListener;
    private Context context;
    /**
     * Holds at most the latest username-check subscription, because it is cleared before each new
     * request and when checking stops.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private WaitDialog waitDialog;
    private ProgressBar progressBar;
    private String socialProvider;
    private String socialExtra;
    private String socialToken;
    /**
     * When true, dismissing this dialog does not relay a cancel to the caller.
     */
    private boolean keepPending = false;

    /**
     * context must be a BaseActivity, since initAdapters casts it; submitting also casts it to
     * MainActivity.
     */
    public SocialRegisterDialog(Context context, CancelListener cancelListener, String socialToken, String socialProvider, String socialExtra) {
        super(context);
        this.cancelListener = cancelListener;
        this.context = context;
        this.socialProvider = socialProvider;
        this.socialExtra = socialExtra;
        this.socialToken = socialToken;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_social_complete);
        bindViews();
        initAdapters();
        setListeners();
        setCancelable(true);
    }

    /**
     * Wraps the username as {"mobile_registration": {"username": name}} and starts the server
     * check. An exception or a missing connection drops the status back to 1, so the next register
     * press checks again.
     */
    private void checkUsername(String username) {
        if (ShamraUtils.isNetworkAvailable((activity))) {
            Map request = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            request.put("mobile_registration", params);
            try {
                requestUsernameCheck(request);
            } catch (Exception e) {
                e.printStackTrace();
                usernameChecker.setStatus(1);
            }
        } else {
            Toast.makeText(context.getApplicationContext(),
                    activity.getResources().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
            usernameChecker.setStatus(1);
        }
    }

    /**
     * Does nothing without a connection. Otherwise it shows the progress bar, subscribes on the IO
     * scheduler and delivers results on the main thread.
     */
    private void requestUsernameCheck(Map<String, String> params) {
        if (ShamraUtils.isNetworkAvailable((activity))) {

            progressBar.setVisibility(View.VISIBLE);

            Observable observable = ApiClient.getRetrofit(ShamraUtils.getProtocol(activity))
                    .create(ShamraApi.class)
                    .checkUPE("username", params);
            // Cancels any earlier check, so only the newest response updates the field.
            disposables.clear();
            disposables.add((Disposable) observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiSubscriber(activity) {
                        public void handleResponse(String response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // A null response only hides the progress bar and leaves the status at
                            // 2.
                            if (response != null) {
                                // The server replies "OK" for an acceptable name; any other string
                                // is treated as the error message and shown on the field.
                                if (response.equals("OK")) {
                                    usernameChecker.setStatus(3);
                                    Toast.makeText(context.getApplicationContext(),
                                            getContext().getResources().getString(R.string.username_valid),
                                            Toast.LENGTH_SHORT).show();
                                    // Clears the error and the error background left by an earlier
                                    // rejected name.
                                    usernameEdit.setError(null, null);
                                    ShamraUtils.setBackgroundRes(activity, usernameEdit, R.drawable.edit_bg);
                                    // Register was pressed while checking: submit now if city and
                                    // birthdate are filled, otherwise mark the first empty field.
                                    if (submitPending) {
                                        if ((usernameChecker.getStatus() == 3)
                                                && !birthdateText.getText().toString().trim().equals("")
                                                && !cityText.getText().toString().trim().equals("")) {
                                            ((MainActivity) activity).social_login(buildRegistrationParams(), socialProvider, waitDialog);
                                        } else {
                                            validateFields();
                                        }
                                    }
                                } else {
                                    usernameChecker.setStatus(4);
                                    usernameEdit.setError(response, null);
                                    ShamraUtils.setBackgroundRes(activity, usernameEdit, R.drawable.error_edit_bg);
                                    // On rejection, the wait dialog opened by register is closed
                                    // so the user can edit the name.
                                    if (waitDialog != null) {
                                        if(waitDialog.isShowing())
                                            waitDialog.dismiss();
                                    }
                                }
                            }
                        }

                        // On a transport or server error, the status returns to 1 and the pending
                        // submit is dropped, so the next press starts a fresh check.
                        @Override
                        public void onFailed(int errorCode) {
                            Toast.makeText(context.getApplicationContext(),
                                    getContext().getResources().getString(R.string.failed_to_check),
                                    Toast.LENGTH_SHORT).show();
                            usernameChecker.setStatus(1);
                            progressBar.setVisibility(View.INVISIBLE);
                            if (waitDialog != null) {
                                if(waitDialog.isShowing())
                                    waitDialog.dismiss();
                            }
                            submitPending = false;
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            handleResponse((String) obj);
                        }
                    }));
        }
    }

    /**
     * Reads the full city list from the local database into cities. initAdapters calls it before
     * building cityAdapter on that list.
     */
    private void loadCities() {
        database = DatabaseManager.openDatabase(activity.getApplicationContext());
        cities = ShamraDatabaseUtils.getCities(database);
        DatabaseManager.closeDatabase(database);
    }

    /**
     * Opens a date picker starting at today, limited to a window between two fixed offsets before
     * the current time.
     */
    private void showBirthdatePicker() {
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePicker = new DatePickerDialog(activity, null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Both limits are computed from the clock when the picker opens; the smaller offset gives
        // the latest allowed date.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 252547200000L);
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 4351968000000L);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getResources().getString(R.string.select),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        birthYear = datePicker.getDatePicker().getYear();
                        // DatePicker months are 0-based, so picking March (2) stores birthMonth 3,
                        // the value later sent in the birthdate map.
                        birthMonth = datePicker.getDatePicker().getMonth() + 1;
                        birthDay = datePicker.getDatePicker().getDayOfMonth();
                        birthdateText.setText(ShamraUtils.formatDate(
                                new Date(birthYear, birthMonth, birthDay)));
                        ShamraUtils.setBackgroundRes(activity,
                                birthdateText, R.drawable.edit_bg);
                        birthdateText.setError(null, null);
                        usernameEdit.requestFocus();
                        // Restores the resize input mode after selection; the dismiss listener
                        // below does the same when the picker closes any other way.
                        ShamraUtils.setAdjustResize(activity);
                    }
                });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getResources().getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShamraUtils.setAdjustResize(activity);
            }
        });
        datePicker.setTitle(getContext().getResources().getString(R.string.select_date));
        datePicker.show();
    }

    /**
     * Builds {"social_registration": {...}, "rt": socialToken}. Gender is "m" only when the
     * spinner text equals the male string, otherwise "f"; birthdate is a day/month/year map and
     * terms is always "1". Exactly one of city and otherCityInfo carries a value: cityId 12 from
     * the list gives city "12" with otherCityInfo null, while a custom city gives city null and
     * the typed name. It also overwrites the gender and otherCityName fields.
     */
    private Map buildRegistrationParams() {
        Map<String, Object> request = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        String username = usernameEdit.getText().toString().trim();
        String selectedGender = genderSpinner.getSelectedItem().toString().trim();
        otherCityName = cityText.getText().toString().trim();
        params.put("username", username);
        if (selectedGender.equals(getContext().getResources().getString(R.string.male))) {
            gender = "m";
        } else {
            gender = "f";
        }
        params.put("gender", gender);
        Map<String, Integer> birth = new HashMap<>();
        birth.put("day", birthDay);
        birth.put("month", birthMonth);
        birth.put("year", birthYear);
        params.put("birthdate", birth);
        params.put("terms", "1");
        if (customCity) {
            params.put("city", null);
            params.put("otherCityInfo", otherCityName);
        } else {
            params.put("otherCityInfo", null);
            params.put("city", "" + cityId);
        }
        request.put("social_registration",params);
        request.put("rt",socialToken);
        return request;
    }

    /**
     * Shows a search box above a city list in an AlertDialog. Tapping a list entry selects a known
     * city, and the positive button adds the typed text as a custom city.
     */
    private void showCityPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText searchEdit = new EditText(activity);
        final ListView cityList = new ListView(activity);
        searchEdit.setHint(getContext().getResources()
                .getString(R.string.search_for_city));
        searchEdit.setGravity(Gravity.CENTER);
        searchEdit.setTextAppearance(activity,
                android.R.style.TextAppearance_DeviceDefault_Medium);
        ShamraUtils.setBackgroundRes(activity,searchEdit, R.drawable.edit_bg);
        int padding = (int) getContext().getResources().getDimension(R.dimen.half_a_unit);
        searchEdit.setPadding(padding, padding, padding, padding);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(searchEdit);
        layout.addView(cityList);
        builder.setView(layout);
        builder.setTitle(getContext().getResources()
                .getString(R.string.choose_city_or_enter));
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the item from whichever adapter is attached, so the right city is used
                // after the list has been filtered.
                City selectedCity = (City) parent.getItemAtPosition(position);
                cityId = selectedCity.getId();
                cityText.setText(selectedCity.getName());
                ShamraUtils.setBackgroundRes(activity,cityText, R.drawable.edit_bg);
                cityText.setError(null, null);
                if (cityDialog != null)
                    cityDialog.dismiss();
                // Picking from the list replaces any custom city added earlier.
                customCity = false;
                ShamraUtils.setAdjustResize(activity);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the list on every keystroke from the full cities list. It keeps names
                // that contain the trimmed search text, ignoring case: "ab" keeps "Cabo" and "ABC"
                // but not "Acb".
                List<City> list = new ArrayList<>();
                String text = searchEdit.getText().toString().trim();
                for (City v : cities) {
                    if (v.getName().length() >= text.length()) {
                        if (v.getName().toLowerCase().contains(text.toLowerCase()))
                            list.add(v);
                    }
                }

                // A new adapter is attached each time, while cityAdapter keeps the full list for
                // the next time the picker opens.
                CitySpinnerAdapter adapter = new CitySpinnerAdapter(list, activity);
                cityList.setAdapter(adapter);

                // adding a new city is only allowed when the search text matches nothing
                if (list == null || list.size() == 0) {
                    if (!text.equals("")) {
                        // Button -1 is DialogInterface.BUTTON_POSITIVE, the add-city button.
                        cityDialog.getButton(-1).setEnabled(true);
                    } else {
                        cityDialog.getButton(-1).setEnabled(false);
                    }
                } else {
                    cityDialog.getButton(-1).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setPositiveButton(getContext().getResources()
                        .getString(R.string.add_city),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A custom city has no id, so cityId becomes -1 and customCity switches
                        // the request to otherCityInfo.
                        cityId = -1;
                        otherCityName = searchEdit.getText().toString().trim();
                        cityText.setText(otherCityName);
                        ShamraUtils.setBackgroundRes(activity,cityText, R.drawable.edit_bg);
                        cityText.setError(null, null);
                        customCity = true;
                        ShamraUtils.setAdjustResize(activity);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getContext().getResources()
                        .getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        // cityDialog is assigned here so the text watcher and item listener can reach it. The add
        // button starts disabled until a search matches nothing.
        cityDialog = builder.show();
        cityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Checks username, then city, then birthdate, and flags only the first problem found, moving
     * focus there.
     */
    private void validateFields() {
        if (!usernameChecker.is_valid())
            usernameEdit.requestFocus();
        else if (cityText.getText().toString().trim().equals("")) {
            ShamraUtils.setBackgroundRes(activity,cityText,
                    R.drawable.error_edit_bg);
            cityText.setError(activity.getResources().getString(R.string.empty_field), null);
            cityText.requestFocus();
        } else if (birthdateText.getText().toString().trim().equals("")) {
            ShamraUtils.setBackgroundRes(activity,birthdateText,
                    R.drawable.error_edit_bg);
            birthdateText.setError(activity.getResources().getString(R.string.empty_field), null);
            birthdateText.requestFocus();
        }
    }

    /**
     * Must run before the other setup steps, which use these views. The progress bar stays hidden
     * until a username check begins.
     */
    public void bindViews() {
        usernameEdit = (EditText) findViewById(R.id.social_dialog_username_edit);
        birthdateText = (TextView) findViewById(R.id.social_dialog_birthdate_tv);
        cityText = (TextView) findViewById(R.id.social_dialog_city_tv);
        genderSpinner = (Spinner) findViewById(R.id.social_dialog_gender_spinner);
        registerButton = (TextView) findViewById(R.id.social_dialog_register_btn);
        progressBar = (ProgressBar) findViewById(R.id.social_dialog_username_prgrs);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Lets the caller dismiss this dialog without the dismiss listener sending a cancel.
     */
    public void setKeepPending(boolean keep)
    {
        keepPending = keep;
    }

    /**
     * Creates the username checker here, after bindViews, because its constructor attaches to
     * usernameEdit. The city and birthdate fields open their pickers both on click and on gaining
     * focus.
     */
    public void setListeners() {
        registerButton.setOnClickListener(this);
        usernameChecker = new UsernameChecker();
        birthdateText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showCityPicker();
            }
        });
        birthdateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    showBirthdatePicker();
            }
        });
        // Every dismissal relays a cancel unless keepPending is set, and that includes back
        // presses and outside touches, since the dialog is cancelable.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialear) {
                if (!keepPending)
                    cancelRelay.cancel();
            }
        });
    }

    /**
     * Sets activity and user first, because loadCities and every later callback read activity.
     */
    public void initAdapters() {
        activity = (BaseActivity) context;
        user = activity.get_user();
        loadCities();
        List<String> genders = new ArrayList<>();
        genders.add(getContext().getResources().getString(R.string.male));
        genders.add(getContext().getResources().getString(R.string.female));
        // Male sits at index 0 and female at 1; buildRegistrationParams maps the selection back by
        // comparing its text with the male string.
        String[] items = new String[2];
        items[0] = getContext().getResources().getString(R.string.male);
        items[1] = getContext().getResources().getString(R.string.female);
        genderAdapter = new DefaultColorAdapter(items, activity, 0);
        genderSpinner.setAdapter(genderAdapter);
        cityAdapter = new CitySpinnerAdapter(cities, activity);
        ShamraUtils.setAdjustResize(activity);
    }

    /**
     * Handles the three clickable views. For register, a fresh username check runs first when
     * isChanged reports an edit or the status is 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_dialog_birthdate_tv:
                showBirthdatePicker();
                break;
            case R.id.social_dialog_city_tv:
                showCityPicker();
                break;
            case R.id.social_dialog_register_btn:
                if (usernameChecker.isChanged() || usernameChecker
                        .getStatus() == 1) {
                    usernameChecker.check();
                }

                // Status 2 means the check just started is still waiting for the server. The wait
                // dialog appears now, and submitPending leaves the actual submission to the
                // response handler.
                if ((usernameChecker.getStatus() == 2)
                        && !cityText.getText().toString().trim().equals("")
                        && !birthdateText.getText().toString().trim().equals("")) {
                    submitPending = true;
                    waitDialog = new WaitDialog(activity, cancelRelay, getContext()
                            .getResources().getString(R.string.registering));
                } else if ((usernameChecker.getStatus() == 3)
                        && !cityText.getText().toString().trim().equals("")
                        && !birthdateText.getText().toString().trim().equals("")) {
                    // The username is already confirmed, so the wait dialog (which shows itself)
                    // opens and the request is submitted at once.
                    waitDialog = new WaitDialog(activity, cancelRelay, getContext()
                            .getResources().getString(R.string.registering));
                    ((MainActivity) activity).social_login(buildRegistrationParams(), socialProvider, waitDialog);
                } else
                    validateFields();
        }
    }

    // status codes: 1 not checked, 2 checking, 3 valid, 4 invalid
    private class UsernameChecker extends BaseInputValidator {

        public UsernameChecker() {
            super(usernameEdit, true);
        }

        @Override
        public void on_focus() {

        }

        /**
         * Applies local rules to last_checked before any network call: the name must be non-empty
         * and at least 6 characters long, start with a letter, end with a letter or digit, and use
         * only letters, digits, underscores and dots in between. So "ab_c.1x" goes on to the
         * server check, while "user_1_" fails on its last character. Each failure sets status 4
         * and shows a matching error on the field.
         */
        @Override
        public void start_checking() {
            if (last_checked.isEmpty()) {
                status = 4;
                ShamraUtils.setBackgroundRes(activity,edit,
                        R.drawable.error_edit_bg);
                edit.setError(activity.getResources().getString(R.string.empty_field), null);
            } else if (last_checked.length() < 6) {
                status = 4;
                ShamraUtils.setBackgroundRes(activity,edit,
                        R.drawable.error_edit_bg);
                edit.setError(activity.getResources().getString(R.string.short_username), null);
            } else if (!last_checked.
                    matches("^[a-zA-Z][a-zA-Z0-9_\\.]+[a-zA-Z0-9]$")) {
                status = 4;
                ShamraUtils.setBackgroundRes(activity,edit,
                        R.drawable.error_edit_bg);
                edit.setError(activity.getResources().getString(R.string.only_english_and_numbers), null);
            } else {
                // Status 2 is set before calling checkUsername, so a failure inside it can reset
                // the status to 1.
                status = 2;
                checkUsername(last_checked);
            }
        }

        /**
         * Resets the status to 1 and clears the subscription, dropping any in-flight response.
         */
        @Override
        public void stop_checking() {
            status = 1;
            if(disposables != null)
                disposables.clear();
        }

        /**
         * Any edit cancels a pending submit, so an earlier check cannot send a changed name.
         */
        @Override
        public void after_change() {
            submitPending = false;
        }
    }

    /**
     * Forwards cancels from a wait dialog or a dismissal to the caller's listener, and drops any
     * pending submit.
     */
    private class CancelRelay implements CancelListener {

        @Override
        public void cancel() {
            cancelListener.cancel();
            submitPending = false;
        }
    }
}
