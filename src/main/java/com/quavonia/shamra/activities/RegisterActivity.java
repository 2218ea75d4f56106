/*
 * Runs a sign-up screen: it finds the form's views, attaches one validator per field, lets the
 * user pick a city from a list read from the local database or type a new one, and lets the user
 * pick a birth date from a bounded date picker. Username and email get a second, asynchronous
 * check against the server, and each kind of request has its own CompositeDisposable, so a newer
 * request replaces an older one. startRegistration is the single gate: it re-runs validators,
 * checks the terms box and the network, and then either sends the account request or opens a wait
 * dialog until a pending server check answers and calls it again. The wait dialog's cancel
 * listener and onDestroy clear the request holders, so late responses are dropped.
 */
package com.quavonia.shamra.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.CitySpinnerAdapter;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.City;
import com.quavonia.shamra.data.Date;
import com.quavonia.shamra.data.Password;
import com.quavonia.shamra.data.RegisterResult;
import com.quavonia.shamra.data.RegistrationData;
import com.quavonia.shamra.data.UserInfo;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.CredentialStore;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.LayoutInputValidator;
import com.quavonia.shamra.tools.ResponseObserver;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout layout_root_username, layout_root_email;
    private ProgressBar prgrs_username, prgrs_email;
    private TextView tv_male, tv_female, tv_terms;
    private Button btn_sign_up;
    private RadioButton radio_male, radio_female;
    private EditText edit_first_name, edit_last_name, edit_username, edit_email, edit_city, edit_birthdate, edit_phone, edit_password, edit_confirm;
    private LayoutInputValidator first_name_validator, last_name_validator, username_validator, email_validator, city_validator, birthdate_validator, phone_validator, password_validator, confirm_validator;
    /**
     * Set in init_views from ShamraUtils.getMaxScreenSize and handed to every validator.
     * onFocusChange subtracts half of it from a field's bottom edge to get the scroll target.
     */
    private int height;
    private TextInputLayout layout_password, layout_confirm, layout_phone, layout_birthdate, layout_city, layout_email, layout_username, layout_last_name, layout_first_name;
    private CheckBox check_terms;
    /**
     * Filled once by load_cities in init_activity. The city dialog's adapter and its search filter
     * both read this list and never change it.
     */
    private List<City> cities;
    /**
     * The chosen city. An id of 0 marks a name the user typed instead of a list entry, and
     * getRegistrationData then sends it by name rather than by id. It stays null until a city is
     * picked or added.
     */
    private City city;
    private ScrollView scrollView;
    /**
     * Filled in init_events. startRegistration walks this list to re-check every validator whose
     * status is 1. Its order differs from the order in show_first_error, and only that method
     * decides which field gets focus.
     */
    private List<LayoutInputValidator> validators = new ArrayList<>();
    private SQLiteDatabase db;
    /**
     * The most recent city dialog. The row click handler uses it to dismiss the dialog, and the
     * search watcher uses it to turn the add button on or off.
     */
    private AlertDialog city_dialog;
    /**
     * Birth date from the picker, with month already shifted to 1-12. All three stay 0 until a
     * date is set, and getRegistrationData sends them as they are.
     */
    private int year, month, day;
    /**
     * Given to each WaitDialog. Cancelling clears register_disposable, so the account request's
     * callbacks never run.
     */
    private CancelListener cancelListener;
    /**
     * One holder per request kind. Clearing one, whether on a new check, an edit, a cancel or
     * destroy, drops only that kind's pending response.
     */
    private CompositeDisposable email_disposable = new CompositeDisposable();
    private CompositeDisposable username_disposable = new CompositeDisposable();
    private CompositeDisposable register_disposable = new CompositeDisposable();
    /**
     * Whether it is showing also serves as a flag: a username or email check that answers OK while
     * it shows calls startRegistration again.
     */
    private WaitDialog waitDialog;

    @Override
    public void hide_spinner() {
    }

    @Override
    public void init_activity() {
        ShamraUtils.setAdjustResize(this);
        // Reads the whole city list on the calling thread before any dialog can need it.
        load_cities();
    }

    /**
     * Only on API 21 and later, the status bar is made transparent.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect. Older
     * versions keep the default bar.
     */
    private void changeStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Uses the views and height cached by init_views, so it needs that method to have run first.
     * The validators are built here, not at field declaration, because their constructors read
     * view fields that are null until the views are found.
     */
    @Override
    public void init_events() {
        edit_first_name.setOnFocusChangeListener(this);
        edit_last_name.setOnFocusChangeListener(this);
        edit_username.setOnFocusChangeListener(this);
        edit_email.setOnFocusChangeListener(this);
        edit_city.setOnFocusChangeListener(this);
        edit_birthdate.setOnFocusChangeListener(this);
        edit_phone.setOnFocusChangeListener(this);
        edit_password.setOnFocusChangeListener(this);
        edit_confirm.setOnFocusChangeListener(this);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        btn_sign_up.setOnClickListener(this);
        radio_male.setOnCheckedChangeListener(this);
        radio_female.setOnCheckedChangeListener(this);
        first_name_validator = new NameValidator(edit_first_name, layout_first_name, height);
        last_name_validator = new NameValidator(edit_last_name, layout_last_name, height);
        phone_validator = new PhoneValidator(height);
        birthdate_validator = new BirthdateValidator(height);
        city_validator = new CityValidator(height);
        password_validator = new PasswordValidator(height);
        confirm_validator = new ConfirmValidator(height);
        username_validator = new UsernameValidator(height);
        email_validator = new EmailValidator(height);
        validators.add(first_name_validator);
        validators.add(last_name_validator);
        validators.add(phone_validator);
        validators.add(birthdate_validator);
        validators.add(city_validator);
        validators.add(password_validator);
        validators.add(confirm_validator);
        validators.add(username_validator);
        validators.add(email_validator);
        // Clearing register_disposable disposes the running account subscription, so neither
        // onSuccess nor onFailed of register_task fires after the user cancels.
        cancelListener = new CancelListener() {
            @Override
            public void cancel() {
                if (register_disposable != null)
                    register_disposable.clear();
            }
        };
        // A view keeps only one click listener, so this replaces the one set on btn_sign_up above.
        // Both lead to startRegistration.
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRegistration();
            }
        });
        // Characters 10 up to 37, end exclusive, of the terms string become a link that opens the
        // terms page with the protocol from ShamraUtils.getProtocol. setSpan throws if the string
        // is shorter than 37 characters. LinkMovementMethod is what lets the TextView pass taps on
        // to the ClickableSpan.
        String termsMain = getResources().getString(R.string.policy_link_check);
        SpannableString s = new SpannableString(termsMain);
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShamraUtils.openWebPage(ShamraUtils.getProtocol(getApplicationContext()) + "app-portal.example/terms?ref=mobile", RegisterActivity.this);
            }
        };
        s.setSpan(clickableSpanTerms, 10, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms.setText(s);
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Caches every view the other methods read. height is computed here because the validators and
     * the scroll offsets both depend on it.
     */
    @Override
    public void init_views() {
        changeStatusBarColor();
        height = ShamraUtils.getMaxScreenSize(this);
        edit_first_name = (EditText) findViewById(R.id.register_first_name_edit);
        edit_last_name = (EditText) findViewById(R.id.register_second_name_edit);
        edit_username = (EditText) findViewById(R.id.register_username_edit);
        edit_email = (EditText) findViewById(R.id.register_email_edit);
        edit_city = (EditText) findViewById(R.id.register_city_edit);
        edit_birthdate = (EditText) findViewById(R.id.register_birthdate_edit);
        edit_phone = (EditText) findViewById(R.id.register_phone_edit);
        edit_password = (EditText) findViewById(R.id.register_password_edit);
        edit_confirm = (EditText) findViewById(R.id.register_confirm_edit);
        layout_first_name = (TextInputLayout) findViewById(R.id.register_first_name_layout);
        layout_last_name = (TextInputLayout) findViewById(R.id.register_second_name_layout);
        layout_username = (TextInputLayout) findViewById(R.id.register_username_layout);
        layout_root_username = (RelativeLayout) findViewById(R.id.register_username_root_layout);
        layout_email = (TextInputLayout) findViewById(R.id.register_email_layout);
        layout_root_email = (RelativeLayout) findViewById(R.id.register_email_root_layout);
        layout_city = (TextInputLayout) findViewById(R.id.register_city_layout);
        layout_birthdate = (TextInputLayout) findViewById(R.id.register_birthdate_layout);
        layout_phone = (TextInputLayout) findViewById(R.id.register_phone_layout);
        layout_password = (TextInputLayout) findViewById(R.id.register_password_layout);
        layout_confirm = (TextInputLayout) findViewById(R.id.register_confirm_layout);
        radio_male = (RadioButton) findViewById(R.id.register_male_radio);
        radio_female = (RadioButton) findViewById(R.id.register_female_radio);
        tv_male = (TextView) findViewById(R.id.register_male_tv);
        tv_female = (TextView) findViewById(R.id.register_female_tv);
        prgrs_username = (ProgressBar) findViewById(R.id.register_username_prgrs);
        prgrs_email = (ProgressBar) findViewById(R.id.register_email_prgrs);
        tv_terms = (TextView) findViewById(R.id.register_terms_tv);
        check_terms = (CheckBox) findViewById(R.id.register_terms_check);
        btn_sign_up = (Button) findViewById(R.id.register_btn);
        scrollView = (ScrollView) findViewById(R.id.register_scroll);
        // For a password variation, setInputType changes the typeface, so the font is applied
        // again right after each call.
        edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ShamraUtils.applyArabicFont(this, edit_password);
        edit_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ShamraUtils.applyArabicFont(this, edit_confirm);
    }

    @Override
    public void load_background() {
    }

    /**
     * Keeps the two radios exclusive by hand: checking one unchecks the other. The callback that
     * follows runs with isChecked false and changes nothing, so the two calls do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.register_female_radio:
                if (isChecked)
                    radio_male.setChecked(false);
                break;
            case R.id.register_male_radio:
                if (isChecked)
                    radio_female.setChecked(false);
                break;
        }
    }

    /**
     * Tapping a label checks its radio, and onCheckedChanged then unchecks the other one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_male_tv:
                radio_male.setChecked(true);
                break;
            case R.id.register_female_tv:
                radio_female.setChecked(true);
                break;
            case R.id.register_btn:
                startRegistration();
                break;
        }
    }

    /**
     * When a field gains focus, a runnable posted 100 ms later scrolls so the field's bottom sits
     * half a screen height below the top of the view. For example, with height 1920 and a bottom
     * of 1500, the target is 1500 - 960 = 540. Losing focus does nothing. The city and birthdate
     * fields also open their pickers.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.register_second_name_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_last_name.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_username_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_root_username.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_email_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_root_email.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_city_edit:
                if (b) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_city.getBottom() - height / 2);
                            // The city is chosen through this dialog. Its dismiss listener moves
                            // focus on to phone, so focusing city again opens a new dialog.
                            show_city_dialog();
                        }
                    }, 100);
                }
                break;
            case R.id.register_birthdate_edit:
                if (b) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_birthdate.getBottom() - height / 2);
                            // The picker's dismiss listener moves focus on to password, whether OK
                            // or cancel was pressed.
                            show_birthdate_dialog();
                        }
                    }, 100);
                }
                break;
            case R.id.register_phone_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_phone.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_password_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_password.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_confirm_edit:
                if (b)
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_confirm.getBottom() - height / 2);
                        }
                    }, 100);
                break;
            case R.id.register_first_name_edit:
                if (b) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layout_first_name.getBottom() - height / 2);
                        }
                    }, 100);
                }
                break;
        }

    }

    @Override
    public void set_fragment_place() {
    }

    /**
     * Focuses at most one field per call: the first invalid one in this fixed chain. It is called
     * only from startRegistration's last branch, after validators with status 1 have been re-run.
     */
    private void show_first_error() {
        if (!first_name_validator.is_valid())
            first_name_validator.on_focus();
        else if (!last_name_validator.is_valid())
            last_name_validator.on_focus();
        else if (!username_validator.is_valid())
            username_validator.on_focus();
        else if (!email_validator.is_valid())
            email_validator.on_focus();
        else if (!city_validator.is_valid())
            city_validator.on_focus();
        else if (!phone_validator.is_valid())
            phone_validator.on_focus();
        else if (!birthdate_validator.is_valid())
            birthdate_validator.on_focus();
        else if (!password_validator.is_valid())
            password_validator.on_focus();
        else if (!confirm_validator.is_valid())
            confirm_validator.on_focus();
    }

    /**
     * On API 21 and later the content is laid out under the status bar, which changeStatusBarColor
     * makes transparent.
     */
    @Override
    public void set_layout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility( // lay the content out behind the status bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_sign_up);
    }

    private void load_cities() {
        // The database is opened, read into a list and closed at once, so only the cities list is
        // kept.
        db = DatabaseManager.openDatabase(getApplicationContext());
        cities = ShamraDatabaseUtils.getCities(db);
        DatabaseManager.closeDatabase(db);
    }

    /**
     * Builds a fresh dialog on each call, with a search box above a list of cities. Tapping a row
     * stores that City. The positive button, enabled only while the search text is non-empty and
     * matches no city, stores a new City with id 0 from the typed text.
     */
    private void show_city_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText dialog_search_edit = new EditText(this);
        final ListView city_list_view = new ListView(this);
        dialog_search_edit.setHint(getResources().getString(R.string.search_for_city));
        dialog_search_edit.setGravity(Gravity.CENTER);
        dialog_search_edit.setTextSize(16);
        ShamraUtils.applyArabicFont(this, (TextView) dialog_search_edit);
        ShamraUtils.setBackgroundRes(this, dialog_search_edit, R.drawable.edit_bg);
        // The same half-unit dimension pads both the search box and its container.
        int half = (int) getResources().getDimension(R.dimen.half_a_unit);
        dialog_search_edit.setPadding(half, half, half, half);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(half, half, half, half);
        linearLayout.addView(dialog_search_edit);
        linearLayout.addView(city_list_view);
        builder.setView(linearLayout);
        builder.setTitle(getResources().getString(R.string.choose_city_or_enter));
        city_list_view.setAdapter(new CitySpinnerAdapter(cities, this));
        city_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows of both the full and the filtered adapter are City objects, so the cast
                // holds whichever adapter is current.
                final City item = (City) adapterView.getItemAtPosition(i);
                city = item;
                edit_city.setText(item.getName());
                if (city_dialog != null)
                    city_dialog.dismiss();
            }
        });
        dialog_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The filter is a case-insensitive substring match on the trimmed text, and a new
                // adapter is set on every change. For example, typing "AB" keeps every city whose
                // lower-cased name contains "ab". Empty text matches every name.
                String target = dialog_search_edit.getText().toString().trim();
                List<City> search_cities = new ArrayList<>();
                for (final City city : cities) {
                    if (city.getName().length() >= target.length())
                        if (city.getName().toLowerCase().contains(target.toLowerCase()))
                            search_cities.add(city);
                }
                city_list_view.setAdapter(new CitySpinnerAdapter(search_cities, RegisterActivity.this));
                // The add button is on only for non-empty text that matches no listed name. For
                // example, if "zz" matches nothing it turns on, and typing a letter that brings
                // back a match turns it off again.
                if ((search_cities != null && search_cities.size() != 0) || target.equals(""))
                    city_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                else
                    city_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.add_city), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // id 0 is the marker getRegistrationData uses to send city_name instead of
                // city_id.
                city = new City(0, dialog_search_edit.getText().toString().trim(), 0);
                edit_city.setText(city.getName());
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // getButton returns the button only after the dialog is shown, so the first disable
        // follows show(). Starting disabled matches the empty search text.
        city_dialog = builder.show();
        city_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // Fires on every dismissal, whether by row tap, add, cancel or back, and moves focus to
        // the phone field.
        city_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                edit_phone.requestFocus();
            }
        });
    }

    /**
     * Has three outcomes. If all nine fields are valid, the request is sent once the terms box is
     * checked and the network is up. If every local field is valid but username or email still has
     * status 2, only the wait dialog is opened. Anything else focuses the first invalid field.
     */
    private void startRegistration() {
        // Re-runs each validator with status 1, meaning never checked or reset by stop_checking. A
        // username or email that passes its local rules starts a server request here and moves to
        // status 2.
        for (LayoutInputValidator validator : validators) {
            if (validator.getStatus() == 1)
                validator.check();
        }
        if (first_name_validator.is_valid() && last_name_validator.is_valid() && username_validator.is_valid() && email_validator.is_valid() && city_validator.is_valid() && birthdate_validator.is_valid() && phone_validator.is_valid() && password_validator.is_valid() && confirm_validator.is_valid()) {
            if (check_terms.isChecked()) {
                if (ShamraUtils.isNetworkAvailable(this)) {
                    // A new WaitDialog is made only when none is showing, so when a server
                    // callback comes back here the open dialog is kept.
                    if (waitDialog == null || !waitDialog.isShowing())
                        waitDialog = new WaitDialog(this, cancelListener, getString(R.string.registering));
                    // The data is read from the fields at this moment, so edits made while a retry
                    // snackbar was up are included.
                    register_task(getRegistrationData());
                } else {
                    // Retry runs the whole gate again, including validation and the terms check,
                    // instead of resending old data.
                    Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.no_connection), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startRegistration();
                        }
                    });
                    snackbar.show();
                }
            } else {
                Snackbar.make(scrollView, getString(R.string.terms_not_checked), Snackbar.LENGTH_SHORT).show();
            }
        } else if (first_name_validator.is_valid() && last_name_validator.is_valid() && city_validator.is_valid() && birthdate_validator.is_valid() && phone_validator.is_valid() && password_validator.is_valid() && confirm_validator.is_valid()
                && (username_validator.is_valid() || username_validator.getStatus() == 2) && (email_validator.is_valid() || email_validator.getStatus() == 2)
                && (username_validator.getStatus() == 2 || email_validator.getStatus() == 2)) {
            // a server check is still running; registration resumes once it answers
            if (check_terms.isChecked()) {
                // This branch opens only the wait dialog and sends nothing. The OK result in
                // check_username_n_email_task calls startRegistration while the dialog shows, and
                // a failure or a rejection dismisses it instead. For example, if username is valid
                // and email has status 2, this branch is taken.
                if (ShamraUtils.isNetworkAvailable(this)) {
                    if (waitDialog == null || !waitDialog.isShowing())
                        waitDialog = new WaitDialog(this, cancelListener, getString(R.string.registering));
                } else {
                    Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.no_connection), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startRegistration();
                        }
                    });
                    snackbar.show();
                }
            } else {
                Snackbar.make(scrollView, getString(R.string.terms_not_checked), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            show_first_error();
        }
    }

    /**
     * A listed city is sent by id as a string, for example id 42 gives city_id "42" and city_name
     * null. A typed city (id 0) is sent by name with city_id null, and with no city both are null.
     * Gender is "f" whenever male is unchecked, including when neither radio is checked. Terms is
     * always 1 here, because the only caller checks the box first.
     */
    private RegistrationData getRegistrationData() {
        String city_id = null;
        String city_name = null;
        if (city != null) {
            if (city.getId() == 0)
                city_name = city.getName();
            else
                city_id = city.getId() + "";
        }
        return new RegistrationData(new UserInfo(edit_first_name.getText().toString().trim(), edit_last_name.getText().toString().trim(), edit_username.getText().toString().trim(), edit_email.getText().toString().trim(), radio_male.isChecked() ? "m" : "f", edit_phone.getText().toString().trim(), city_id, city_name, (check_terms.isChecked() ? 1 : 0), new Password(edit_password.getText().toString().trim(), edit_confirm.getText().toString().trim()), new Date(year, month, day)));
    }

    /**
     * Checks length only: fewer than 2 characters is an error. setLayoutErrorRes and
     * clearLayoutError each return the status that is stored.
     */
    private class NameValidator extends LayoutInputValidator {
        public NameValidator(EditText editText, TextInputLayout textInputLayout, int height) {
            super(editText, textInputLayout, false, null, height, scrollView);
        }

        @Override
        public void start_checking() {
            if (last_checked.length() < 2)
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.short_name);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    private class PhoneValidator extends LayoutInputValidator {
        public PhoneValidator(int height) {
            super(edit_phone, layout_phone, true, null, height, scrollView);
        }

        @Override
        public void start_checking() {
            // An empty value passes, so phone is optional. Otherwise every character must be a
            // digit, an ASCII letter, a space, or one of - + ( ) . , # *. For example, "+1 (555)
            // 123" passes and "555_123" fails on the underscore.
            if (!last_checked.equals("") && !last_checked.matches("^[0-9\\-+\\(\\) \\.,#*a-zA-Z]+$"))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.invalid_phone_format);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    /**
     * Checks only that a date is present; the picker's bounds limit which dates can be chosen.
     * on_focus_extra opens the picker again.
     */
    private class BirthdateValidator extends LayoutInputValidator {
        public BirthdateValidator(int height) {
            super(edit_birthdate, layout_birthdate, true, null, height, scrollView, false);
        }

        @Override
        public void on_focus_extra() {
            show_birthdate_dialog();
        }

        @Override
        public void start_checking() {
            if (last_checked.equals(""))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.empty_field);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    /**
     * The picker starts at today, and the max and min dates are offsets subtracted from the
     * current time in milliseconds. Picker months are 0-based, so both paths add 1. For example,
     * picking March gives 2, which becomes month 3 and the text "2000/3/5" with no zero padding.
     */
    private void show_birthdate_dialog() {
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                edit_birthdate.setText(year + "/" + month + "/" + day);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 252547200000L);
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 4351968000000L);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                edit_password.requestFocus();
            }
        });
        // The OK handler reads the picker itself and does the same work as onDateSet, so year,
        // month, day and the text are set whichever of the two runs.
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                year = dialog.getDatePicker().getYear();
                month = dialog.getDatePicker().getMonth() + 1;
                day = dialog.getDatePicker().getDayOfMonth();
                edit_birthdate.setText(year + "/" + month + "/" + day);
                dialogInterface.dismiss();
            }
        });
        dialog.setTitle(getResources().getString(R.string.select_date));
        dialog.show();
    }

    /**
     * Checks only for empty text. on_focus_extra opens the city dialog, which is how the field
     * normally gets its text.
     */
    private class CityValidator extends LayoutInputValidator {
        public CityValidator(int height) {
            super(edit_city, layout_city, false, null, height, scrollView, false);
        }

        @Override
        public void on_focus_extra() {
            show_city_dialog();
        }

        @Override
        public void start_checking() {
            if (last_checked.equals(""))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.empty_field);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    /**
     * Fewer than 8 characters fails. After each change, the confirm field is checked again if it
     * has text, so a mismatch error shows or clears as the password is edited.
     */
    private class PasswordValidator extends LayoutInputValidator {
        public PasswordValidator(int height) {
            super(edit_password, layout_password, true, null, height, scrollView);
        }

        @Override
        public void after_change() {
            if (!edit_confirm.getText().toString().equals(""))
                confirm_validator.check();
        }

        @Override
        public void start_checking() {
            if (last_checked.length() < 8)
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.short_password);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    private class ConfirmValidator extends LayoutInputValidator {
        public ConfirmValidator(int height) {
            super(edit_confirm, layout_confirm, true, null, height, scrollView);
        }

        @Override
        public void start_checking() {
            // Needs an exact String.equals match with the current password text, so case and
            // spaces count.
            if (!last_checked.equals(edit_password.getText().toString()))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.confirm_error);
            else
                status = ShamraUtils.clearLayoutError(layout);
        }
    }

    /**
     * Checks for empty text first, then format. Only an email that passes both goes on to the
     * server check.
     */
    private class EmailValidator extends LayoutInputValidator {
        public EmailValidator(int height) {
            super(edit_email, layout_email, true, layout_root_email, height, scrollView);
        }

        @Override
        public void start_checking() {
            if (last_checked.isEmpty())
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.empty_field);
            else if (!ShamraUtils.isValidEmail(last_checked))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.invalid_email);
            else {
                // Status 2 marks the server answer as pending, so startRegistration waits for it
                // instead of counting the field as invalid.
                status = 2;
                ShamraUtils.clearLayoutError(layout);
                //server
                checkEmailOnServer(last_checked);
            }
        }

        @Override
        public void after_change() {
            // Any edit hides the spinner and clears the email holder, as stop_checking does.
            prgrs_email.setVisibility(View.GONE);
            if (email_disposable != null)
                email_disposable.clear();
        }

        /**
         * Setting status 1 makes the next startRegistration run check() on this field again.
         * Clearing the holder drops any server answer still in flight.
         */
        @Override
        public void stop_checking() {
            status = 1;
            if (email_disposable != null)
                email_disposable.clear();
        }
    }

    /**
     * Requires at least 6 characters, starting with an ASCII letter, ending with a letter or
     * digit, with letters, digits, _ or . in between. For example, "ab_c.12" passes, "1abcdef"
     * fails on its first character, and "abcde_" fails on its last.
     */
    private class UsernameValidator extends LayoutInputValidator {
        public UsernameValidator(int height) {
            super(edit_username, layout_username, true, layout_root_username, height, scrollView);
        }

        @Override
        public void start_checking() {
            if (last_checked.isEmpty())
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.empty_field);
            else if (last_checked.length() < 6)
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.short_username);
            else if (!last_checked.matches("^[a-zA-Z][a-zA-Z0-9_\\.]+[a-zA-Z0-9]$"))
                status = ShamraUtils.setLayoutErrorRes(RegisterActivity.this, layout, R.string.only_english_and_numbers);
            else {
                status = 2;
                ShamraUtils.clearLayoutError(layout);
                //server
                checkUsernameOnServer(last_checked);
            }
        }

        /**
         * Does the same as the email validator's after_change, but for the username spinner and
         * holder.
         */
        @Override
        public void after_change() {
            prgrs_username.setVisibility(View.GONE);
            if (username_disposable != null)
                username_disposable.clear();
        }

        @Override
        public void stop_checking() {
            status = 1;
            if (username_disposable != null)
                username_disposable.clear();
        }
    }

    /**
     * Wraps the email as a mobile_registration map holding an email entry. When online, status
     * goes to 2 and the request starts, falling back to 1 if starting it throws. When offline,
     * status goes to 1 so the field is re-checked later, and a retry snackbar resends the same
     * body. If the network is still down on retry, status goes to 1 and no request is sent.
     */
    private void checkEmailOnServer(final String target) {
        final Map registrate = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("email", target);
        registrate.put("mobile_registration", data);
        if (ShamraUtils.isNetworkAvailable(this)) {
            try {
                email_validator.setStatus(2);
                check_username_n_email_task(1, registrate);
            } catch (Exception e) {
                e.printStackTrace();
                email_validator.setStatus(1);
            }
        } else {
            email_validator.setStatus(1);
            Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.no_connection), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        email_validator.setStatus(ShamraUtils.isNetworkAvailable(RegisterActivity.this) ? 2 : 1);
                        check_username_n_email_task(1, registrate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        email_validator.setStatus(1);
                    }
                }
            });
            snackbar.show();
        }
    }

    /**
     * Follows the same flow as checkEmailOnServer, with a username entry in the body and task type
     * 2.
     */
    private void checkUsernameOnServer(final String target) {
        final Map registrate = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("username", target);
        registrate.put("mobile_registration", data);
        if (ShamraUtils.isNetworkAvailable(this)) {
            try {
                username_validator.setStatus(2);
                check_username_n_email_task(2, registrate);
            } catch (Exception e) {
                e.printStackTrace();
                username_validator.setStatus(1);
            }
        } else {
            username_validator.setStatus(1);
            Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.no_connection), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        username_validator.setStatus(ShamraUtils.isNetworkAvailable(RegisterActivity.this) ? 2 : 1);
                        check_username_n_email_task(2, registrate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        username_validator.setStatus(1);
                    }
                }
            });
            snackbar.show();
        }
    }

    //types 1: email 2:username
    private void check_username_n_email_task(final int checkType, Map<String, String> body) {
        // Does nothing while offline, leaving the spinner hidden and the status as the caller set
        // it. checkType 2 selects username; any other value selects email for the spinner, the
        // type argument and the holder.
        if (ShamraUtils.isNetworkAvailable(this)) {
            String type;
            if (checkType == 2) {
                prgrs_username.setVisibility(View.VISIBLE);
                type = "username";
            } else {
                prgrs_email.setVisibility(View.VISIBLE);
                type = "email";
            }
            Observable<String> o = ApiClient.getRetrofit(ShamraUtils.getProtocol(getApplicationContext()))
                    .create(ShamraApi.class)
                    .checkUPE(type, body);
            // Choosing the holder by type keeps a username request from cancelling a pending email
            // request, and the other way round.
            CompositeDisposable temp_disposable = email_disposable;
            if (checkType == 2)
                temp_disposable = username_disposable;
            // The holder is cleared before the new subscription is added to it.
            temp_disposable.clear();
            temp_disposable.add(o.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResponseObserver<String>(getApplicationContext()) {
                        @Override
                        public void onFailed(int error_code) {
                            // Sets status 1 so the next startRegistration retries this field, and
                            // closes a waiting dialog so the form becomes usable again.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_check), Toast.LENGTH_SHORT).show();
                            if (checkType == 2) {
                                username_validator.setStatus(1);
                                prgrs_username.setVisibility(View.GONE);
                            } else {
                                email_validator.setStatus(1);
                                prgrs_email.setVisibility(View.GONE);
                            }
                            if (waitDialog != null)
                                if (waitDialog.isShowing())
                                    waitDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A null result changes nothing, so the spinner stays visible and the
                            // status stays 2.
                            if (result != null) {
                                if (checkType == 2) {
                                    prgrs_username.setVisibility(View.GONE);
                                    //check server
                                    if (result.equals("OK")) {
                                        // For "OK", the status returned by clearLayoutError
                                        // replaces 2, and if the wait dialog is open, registration
                                        // resumes. Any other string is shown as the field's error
                                        // text and closes the dialog.
                                        username_validator.setStatus(ShamraUtils.clearLayoutError(layout_username));
                                        if (waitDialog != null)
                                            if (waitDialog.isShowing())
                                                startRegistration();
                                    } else {
                                        username_validator.setStatus(ShamraUtils.setLayoutErrorText(layout_username, result));
                                        if (waitDialog != null)
                                            if (waitDialog.isShowing())
                                                waitDialog.dismiss();
                                    }
                                } else {
                                    prgrs_email.setVisibility(View.GONE);
                                    //check server
                                    if (result.equals("OK")) {
                                        // Mirrors the username branch for the email field. When
                                        // both were pending, each OK re-enters startRegistration,
                                        // and the request is sent only once neither field has
                                        // status 2.
                                        email_validator.setStatus(ShamraUtils.clearLayoutError(layout_email));
                                        if (waitDialog != null)
                                            if (waitDialog.isShowing())
                                                startRegistration();
                                    } else {
                                        email_validator.setStatus(ShamraUtils.setLayoutErrorText(layout_email, result));
                                        if (waitDialog != null)
                                            if (waitDialog.isShowing())
                                                waitDialog.dismiss();
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Both callbacks run on the main thread, because observeOn moves them there after the request
     * runs on the io scheduler.
     */
    private void register_task(RegistrationData registrationData) {
        Observable<RegisterResult> o = ApiClient.getRetrofit(ShamraUtils.getProtocol(getApplicationContext()))
                .create(ShamraApi.class)
                .createAccount(registrationData);
        // register_disposable is cleared before the new request is added, as in the cancel
        // listener.
        register_disposable.clear();
        register_disposable.add(o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<RegisterResult>(getApplicationContext()) {
                    @Override
                    public void onFailed(int error_code) {
                        // The dialog is closed before the snackbar, and retry runs the whole gate
                        // again with fresh field values.
                        if (waitDialog != null)
                            if (waitDialog.isShowing())
                                waitDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.failed_to_register), Snackbar.LENGTH_LONG);
                        snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startRegistration();
                            }
                        });
                        snackbar.show();
                    }

                    @Override
                    public void onSuccess(RegisterResult result) {
                        // On success, MainActivity is started with REGISTRATION set to SUCCESS and
                        // the activity finishes. A false success or a null result gets the same
                        // retry snackbar as onFailed.
                        if (result != null) {
                            if (waitDialog != null)
                                if (waitDialog.isShowing())
                                    waitDialog.dismiss();
                            if (result.getSuccess()) {
                                Intent main = new Intent(RegisterActivity.this, MainActivity.class);
                                main.putExtra("REGISTRATION", "SUCCESS");
                                startActivity(main);
                                // The credentials are read from the fields when the response
                                // arrives, trimmed the same way as in getRegistrationData.
                                CredentialStore.instance.save(edit_username.getText().toString().trim(), edit_password.getText().toString().trim());
                                finish();
                            } else {
                                Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.failed_to_register), Snackbar.LENGTH_LONG);
                                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startRegistration();
                                    }
                                });
                                snackbar.show();
                            }
                        } else {
                            if (waitDialog != null)
                                if (waitDialog.isShowing())
                                    waitDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(scrollView, getString(R.string.failed_to_register), Snackbar.LENGTH_LONG);
                            snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startRegistration();
                                }
                            });
                            snackbar.show();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all three holders, the same call used by the cancel listener and before each
        // new request.
        if (email_disposable != null)
            email_disposable.clear();
        if (username_disposable != null)
            username_disposable.clear();
        if (register_disposable != null)
            register_disposable.clear();
    }
}
