/*
 * Collects a username and password in a non-cancelable, untitled dialog and sends every button
 * press to a LoginScreenListener callback. All six clickable views share the single onClick
 * handler, which switches on the view id. The login button validates the input locally, stores the
 * credentials through ShamraUtils.saveLoginData, and calls listener.login only when a network is
 * available. Account creation, password reset and both social logins just call their listener
 * method and close. The eye icon toggles password visibility, which is tracked in passwordVisible.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.LoginScreenListener;
import com.quavonia.shamra.tools.ShamraUtils;

public class LoginDialog extends Dialog implements View.OnClickListener {

    private TextView loginButton, createAccountButton, resetPasswordButton;
    private ImageView togglePasswordButton;
    private Context context;
    private LoginScreenListener listener;
    private EditText usernameEdit, passwordEdit;
    private LinearLayout facebookButton, googleButton;
    /**
     * True when the password field shows plain text; it starts false and only the toggle branch
     * flips it, recolouring the icon at the same time.
     */
    private boolean passwordVisible = false;
    /**
     * Prefill values that bindViews writes into the edit fields; the two-argument constructor sets
     * both to empty strings.
     */
    private String initialUsername, initialPassword;

    public LoginDialog(Context context, LoginScreenListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initialUsername = "";
        initialPassword = "";
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        this.bindViews();
        this.setListeners();
        // Not cancelable, so tapping outside does nothing; the back key is handled by
        // onBackPressed.
        this.setCancelable(false);
    }

    /**
     * Same setup as the other constructor, except that bindViews copies the given username and
     * password into the fields.
     */
    public LoginDialog(Context context, LoginScreenListener listener, String username, String password) {
        super(context);
        this.context = context;
        this.listener = listener;
        initialUsername = username;
        initialPassword = password;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        this.bindViews();
        this.setListeners();
        this.setCancelable(false);
    }

    private void bindViews() {
        loginButton = (TextView) findViewById(R.id.login_login_btn);
        createAccountButton = (TextView) findViewById(R.id.login_create_account_btn);
        resetPasswordButton = (TextView) findViewById(R.id.login_reset_password_btn);
        togglePasswordButton = (ImageView) findViewById(R.id.login_toggle_password);
        usernameEdit = (EditText) findViewById(R.id.login_username_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        facebookButton = (LinearLayout) findViewById(R.id.login_facebook_btn);
        googleButton = (LinearLayout) findViewById(R.id.login_google_btn);
        // Must follow the lookups above, because it writes into the EditTexts just found.
        passwordEdit.setText(initialPassword);
        usernameEdit.setText(initialUsername);
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
        resetPasswordButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login_btn:
                // Both values are trimmed, so leading or trailing spaces in a password are dropped
                // before the checks and before saving.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (username.equals("")) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.fill_username), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (username.contains("@") && !ShamraUtils.isValidEmail(username)) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.invalid_email), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (password.length() < 8) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.short_password), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (ShamraUtils.isNetworkAvailable(context)) {
                        // Credentials are saved before listener.login is called, and the dialog
                        // closes only on this path; with no network it stays open and shows a
                        // toast.
                        ShamraUtils.saveLoginData(context, username, password, "", null);
                        listener.login(username, password);
                        dismiss();
                    } else {
                        Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case R.id.login_create_account_btn:
                listener.create_account();
                dismiss();
                break;
            case R.id.login_reset_password_btn:
                listener.reset_password();
                dismiss();
                break;
            case R.id.login_toggle_password:
                // Each tap flips visibility: the icon turns orange when the password is shown and
                // light gray when it is hidden.
                if (passwordVisible) {
                    ShamraUtils.setPasswordVisible(passwordEdit, false);
                    passwordVisible = false;
                    togglePasswordButton.setColorFilter(context.getResources().getColor(R.color.light_gray));
                } else {
                    ShamraUtils.setPasswordVisible(passwordEdit, true);
                    passwordVisible = true;
                    togglePasswordButton.setColorFilter(context.getResources().getColor(R.color.main_orange));
                }
                break;
            case R.id.login_facebook_btn:
                listener.login_with_facebook();
                dismiss();
                break;
            case R.id.login_google_btn:
                listener.login_with_google();
                dismiss();
                break;
        }
    }
}
