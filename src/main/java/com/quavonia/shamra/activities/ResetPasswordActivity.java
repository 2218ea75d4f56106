/*
 * Lets a user request a password reset by username or email and shows the server's answer in a
 * status line. init_views binds the field, button and status view, and init_events wires input
 * cleanup, validation and submission. resetTask posts the username through the ShamraApi reset
 * call on an IO thread and handles the reply on the main thread. One CompositeDisposable holds the
 * pending request; it is cleared before each new call, when the wait dialog is cancelled, and in
 * onDestroy. A new WaitDialog is created for each submission and dismissed on success or failure.
 */
package com.quavonia.shamra.activities;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.ResetResult;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Passed to every WaitDialog, so cancelling the dialog drops the in-flight request through
     * disposable.
     */
    private CancelListener listener = new CancelListener();
    private WaitDialog wait_dialog;
    private EditText edit_username;
    private TextView tv_reset, tv_status;
    /**
     * Holds at most the one request from resetTask, because resetTask clears it before each add.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void hide_spinner() {

    }

    private void resetTask(String username) {
        // A Retrofit service is built on every call, using the current protocol from ShamraUtils.
        ShamraApi service = ApiClient.getRetrofit(ShamraUtils.getProtocol(ResetPasswordActivity.this)).create(ShamraApi.class);
        Map<String, String> params = new HashMap<>();
        // The request carries a single entry named username, which may hold either a username or
        // an email address.
        params.put("username", username);
        Observable<ResetResult> obs = service.resetPassword(params);
        // Clearing first disposes any earlier request, so only the latest reply can update the
        // status line.
        disposable.clear();
        disposable.add(obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<ResetResult>(getApplicationContext()) {
                    @Override
                    public void onSuccess(ResetResult result) {
                        // Checked for null because the dialog is created only in the click
                        // handler.
                        if (wait_dialog != null) {
                            wait_dialog.dismiss();
                        }
                        // A null body is reported the same way as a connection error.
                        if (result != null) {
                            tv_status.setVisibility(View.VISIBLE);
                            // Success is a string flag: only the exact text true counts, and any
                            // other value gets the red failure styling.
                            if (result.getSuccess().equals("true")) {
                                // In both branches a non-empty server message wins; a null or
                                // empty one falls back to reset_done or reset_failed.
                                if (result.getMessage() != null && !result.getMessage().equals("")) {
                                    tv_status.setText(result.getMessage());
                                } else {
                                    tv_status.setText(getResources().getString(R.string.reset_done));
                                }
                                tv_status.setTextColor(getResources().getColor(R.color.main_green));
                            } else {
                                if (result.getMessage() != null && !result.getMessage().equals("")) {
                                    tv_status.setText(result.getMessage());
                                } else {
                                    tv_status.setText(getResources().getString(R.string.reset_failed));
                                }
                                tv_status.setTextColor(Color.RED);
                            }
                        } else {
                            Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (wait_dialog != null) {
                            wait_dialog.dismiss();
                        }
                        Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }
                }));
    }

    @Override
    public void init_activity() {
        // setAdjustResize is applied at startup and again on each click of the reset button.
        ShamraUtils.setAdjustResize(ResetPasswordActivity.this);
    }

    @Override
    public void init_events() {
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShamraUtils.setAdjustResize(ResetPasswordActivity.this);
                // The trimmed text is validated here, and the text watcher below has already
                // removed inner spaces.
                final String username = edit_username.getText().toString().trim();
                // Checks run in order: empty input first, then a value containing @ that fails
                // isValidEmail. Plain usernames without @ skip the email check; for example bob@
                // is rejected, while bob is sent.
                if (username.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.fill_username), Toast.LENGTH_SHORT).show();
                } else if (username.contains("@") && !ShamraUtils.isValidEmail(username)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                } else {
                    if (ShamraUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                        // The dialog is created before the request starts, so both callbacks can
                        // find it and dismiss it.
                        wait_dialog = new WaitDialog(ResetPasswordActivity.this, listener, getResources().getString(R.string.reseting));
                        resetTask(username);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        edit_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space as the user types; setText runs this watcher again, but that
                // second pass finds no spaces and changes nothing, so it does not loop.
                String refined = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(refined)) {
                    edit_username.setText(refined);
                    // Moves the cursor to the end, since setText resets the selection.
                    edit_username.setSelection(refined.length());
                }
            }
        });
        edit_username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down of Enter submits, so one press sends once, and it goes through the
                // button's click path so the same validation runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    tv_reset.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void init_views() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        edit_username = findViewById(R.id.reset_username_edit);
        tv_reset = findViewById(R.id.reset_reset_btn);
        tv_status = findViewById(R.id.reset_status_tv);
    }

    @Override
    public void load_background() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending request here stops its callbacks from touching views after
        // destruction.
        if (disposable != null) {
            disposable.clear();
        }
    }

    @Override
    public void set_fragment_place() {

    }

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_reset_password);
    }

    /**
     * Shares its simple name with the interface it implements, so the interface is referenced by
     * its full name.
     */
    private class CancelListener implements com.quavonia.shamra.callback.CancelListener {
        @Override
        public void cancel() {
            if (disposable != null) {
                disposable.clear();
            }
        }
    }
}
