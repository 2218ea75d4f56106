/*
 * Shows a dialog form for adding or editing one career entry: place, with suggestions from a
 * delayed auto-complete, job name, start date, and an end date that the "until now" box can
 * replace. Each constructor runs findViews, initViews and setListeners in that order, because each
 * step uses the views or state set by the one before it. The add button validates the fields,
 * copies them into fields of the dialog and into a request map, opens a wait dialog and calls
 * submitCareer. submitCareer sends an add or edit request. Its handler builds a Career from the
 * reply and the saved form values, hands it to the CareerActions listener and closes the form. The
 * place id, the dates, the wait dialog and the disposables are shared between the click handler
 * and the response handler.
 */
package com.quavonia.shamra.nass.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.nass.adapter.PlaceAdapter;
import com.quavonia.shamra.nass.callbacks.CareerActions;
import com.quavonia.shamra.nass.data.Career;
import com.quavonia.shamra.nass.data.NassResponse;
import com.quavonia.shamra.nass.data.PlaceData;
import com.quavonia.shamra.nass.tools.DelayAutoCompleteTextView;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Add/edit form for one career entry. mode 6 adds and mode 3 edits. Any other mode still shows
 * the add button text, but submitCareer sends an edit request and handleResponse only closes
 * the wait dialog.
 */
public class CareerDialog extends Dialog {
    /**
     * Id of the picked place, as text. On submit it is sent as "placeId" only while placeSelected
     * is true; otherwise it is set to null, so the Career built from the reply also gets a null
     * place id.
     */
    private String placeId;
    /**
     * startDate and stopDate are copied from the form on submit and read back when the reply is
     * turned into a Career. The reply's own dates are never used. stopDate is null when "until
     * now" is checked.
     */
    private String startDate;
    private String stopDate;
    private String placeName;
    private String jobName;

    private int mode;
    private Context context;
    private EditText jobEdt;
    private TextView endDateEdt;
    private TextView startDateEdt;
    private DelayAutoCompleteTextView placeEdt;
    private TextView addButton;
    private CheckBox untilNowCheck;

    private BaseInputValidator placeValidator;
    private BaseInputValidator jobValidator;
    /**
     * The entry being edited. Only the four-argument constructor sets it. initViews fills the form
     * from it, and submitCareer adds its id to edit requests.
     */
    private Career career;
    /**
     * Receives the Career built from a successful reply: add_user_career in mode 6,
     * edit_user_career in mode 3.
     */
    private CareerActions listener;
    /**
     * placeSelected is true only while the place text is a suggestion the user picked, or the
     * edited entry's own place. Any later change to the text clears it.
     */
    private boolean placeSelected=false;
    private User user;
    private PlaceData selectedPlace;
    /**
     * Holds the subscription of the current request. It is cleared before each new one is added,
     * so at most one request is in flight.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    private WaitDialog loadingDialog;
    /**
     * The context cast to BaseActivity in initViews, so the dialog must be built with a
     * BaseActivity. It supplies the user, the protocol, the keyboard handling and the toasts.
     */
    private BaseActivity activity;

