/*
 * Shows a titleless dialog where the user picks one of two report kinds, by tapping either a radio
 * button or its label, adds an optional comment, and passes the result to a ReportListener. The
 * constructor inflates the layout, then looks up the views, then attaches listeners, and each step
 * needs the one before it. The two radio buttons keep each other exclusive through their own
 * change listeners, and onClick turns label taps into radio checks. Sending needs a network
 * connection; without one, only a toast appears and the dialog stays open.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ReportListener;
import com.quavonia.shamra.tools.ShamraUtils;

/**
 * Dialog for reporting an issue
 */
public class ReportDialog extends Dialog implements View.OnClickListener {
    private TextView sendButton;
    private TextView duplicatedText, notCorrectText;
    private RadioButton duplicatedRadio, notCorrectRadio;
    private EditText reasonEdit;
    private Context context;
    private ReportListener reportSender;

    /**
     * Constructor
     *
     * @param context
     */
    public ReportDialog(Context context, ReportListener reportSender) {
        super(context);
        this.context = context;
        this.reportSender = reportSender;
        // requestWindowFeature must run before setContentView, because window features cannot be
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        bindViews();
        bindListeners();
        // Dialog's default back handling only closes cancelable dialogs, so onBackPressed calls
        // dismiss itself.
        setCancelable(false);
    }

    /**
     * Binding UI elements
     */
    private void bindViews() {
        sendButton = (TextView) findViewById(R.id.report_dialog_send_btn);
        duplicatedText = (TextView) findViewById(R.id.report_dialog_duplicated_tv);
        duplicatedRadio = (RadioButton) findViewById(R.id.report_dialog_duplicated_radio);
        notCorrectText = (TextView) findViewById(R.id.report_dialog_not_correct_tv);
        notCorrectRadio = (RadioButton) findViewById(R.id.report_dialog_not_correct_radio);
        reasonEdit = (EditText) findViewById(R.id.report_dialog_edit);
    }

    /**
     * Binding listeners in order to accept UI events
     */
    private void bindListeners() {
        duplicatedText.setOnClickListener(this);
        notCorrectText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Unchecking the other button fires its listener with isChecked false, which does nothing,
        // so the two listeners never call each other in a loop.
        duplicatedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    notCorrectRadio.setChecked(false);
                }
            }
        });
        notCorrectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    duplicatedRadio.setChecked(false);
                }
            }
        });
    }

    /**
     * Using default back press behavior
     */
    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, super.onBackPressed does not close it; the dismiss
        // call does.
        super.onBackPressed();
        dismiss();
    }

    /**
     * Method is called when a click is occurred; selects a report type
     * or sends the report through the listener.
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_dialog_not_correct_tv:
                notCorrectRadio.setChecked(true);
                break;
            case R.id.report_dialog_duplicated_tv:
                duplicatedRadio.setChecked(true);
                break;
            case R.id.report_dialog_send_btn:
                if (ShamraUtils.isNetworkAvailable(context)) {
                    // A comment of only whitespace is sent as an empty string.
                    String comment = reasonEdit.getText().toString().trim();
                    // Every state except notCorrectRadio being checked gives 2, including when
                    // neither option was selected.
                    int reportType = notCorrectRadio.isChecked() ? 1 : 2;
                    reportSender.send_report(reportType, comment);
                    dismiss();
                } else {
                    Toast.makeText(context.getApplicationContext(),
                            context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
