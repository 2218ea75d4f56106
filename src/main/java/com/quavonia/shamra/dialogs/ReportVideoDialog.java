/*
 * Presents eight video report reasons as label and radio-button pairs plus a free-text field, and
 * passes the chosen reason, the video given at construction and the text to an OnReportListener.
 * The constructor inflates the layout and binds the views, which hides the text field. It then
 * registers this dialog as the click listener for the eight labels and the send button, and as the
 * checked-change listener for all eight radio buttons. A label tap checks its radio button, and
 * onCheckedChanged then unchecks the other seven and shows or hides the text field for that
 * reason. On send, the checked button is mapped to a fixed reason string, and the report is
 * delivered only when the network is available.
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
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.tools.ShamraUtils;

/**
 * Dialog for reporting a video
 */
public class ReportVideoDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView sendButton;
    private TextView spamText;
    private TextView copyrightText;
    private TextView botherText;
    private TextView mustRemoveText;
    private TextView adultText;
    private TextView badWordsText;
    private TextView horrorText;
    private TextView dislikeText;
    private RadioButton spamRadio;
    private RadioButton copyrightRadio;
    private RadioButton botherRadio;
    private RadioButton mustRemoveRadio;
    private RadioButton adultRadio;
    private RadioButton badWordsRadio;
    private RadioButton horrorRadio;
    private RadioButton dislikeRadio;
    private EditText editText;
    private Context context;
    /**
     * Receives onReport when the user sends while connected; it is set once in the constructor.
     */
    private OnReportListener listener;
    /**
     * Not read here except to be handed back unchanged in onReport.
     */
    private VideoItem video;

    /**
     * Constructor
     *
     * @param context
     */
    public ReportVideoDialog(Context context, VideoItem video, OnReportListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.video = video;
        // Must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report_video);
        bindViews();
        bindListeners();
        // A non-cancelable dialog is closed neither by a back press nor by a tap outside it
        // through the default handling, so onBackPressed closes it by calling dismiss itself.
        setCancelable(false);
    }

    /**
     * Binding UI elements
     */
    private void bindViews() {
        sendButton = (TextView) findViewById(R.id.report_video_dialog_send_btn);
        spamText = (TextView) findViewById(R.id.report_dialog_spam_tv);
        spamRadio = (RadioButton) findViewById(R.id.report_dialog_spam_radio);
        copyrightText = (TextView) findViewById(R.id.report_dialog_copyright_tv);
        copyrightRadio = (RadioButton) findViewById(R.id.report_dialog_copyright_radio);
        botherText = (TextView) findViewById(R.id.report_dialog_bother_tv);
        botherRadio = (RadioButton) findViewById(R.id.report_dialog_bother_radio);
        mustRemoveText = (TextView) findViewById(R.id.report_dialog_must_remove_tv);
        mustRemoveRadio = (RadioButton) findViewById(R.id.report_dialog_must_remove_radio);
        adultText = (TextView) findViewById(R.id.report_dialog_adult_tv);
        adultRadio = (RadioButton) findViewById(R.id.report_dialog_adult_radio);
        badWordsText = (TextView) findViewById(R.id.report_dialog_bad_words_tv);
        badWordsRadio = (RadioButton) findViewById(R.id.report_dialog_bad_words_radio);
        horrorText = (TextView) findViewById(R.id.report_dialog_horror_tv);
        horrorRadio = (RadioButton) findViewById(R.id.report_dialog_horror_radio);
        dislikeText = (TextView) findViewById(R.id.report_dialog_dislike_tv);
        dislikeRadio = (RadioButton) findViewById(R.id.report_dialog_dislike_radio);
        editText = (EditText) findViewById(R.id.report_video_dialog_edit);
        // The field starts hidden, matching the state where nothing is selected, and appears only
        // after a reason that shows it is checked.
        editText.setVisibility(View.GONE);
    }

    /**
     * Binding listeners in order to accept UI events
     */
    private void bindListeners() {
        // Each label is a separate view, so each one needs its own click listener to forward its
        // taps to the matching radio button in onClick.
        spamText.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
        botherText.setOnClickListener(this);
        mustRemoveText.setOnClickListener(this);
        adultText.setOnClickListener(this);
        badWordsText.setOnClickListener(this);
        horrorText.setOnClickListener(this);
        dislikeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // All eight buttons share one onCheckedChanged, so a tap on a label and a tap on the
        // button itself go through the same selection logic.
        spamRadio.setOnCheckedChangeListener(this);
        copyrightRadio.setOnCheckedChangeListener(this);
        botherRadio.setOnCheckedChangeListener(this);
        mustRemoveRadio.setOnCheckedChangeListener(this);
        adultRadio.setOnCheckedChangeListener(this);
        badWordsRadio.setOnCheckedChangeListener(this);
        horrorRadio.setOnCheckedChangeListener(this);
        dislikeRadio.setOnCheckedChangeListener(this);
    }

    /**
     * Using default back press behavior
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels only cancelable dialogs, and this one is not cancelable, so
        // the dismiss call is what closes it.
        super.onBackPressed();
        dismiss();
    }

    /**
     * Method is called to perform required actions when a new value is chosen by
     * the user.
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.report_dialog_spam_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.GONE);
                }
                break;
            case R.id.report_dialog_copyright_radio:
                if(isChecked) {
                    spamRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.report_dialog_bother_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.report_dialog_must_remove_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.report_dialog_adult_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.GONE);
                }
                break;
            case R.id.report_dialog_bad_words_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.GONE);
                }
                break;
            case R.id.report_dialog_horror_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    dislikeRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    editText.setVisibility(View.GONE);
                }
                break;
            case R.id.report_dialog_dislike_radio:
                if(isChecked) {
                    copyrightRadio.setChecked(false);
                    botherRadio.setChecked(false);
                    mustRemoveRadio.setChecked(false);
                    badWordsRadio.setChecked(false);
                    adultRadio.setChecked(false);
                    spamRadio.setChecked(false);
                    horrorRadio.setChecked(false);
                    editText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Method is called when a click is occurred and calls required
     * method of the listener
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_dialog_spam_tv:
                // Checking the radio button here triggers onCheckedChanged, so a label tap clears
                // the other options just as a direct radio tap would.
                spamRadio.setChecked(true);
                break;
            case R.id.report_dialog_copyright_tv:
                copyrightRadio.setChecked(true);
                break;
            case R.id.report_dialog_bother_tv:
                botherRadio.setChecked(true);
                break;
            case R.id.report_dialog_must_remove_tv:
                mustRemoveRadio.setChecked(true);
                break;
            case R.id.report_dialog_adult_tv:
                adultRadio.setChecked(true);
                break;
            case R.id.report_dialog_bad_words_tv:
                badWordsRadio.setChecked(true);
                break;
            case R.id.report_dialog_horror_tv:
                horrorRadio.setChecked(true);
                break;
            case R.id.report_dialog_dislike_tv:
                dislikeRadio.setChecked(true);
                break;
            case R.id.report_video_dialog_send_btn:
                if (ShamraUtils.isNetworkAvailable(context)) {
                    // The text is read whether or not the field is visible, so text typed while it
                    // was shown is still sent after switching to a reason that hides it.
                    String text = editText.getText().toString().trim();
                    // SPAM is kept both when spamRadio is checked and when no button is checked,
                    // because spam has no branch of its own below.
                    String reportType = "SPAM";
                    // onCheckedChanged clears the other buttons whenever one is checked, so after
                    // user taps only one branch can match and the order of these tests does not
                    // change the result.
                    if(adultRadio.isChecked()) {
                        reportType = "SEXUALLY_EXPLICIT";
                    } else if(badWordsRadio.isChecked()) {
                        reportType = "HATEFUL_HARASSING_BULLYING";
                    } else if(dislikeRadio.isChecked()) {
                        reportType = "I_DO_NOT_LIKE_IT";
                    } else if(horrorRadio.isChecked()) {
                        reportType = "VIOLENT_OR_DANGEROUS";
                    } else if(mustRemoveRadio.isChecked()) {
                        reportType = "I_THINK_THIS_SHOULD_NOT_BE_IN_SHAMRA";
                    } else if(copyrightRadio.isChecked()) {
                        reportType = "COPYRIGHT_ISSUE";
                    } else if(botherRadio.isChecked()) {
                        reportType = "IT_IS_ANNOYING";
                    }
                    // The report is sent before dismiss, and only in the connected branch; when
                    // offline, the dialog stays open with its selection and text intact.
                    listener.onReport(video, reportType, text);
                    dismiss();
                } else {
                    // The toast uses the application context, and the dialog is left showing so
                    // the user can try again.
                    Toast.makeText(context.getApplicationContext(),
                            context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Listener for reporting video
     */
    public interface OnReportListener {
        void onReport(VideoItem video, String type, String text);
    }
}