    /**
     * Use this constructor only with mode 6. Mode 3 reads career in initViews and needs the
     * four-argument constructor.
     */
    public CareerDialog(Context context, CareerActions listener, int mode) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.mode=mode;
        // requestWindowFeature must come before setContentView, or Android throws. findViews then
        // fills the view fields that initViews and setListeners read.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nass_work_settings_dialog);
        findViews();
        initViews();
        setListeners();
        // Not cancelable, so touching outside does not close the form. Back is handled by the
        // onBackPressed override below.
        setCancelable(false);

    }

    /**
     * Edit constructor. The career's start date must be at least ten characters long, since
     * initViews cuts it to that length.
     */
    public CareerDialog(Context context, CareerActions listener, int mode, Career career) {
        super(context);
        this.listener=listener;
        this.mode=mode;
        this.career=career;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nass_work_settings_dialog);
        findViews();
        initViews();
        setListeners();
        setCancelable(false);
    }
    private void findViews(){
        addButton = (TextView) findViewById(R.id.nass_work_add_btn);
        startDateEdt = (TextView) findViewById(R.id.nass_work_start_edt);
        endDateEdt = (TextView) findViewById(R.id.nass_work_end_edt);
        untilNowCheck=(CheckBox)findViewById(R.id.nass_work_until_now_check);
        placeEdt=(DelayAutoCompleteTextView) findViewById(R.id.nass_work_place_edt2);
        jobEdt=(EditText)findViewById(R.id.nass_work_type_edt);


    }
    private void showDatePicker(final TextView dateView){
        // The picker opens on today's date. Its listener is null because the chosen date is read
        // when the positive button is pressed, not on each change.
        final Calendar calendar=Calendar.getInstance();
        final DatePickerDialog datePicker = new DatePickerDialog(getContext(),null,
                calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE,getContext().getResources().getString(R.string.select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year=datePicker.getDatePicker().getYear();
                // DatePicker months run from 0. For example, picking the fifth of March 2020 gives
                // getMonth() 2, so month becomes 3 and the Date is (2020, 3, 5) before
                // ShamraUtils.formatDate turns it into text.
                int month=datePicker.getDatePicker().getMonth()+1;
                int day=datePicker.getDatePicker().getDayOfMonth();
                com.quavonia.shamra.data.Date selected_date = new com.quavonia.shamra.data.Date(year,month,day);
                dateView.setText(ShamraUtils.formatDate(selected_date));
            }
        });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE,getContext().getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after both select and cancel, so the activity always gets the adjust-resize
                // input mode back once the picker closes.
                ShamraUtils.setAdjustResize(activity);
            }
        });
        // Only the start date picker gets a title; the end date picker keeps the default one.
        if (dateView == startDateEdt) {
            datePicker.setTitle(getContext().getResources().getString(R.string.nass_start_date));
        }
        datePicker.show();
    }
    private void submitCareer(Map< String, String> career_data){
        // A new authenticated client is built for each submit, from the activity's stored user and
        // the protocol ShamraUtils picks for it.
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(activity.get_user(), ShamraUtils.getProtocol(activity)).create
                (ShamraApi.class);
        Observable<NassResponse> response_rx;
        if (mode==6){
            response_rx = shamraApi.addUserCareer(career_data);
        }
        else {
            // edit mode
            career_data.put("id", career.getId());
            // This branch reads career, which only the four-argument constructor sets.
            response_rx = shamraApi.editUserCareer(career_data);
        }

        ShamraUtils.hideKeyboard(activity);
        // disposables.clear() runs before every new subscription is added. It also runs on wait-dialog
        // cancel and when a dismiss listener is set.
        disposables.clear();
        // The request runs on the io scheduler, and its result comes back on the main thread,
        // where the handlers can touch views and show toasts.
        disposables.add(response_rx.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<NassResponse>(activity) {
                    @Override
                    public void onSuccess(NassResponse response) {
                        handleResponse(response);
                    }
                    @Override
                    public void onFailed(int status_code) {
                        // On failure the form stays open with its values, so the user can press
                        // the button again. Only the wait dialog is closed.
                        Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    public void handleResponse(NassResponse response){
                        if (response != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (mode == 6) {
                                // Status "0" means saved. The new Career takes id, names and
                                // description from the reply, but dates and placeId from this
                                // form. A null description becomes "".
                                if (response.getStatus_code().equals("0")) {
                                    NassResponse.JobData jobData = response.getJob_data();
                                    listener.add_user_career(new Career(jobData.getId(), jobData.getPlaceName(),
                                            jobData.getJobName(), startDate, stopDate, placeId,
                                            jobData.getDescription() == null ? "" : jobData.getDescription()));
                                    dismiss();
                                } else if (response.getStatus_code().equals("1")) {
                                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.nass_add_limit_exceed), Toast.LENGTH_LONG).show();
                                    dismiss();
                                } else if (response.getError_msg() != null && !response.getError_msg().equals("")) {
                                    Toast.makeText(activity.getApplicationContext(), response.getError_msg(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.failed_operaion), Toast.LENGTH_LONG).show();
                                }
                            } else if (mode == 3) {
                                // Edit mode checks no limit code. Any status other than "0" shows
                                // the server message or the edit error text, and the form stays
                                // open.
                                if (response.getStatus_code().equals("0")) {
                                    NassResponse.JobData jobData = response.getJob_data();
                                    listener.edit_user_career(new Career(jobData.getId(), jobData.getPlaceName(),
                                            jobData.getJobName(), startDate, stopDate, placeId,
                                            jobData.getDescription() == null ? "" : jobData.getDescription()));
                                    dismiss();
                                } else if (response.getError_msg() != null && !response.getError_msg().equals("")) {
                                    Toast.makeText(activity.getApplicationContext(), response.getError_msg(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.nass_edit_error), Toast.LENGTH_LONG).show();
                                } }
                        } else{
                            // A null reply is handled like a failed connection.
                            Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                })
        );


    }

    private void setListeners(){
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked first. Without a network, the fields are not validated
                // and only a short toast is shown.
                if (ShamraUtils.isNetworkAvailable(getContext())) {
                    if (validateInput()) {
                        Map<String, String> values = new HashMap<>();
                        // placeName is kept, but the map below reads the place text again, which
                        // gives the same trimmed value.
                        placeName =placeEdt.getText().toString().trim();
                        jobName=jobEdt.getText().toString().trim();
                        startDate=startDateEdt.getText().toString().trim();
                        if (!untilNowCheck.isChecked()){
                            stopDate=endDateEdt.getText().toString().trim();
                        }
                        else
                            stopDate=null;
                        // A typed place that was never picked from the suggestions, or was edited
                        // after being picked, is sent by name only.
                        if (placeSelected){
                            values.put("placeId",placeId);
                        }
                        else
                            placeId=null;
                        values.put("placeName", placeEdt.getText().toString().trim());
                        values.put("jobName", jobName);
                        values.put("startDate", startDate);
                        // With "until now" checked, stopDate is left out of the request entirely,
                        // rather than sent as empty.
                        if (!untilNowCheck.isChecked())
                            values.put("stopDate", endDateEdt.getText().toString().trim());
                        String message=activity.getResources().getString(R.string.adding_career);
                        if (mode==3){
                            message=activity.getResources().getString(R.string.editing_career);
                        }
                        // Created before submitting so the response handlers can close it. Its
                        // cancel runs disposables.clear().
                        loadingDialog = new WaitDialog(activity, new CancelListener() {
                            @Override
                            public void cancel() {
                                if (disposables != null) {
                                    disposables.clear();
                                }
                            }
                        }, message);
                        // submitCareer reads loadingDialog in its handlers, so the wait dialog
                        // must be created first.
                        submitCareer(values);

                    }
                    else
                        showValidationError();
                }
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

            }
        });
        untilNowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box only disables the end date field and keeps its text.
                // validateInput then ignores the end date, and the click handler does not send it.
                if (isChecked){
                    endDateEdt.setEnabled(false);
                }
                else
                {
                    endDateEdt.setEnabled(true);
                }
            }
        });
        // The date fields are TextViews, so they are filled only by the picker opened on a click.
        startDateEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showDatePicker(startDateEdt);
            }
        });
        endDateEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endDateEdt);
            }
        });

    }
    private void initViews(){
        // Must run before anything else uses activity. Both constructors call initViews before the
        // listeners can fire.
        activity = (BaseActivity) context;
        if (mode==3){
            addButton.setText(getContext().getResources().getString(R.string.nass_save_edited_career));
            jobEdt.setText(career.getJobName());
            placeEdt.setText(career.getPlaceName());
            // The entry's own place stays picked until its text is changed. The text watcher is
            // added later in this method, so this setText does not clear it.
            placeId = career.getPlacedID();
            placeSelected = placeId != null;
            // Keeps only the first ten characters of the stored start date. The stop date below is
            // cut the same way.
            startDateEdt.setText(career.getStartDate().substring(0,10));
            if (career.getStopDate()!=null) {
                endDateEdt.setText(career.getStopDate().substring(0,10));
                // setListeners has not run yet, so setChecked does not fire the checkbox listener.
                // That is why the end date field is disabled by hand in the other branch.
                untilNowCheck.setChecked(false);
            }

            else {
                untilNowCheck.setChecked(true);
                endDateEdt.setEnabled(false);
            }

        }
        else{
            addButton.setText(getContext().getResources().getString(R.string.add));
        }

        // The stored user is passed to PlaceAdapter, which fetches the place suggestions.
        user =new UserPreferences(getContext()).loadUser();
        placeValidator = new PlaceChecker(placeEdt);
        jobValidator = new JobChecker(jobEdt);
        // Suggestions are asked for once two characters have been typed.
        placeEdt.setThreshold(2);
        placeEdt.setAdapter(new PlaceAdapter(getContext(),user));
        placeEdt.setLoadingIndicator(
                (android.widget.ProgressBar) findViewById(R.id.pb_loading_indicator));
        placeEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                findViewById(R.id.pb_loading_indicator).setVisibility(View.GONE);
                selectedPlace= (PlaceData) parent.getItemAtPosition(position);
                // setText fires the text watcher, which clears placeSelected, so placeSelected is
                // set to true only after it.
                placeEdt.setText(selectedPlace.getName());
                placeName=selectedPlace.getName();
                placeId = String.valueOf(selectedPlace.getId());
                placeSelected=true;
            }
        });
        // Any change to the place text, including one made by the program, marks the place as not
        // picked.
        placeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                placeSelected=false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    private boolean validateInput() {
        boolean res = true;
        // Both validators run before the tests, so every invalid field gets its own mark, not just
        // the first. The date tests compare the untrimmed text with "".
        placeValidator.check();
        jobValidator.check();
        // The end date is required only when "until now" is unchecked. The start date is always
        // required.
        if (!untilNowCheck.isChecked()){
            if (!placeValidator.is_valid() || !jobValidator.is_valid() || startDateEdt.getText().toString().equals("")
                    || endDateEdt.getText().toString().equals(""))
                res = false;
        }
        else{
            if (!placeValidator.is_valid() || !jobValidator.is_valid() || startDateEdt.getText().toString().equals(""))
                res = false;
        }

        return res;
    }
    /**
     * Marks only the first failing field, in form order: place, job, start date, end date.
     */
    private void showValidationError(){
        if (!placeValidator.is_valid()){
            placeEdt.requestFocus();}
        else if (!jobValidator.is_valid()){
            jobEdt.requestFocus();
        }
        else if (startDateEdt.getText().toString().equals("")){
            // The date fields have no validator, so their error text and error background are set
            // here directly.
            startDateEdt.setError(getContext().getResources().getString(R.string.empty_field),null);
            ShamraUtils.setBackgroundRes(getContext(),startDateEdt,R.drawable.error_edit_bg);
        }
        else if (endDateEdt.getText().toString().equals("") && !untilNowCheck.isChecked()) {
            endDateEdt.setError(getContext().getResources().getString(R.string.empty_field), null);
            ShamraUtils.setBackgroundRes(getContext(), endDateEdt, R.drawable.error_edit_bg);
        }

    }
    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the super call does not close it. The pending request
        // is dropped and the dialog is then dismissed directly.
        super.onBackPressed();
        if (disposables != null) {
            disposables.clear();
        }
        dismiss();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Each call also hides the keyboard and drops any pending request, so setting a listener
        // while a request is running cancels that request.
        super.setOnDismissListener(listener);
        ShamraUtils.hideKeyboard(activity);
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Validates the place text for validateInput. It sets status 4 on an error and 3 when valid,
     * and marks the field with an error text and background.
     */
    private class PlaceChecker extends BaseInputValidator {




        public PlaceChecker(DelayAutoCompleteTextView edit) {
            super(edit, false);
        }

        @Override
        public void start_checking() {
            // Surrounding spaces are trimmed before the two-character minimum is checked.
            if (edit.getText().toString().trim().length() == 0) {
                edit.setError(getContext().getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.error_edit_bg);
                status = 4;
            } else if (edit.getText().toString().trim().length() < 2) {
                status = 4;
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.error_edit_bg);
                edit.setError(getContext().getResources().getString(R.string.nass_short_place_name), null);
            } else {
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.edit_bg);
            }

        }

        @Override
        public void stop_checking() {
            // Sets status 1 when checking stops.
            status = 1;
        }

        @Override
        public void after_change() {
        }

        @Override
        public void on_focus() {

        }
    }

    /**
     * Applies the same rules as PlaceChecker to the job name, with the short job name message: the
     * trimmed text must not be empty and must have at least two characters.
     */
    private class JobChecker extends BaseInputValidator {




        public JobChecker(EditText edit) {
            super(edit, false);
        }

        @Override
        public void start_checking() {
            // The text is trimmed here too, so a job name made only of spaces counts as empty.
            if (edit.getText().toString().trim().length() == 0) {
                edit.setError(getContext().getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.error_edit_bg);
                status = 4;
            } else if (edit.getText().toString().trim().length() < 2) {
                status = 4;
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.error_edit_bg);
                edit.setError(getContext().getResources().getString(R.string.nass_short_job_name), null);
            } else {
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(getContext(), edit, R.drawable.edit_bg);
            }

        }

        @Override
        public void stop_checking() {
            status = 1;
        }

        @Override
        public void after_change() {
        }

        @Override
        public void on_focus() {

        }
    }
}
