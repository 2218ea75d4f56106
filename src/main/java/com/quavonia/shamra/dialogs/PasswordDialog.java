/*
 * Lets a signed-in user set a new password through the authenticated API and keeps the local copy
 * of the user in step. The constructor sets socialWithoutPassword, meaning a social account with
 * no stored password; this hides the current-password field and skips its check. setupSaveButton
 * validates the input, creates a WaitDialog whose cancel clears the pending request, and calls
 * changePassword. Its subscriber dismisses the wait dialog and, on an "OK" reply, stores the new
 * password in the User, UserPreferences and MainActivity. Requests run on the io scheduler, and
 * results come back on the Android main thread.
 */
package com.quavonia.shamra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PasswordDialog extends Dialog {

    private User user;
    private TextView saveButton;
    private Context context;
    private EditText currentPasswordEdit, firstPasswordEdit, secondPasswordEdit;
    private WaitDialog progressDialog;
    /**
     * True when the account is social and its stored password is null or empty; such users are not
     * asked for their current password.
     */
    private boolean socialWithoutPassword = false;
    /**
     * Holds the in-flight change request so it can be dropped by a newer request or by cancelling
     * the wait dialog.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public PasswordDialog(Context context, User user) {
        super(context);
        this.context = context;
        this.user = user;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);
        if (user.isSocial() && (user.getPassword() == null || user.getPassword().equals(""))) {
            socialWithoutPassword = true;
        } else {
            socialWithoutPassword = false;
        }
        this.bindViews();
        this.setupSaveButton();
        this.setCancelable(false);
    }

    private void bindViews() {
        saveButton = findViewById(R.id.dialog_save_btn);
        currentPasswordEdit = findViewById(R.id.dialog_current_password_edit);
        firstPasswordEdit = findViewById(R.id.dialog_first_password_edit);
        secondPasswordEdit = findViewById(R.id.dialog_second_password_edit);
        if (socialWithoutPassword) {
            currentPasswordEdit.setVisibility(View.GONE);
        } else {
            currentPasswordEdit.setVisibility(View.VISIBLE);
        }
    }

    private void changePassword(final String newPassword) {
        // The Retrofit client is authenticated with this user and uses the protocol returned by
        // ShamraUtils.getProtocol.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context)).create(ShamraApi.class);
        Map<String, Object> postMap = new HashMap<>();
        if (!user.isSocial()) {
            postMap.put("current_password", user.getPassword());
        }
        Map<String, String> newMap = new HashMap<>();
        // The new password goes in twice, under "first" and "second", with the same value, because
        // both entries were already compared locally.
        newMap.put("first", newPassword);
        newMap.put("second", newPassword);
        if (!socialWithoutPassword) {
            postMap.put("current_password", user.getPassword());
        }
        postMap.put("new", newMap);
        // form payload is wrapped under the change-password form name
        Map<String, Object> container = new HashMap<>();
        // The body sent has the shape {fos_user_change_password_form: {current_password when set
        // above, new: {first, second}}}.
        container.put("fos_user_change_password_form", postMap);
        Observable<String> observable = api.changePassword(container);
        // Clearing first disposes any earlier request that is still running, so only the latest
        // change can update the user.
        disposables.clear();
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<String>(context) {
            public void handleSuccess(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any reply other than the exact string "OK", including null, is shown as a
                // failure, and the dialog stays open for another try.
                if (result == null || !result.equals("OK")) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.failed_operaion), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // On success the new password is written to the User, saved through
                    // UserPreferences and passed to MainActivity; the context must be a
                    // MainActivity or the cast throws.
                    user.setPassword(newPassword);
                    UserPreferences preferences = new UserPreferences(context);
                    preferences.saveUser(user);
                    ((MainActivity) context).set_user(user);
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.password_change), Toast.LENGTH_SHORT);
                    toast.show();
                    dismiss();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.failed_operaion), Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }
        }));
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed current-password entry is compared with the locally stored password,
                // and social users without a password skip this. The remaining checks run in
                // order: new password at least 8 characters, both entries equal, network present.
                if (socialWithoutPassword || currentPasswordEdit.getText().toString().trim().equals(user.getPassword())) {
                    if (firstPasswordEdit.getText().toString().trim().length() < 8) {
                        Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.short_password), Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        if (firstPasswordEdit.getText().toString().trim().equals(secondPasswordEdit.getText().toString().trim())) {
                            if (ShamraUtils.isNetworkAvailable(context)) {
                                // The context is cast to Activity for the WaitDialog; cancelling
                                // it clears disposables, so the pending result is never delivered.
                                progressDialog = new WaitDialog((Activity) context, new CancelListener() {
                                    @Override
                                    public void cancel() {
                                        if (disposables != null) {
                                            disposables.clear();
                                        }
                                    }
                                }, context.getString(R.string.password_changing));
                                // The trimmed value is sent, so "  secret123 " becomes
                                // "secret123".
                                changePassword(firstPasswordEdit.getText().toString().trim());
                            } else {
                                Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_connection), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.confirm_error), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(R.string.wrong_pass), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

}
