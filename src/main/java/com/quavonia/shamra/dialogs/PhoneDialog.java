/*
 * Asks for one phone number in an untitled, non-cancelable dialog, validates it with an inner
 * PhoneInputChecker, and hands it to PhoneListener as either a landline or a mobile, depending on
 * type. The checker is a BaseInputValidator bound to the edit field; it sets status and the field
 * error from last_checked. On submit the check runs if it has not run yet, and the listener is
 * called and the dialog closed only when the checker reports valid and the text is not empty.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.PhoneListener;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class PhoneDialog extends Dialog {

    private TextView submitButton, titleView;
    private EditText phoneEdit;
    private PhoneListener listener;
    private Context context;
    /**
     * A value of 1 selects landline, with the enter_phone title and add_phone; any other value
     * means mobile.
     */
    private int type;
    /**
     * Numbers already added; a match makes the checker reject the input as a duplicate.
     */
    private List<String> existingPhones;
    private PhoneInputChecker validator;

    public PhoneDialog(Context context, int type, PhoneListener listener, List<String> existingPhones) {
        super(context);
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.existingPhones = existingPhones;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phone);
        this.bindViews();
        this.setupViews();
        this.setCancelable(false);
    }

    private void bindViews() {
        submitButton = (TextView) findViewById(R.id.phone_dialog_btn);
        phoneEdit = (EditText) findViewById(R.id.phone_dialog_edit);
        titleView = (TextView) findViewById(R.id.phone_dialog_title);
    }

    private void setupViews() {
        validator = new PhoneInputChecker();
        if (type == 1) {
            titleView.setText(context.getResources().getString(R.string.enter_phone));
        } else {
            titleView.setText(context.getResources().getString(R.string.enter_mobile));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // Forces a check when the validator has not run yet, so submitting without any
                // earlier check still validates.
                if (!validator.is_checked()) {
                    validator.check();
                }
                // Empty input never submits, even though the checker's format test lets an empty
                // string through.
                if (validator.is_valid() && !phone.equals("")) {
                    if (type == 1) {
                        listener.add_phone(phone);
                        Log.e("Sended phone", phone);
                    } else {
                        listener.add_mobile(phone);
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Works through BaseInputValidator's last_checked, status and edit fields; status is set to 4
     * together with an error and to 3 when the input is accepted.
     */
    private class PhoneInputChecker extends BaseInputValidator {

        public PhoneInputChecker() {
            super(phoneEdit, true);
        }

        @Override
        public void stop_checking() {
        }

        @Override
        public void after_change() {

        }

        @Override
        public void start_checking() {
            // Allowed characters are digits, letters, spaces and - + ( ) . , # *; e.g. "+1 (555)
            // 010-2030" passes, while "555_0101" fails on the underscore.
            if (!this.last_checked.equals("") && !this.last_checked.matches("^[0-9\\-+\\(\\) \\.,#*a-zA-Z]+$")) {
                status = 4;
                edit.setError(context.getResources().getString(R.string.invalid_phone_format), null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
            } else if (ShamraUtils.markStringRemoved(existingPhones, this.last_checked, true)) {
                status = 4;
                edit.setError(context.getResources().getString(R.string.added_number_previously), null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
            } else {
                // Accepted input clears the error and restores the normal background.
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void on_focus() {

        }
    }
}
