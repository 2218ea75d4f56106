/*
 * Collects a new customer's side, phone, mobile, fax, email and Facebook link, validates every
 * field locally, and posts the data to the API as a customer. Pressing the send button runs all
 * six validators, then either moves focus to the first failing field or, when the device has a
 * connection, opens a wait dialog and sends the request. The pending request lives in one
 * CompositeDisposable, which is cleared when a new send starts, when the wait dialog is cancelled,
 * and when the fragment is cancelled. A successful response marks the current user as a customer,
 * saves that user to preferences, and leaves the screen.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.CommonResponse;
import com.quavonia.shamra.data.CustomerInfo;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.HashMap;
import java.util.Map;

public class AddCustomerFragment extends BaseFragment {
    private FloatingActionButton fab_send;
    private EditText edit_side;
    private EditText edit_email;
    private EditText edit_phone;
    private EditText edit_mobile;
    private EditText edit_fax;
    private EditText edit_facebook;
    private RelativeLayout root;
    private LinearLayout layout_facebook;
    /**
     * Passed to the wait dialog so that cancelling the dialog drops the pending request.
     */
    private CancelListener listener = new CancelListener();
    /**
     * Holds at most one live request, because sendInfoTask clears it before adding a new
     * subscription.
     */
    private CompositeDisposable disposable =  new CompositeDisposable();
    /**
     * Replaced on each send; the response callbacks check it for null and showing state before
     * dismissing it.
     */
    private WaitDialog wait_dialog;

    /**
     * The validators are built in init_events, after the click listener is registered; the
     * listener only reads them when a click happens, so init_events must run to the end before the
     * button can be used.
     */
    private SideValidator side_validator;
    private PhoneValidator phone_validator;
    private PhoneValidator mobile_validator;
    private PhoneValidator fax_validator;
    private EmailValidator email_validator;
    private FacebookValidator facebook_validator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_customer, container,false);
    }

    @Override
    public void init_fragment(Bundle args) {

    }

    @Override
    public void init_views() {
        super.init_views();
        fab_send = (FloatingActionButton) parent.findViewById(R.id.add_customer_fab);
        edit_side = (EditText) parent.findViewById(R.id.add_customer_side_edit);
        edit_phone = (EditText) parent.findViewById(R.id.add_customer_phone_edit);
        edit_mobile = (EditText) parent.findViewById(R.id.add_customer_mobile_edit);
        edit_fax = (EditText) parent.findViewById(R.id.add_customer_fax_edit);
        edit_email = (EditText) parent.findViewById(R.id.add_customer_email_edit);
        edit_facebook = (EditText) parent.findViewById(R.id.add_customer_facebook_edit);
        layout_facebook = (LinearLayout) parent.findViewById(R.id.add_customer_facebook_layout);
        root = (RelativeLayout) parent.findViewById(R.id.customer_root);
    }

    @Override
    public void init_events() {
        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every validator is checked before any is_valid call, so each bad field shows its
                // own error at once; the && chain below would otherwise stop at the first failure.
                side_validator.check();
                phone_validator.check();
                mobile_validator.check();
                email_validator.check();
                fax_validator.check();
                facebook_validator.check();
                if(side_validator.is_valid() &&
                        phone_validator.is_valid() &&
                        mobile_validator.is_valid() &&
                        email_validator.is_valid() &&
                        fax_validator.is_valid() &&
                        facebook_validator.is_valid()){
                    // The connection is checked only after the form is valid, so an offline user
                    // still sees field errors first.
                    if(ShamraUtils.isNetworkAvailable(parent)) {
                        wait_dialog = new WaitDialog(parent, listener, parent.getResources().getString(R.string.sending_customer));
                        sendInfoTask(get_info());
                    }
                    else
                        Snackbar.make(root,parent.getString(R.string.no_connection),Snackbar.LENGTH_SHORT)
                                .show();
                }
                else
                    show_first_error();
            }
        });

        // Phone is required (optional=false), while mobile and fax accept an empty value.
        side_validator = new SideValidator(edit_side);
        phone_validator = new PhoneValidator(edit_phone,false);
        mobile_validator = new PhoneValidator(edit_mobile,true);
        fax_validator = new PhoneValidator(edit_fax,true);
        email_validator = new EmailValidator(edit_email);
        facebook_validator = new FacebookValidator(edit_facebook,layout_facebook);
    }


    /**
     * All values are trimmed. Mobile, fax and facebook are sent as null rather than "" when blank.
     */
    private Map<String,CustomerInfo> get_info(){
        CustomerInfo info = new CustomerInfo(edit_side.getText().toString().trim(),
                edit_phone.getText().toString().trim(),
                edit_email.getText().toString().trim(),
                edit_mobile.getText().toString().trim().equals("") ? null : edit_mobile.getText().toString().trim(),
                edit_fax.getText().toString().trim().equals("") ? null : edit_fax.getText().toString().trim(),
                !edit_facebook.getText().toString().trim().equals("") ? edit_facebook.getText().toString().trim() : null);
        Map<String,CustomerInfo> map = new HashMap<>();
        // The customer object goes under the "advertise_customer" key of the map passed to
        // addCustomer.
        map.put("advertise_customer",info);
        return map;
    }

    private void sendInfoTask(final Map<String,CustomerInfo> info){
        // Builds an authenticated client from the current user and the protocol chosen by
        // ShamraUtils, so each send uses the user as it is at that moment.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(parent.get_user(),ShamraUtils.getProtocol(parent)).create(ShamraApi.class);
        Observable call = api.addCustomer(info);
        // Clearing first disposes any earlier request that is still running, so only the latest
        // send can update the screen.
        disposable.clear();
        // Runs the call on the IO scheduler and delivers results on the main thread, which the
        // Snackbar and dialog calls need. The cast only works because the object returned by
        // subscribeWith, an ApiSubscriber, is also a Disposable.
        disposable.add((Disposable)call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<CommonResponse>(parent) {
                    @Override
                    public void onFailed(int token) {
                        Snackbar.make(root,parent.getString(R.string.customer_add_error),Snackbar.LENGTH_SHORT).show();
                        if(wait_dialog != null && wait_dialog.isShowing())
                            wait_dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        if(commonResponse != null){
                            if(wait_dialog != null && wait_dialog.isShowing())
                                wait_dialog.dismiss();
                            // Only the exact status "success" counts as success; any other value,
                            // including a different letter case, goes to the error branch.
                            if(commonResponse.getStatus().equals("success")) {
                                Snackbar.make(root, parent.getString(R.string.customer_added_success), Snackbar.LENGTH_SHORT).show();
                                // The customer flag is set on the in-memory user and then saved,
                                // so the change remains after a restart.
                                parent.get_user().setCustomer(true);
                                new UserPreferences(parent).saveUser(parent.get_user());
                                if(commonResponse.getMessage() != null && !commonResponse.getMessage().equals(""))
                                    Snackbar.make(root,commonResponse.getMessage(),Snackbar.LENGTH_SHORT).show();
                                // Leaves the form after success; the Snackbars are shown on root
                                // first.
                                parent.onBackPressed();
                            }
                            else {
                                // A failed status shows the server's message when it is not empty
                                // and the generic error otherwise.
                                if(commonResponse.getMessage() != null && !commonResponse.getMessage().equals(""))
                                    Snackbar.make(root,commonResponse.getMessage(),Snackbar.LENGTH_SHORT).show();
                                else
                                    Snackbar.make(root,parent.getString(R.string.customer_add_error),Snackbar.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Snackbar.make(root,parent.getString(R.string.customer_add_error),Snackbar.LENGTH_SHORT).show();
                            if(wait_dialog != null && wait_dialog.isShowing())
                                wait_dialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * Focuses the first invalid field in the order side, phone, mobile, fax, email, Facebook,
     * which differs from the check order because fax comes before email. It relies on check()
     * having set every validator's state just before it is called.
     */
    private void show_first_error(){
        if(!side_validator.is_valid()){
            edit_side.requestFocus();
        }
        else if(!phone_validator.is_valid()){
            edit_phone.requestFocus();
        }
        else if(!mobile_validator.is_valid()){
            edit_mobile.requestFocus();
        }
        else if(!fax_validator.is_valid()){
            edit_fax.requestFocus();
        }
        else if(!email_validator.is_valid()){
            edit_email.requestFocus();
        }
        else if(!facebook_validator.is_valid()){
            edit_facebook.requestFocus();
        }
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    @Override
    public void change_user(User new_user) {

    }

    @Override
    public void cancel() {
        // Clearing the disposable stops a pending response from updating views after the fragment
        // is cancelled.
        super.cancel();

        if(disposable != null)
            disposable.clear();
    }

    /**
     * Cancelling the wait dialog only disposes the request; nothing else is reset, so the form
     * keeps what the user typed.
     */
    private class CancelListener implements com.quavonia.shamra.callback.CancelListener{

        @Override
        public void cancel() {
            if(disposable != null)
                disposable.clear();
        }
    }

    private class SideValidator extends BaseInputValidator{

        public SideValidator(EditText edit) {
            super(edit, false);
        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            // On the trimmed-or-raw text last stored by the base class, an empty side fails with
            // status 4 and an error background; any other text passes with status 3.
            if(last_checked.equals("")){
                status = 4;
                edit.setError(parent.getResources().getString(R.string.empty_field),null);
                ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
            }
            else{
                status = 3;
                edit.setError(null,null);
                ShamraUtils.setBackgroundRes(parent,edit,R.drawable.edit_bg);
            }
        }

        @Override
        public void after_change() {

        }
    }

    private class PhoneValidator extends BaseInputValidator{
        /**
         * When true, an empty value passes; a non-empty value must still match the phone pattern.
         */
        private boolean optional;

        public PhoneValidator(EditText edit,boolean optional) {
            super(edit, true);
            this.optional = optional;
        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            if(!optional){
                if(last_checked.equals("")){
                    status = 4;
                    edit.setError(parent.getResources().getString(R.string.empty_field),null);
                    ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
                }
                else if(!last_checked.equals("") && !last_checked.matches("^[0-9\\-+\\(\\) \\.,#*a-zA-Z]+$")){
                    status = 4;
                    edit.setError(parent.getResources().getString(R.string.invalid_phone_format),null);
                    ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
                }
                else {
                    status = 3;
                    edit.setError(null,null);
                    ShamraUtils.setBackgroundRes(parent,edit,R.drawable.edit_bg);
                }
            }
            else {
                // In optional mode an empty value skips the pattern test and passes.
                if(!last_checked.equals("") && !last_checked.matches("^[0-9\\-+\\(\\) \\.,#*a-zA-Z]+$")){
                    status = 4;
                    edit.setError(parent.getResources().getString(R.string.invalid_phone_format),null);
                    ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
                }
                else {
                    status = 3;
                    edit.setError(null, null);
                    ShamraUtils.setBackgroundRes(parent, edit, R.drawable.edit_bg);
                }
            }
        }

        @Override
        public void after_change() {

        }
    }

    private class FacebookValidator extends BaseInputValidator{
        /**
         * The container around the Facebook field; the error or normal background is set on it
         * rather than on the EditText.
         */
        private LinearLayout layout;

        public FacebookValidator(EditText edit,LinearLayout layout) {
            super(edit, true);
            this.layout = layout;
        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            // An empty link passes; a non-empty one must be accepted by ShamraUtils.isValidUrl.
            if(last_checked.length() != 0 && !ShamraUtils.isValidUrl(last_checked)){
                status = 4;
                edit.setError(parent.getResources().getString(R.string.invalid_url),null);
                ShamraUtils.setBackgroundRes(parent,layout,R.drawable.error_edit_bg);
            }
            else {
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(parent, layout, R.drawable.edit_bg);
            }
        }

        @Override
        public void after_change() {

        }
    }

    private class EmailValidator extends BaseInputValidator{

        public EmailValidator(EditText edit) {
            super(edit, true);
        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            // Email is required: an empty value gives the empty-field error before the format
            // check runs.
            if(last_checked.equals("")){
                status = 4;
                edit.setError(parent.getResources().getString(R.string.empty_field),null);
                ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
            }
            else if(!ShamraUtils.isValidEmail(last_checked)){
                status = 4;
                edit.setError(parent.getResources().getString(R.string.invalid_email),null);
                ShamraUtils.setBackgroundRes(parent,edit,R.drawable.error_edit_bg);
            }
            else{
                status = 3;
                edit.setError(null,null);
                ShamraUtils.setBackgroundRes(parent,edit,R.drawable.edit_bg);
            }
        }

        @Override
        public void after_change() {

        }
    }
}
