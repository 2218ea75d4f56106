/*
 * Shows the user's stored privacy flags as checkboxes, sends the edited flags to the server and,
 * if the server reports success, saves them locally and closes. The constructor inflates the
 * layout, binds the views, fills the checkboxes from UserDataStore and then installs the
 * listeners. A save tap checks the network, builds a UserPrivacySettings from four checkboxes,
 * creates a WaitDialog and calls savePrivacySettings. That method posts the map from toRequestMap
 * on the io thread and handles the reply on the main thread. All requests are held in one
 * CompositeDisposable, which is cleared on a new save, on wait-dialog cancel, on stop and when a
 * dismiss listener is set.
 */
package com.quavonia.shamra.nass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;

import com.quavonia.shamra.R;
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.dialogs.WaitDialog;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.nass.data.ExtraInfoResponse;
import com.quavonia.shamra.nass.data.UserPrivacySettings;
import com.quavonia.shamra.nass.tools.UserDataStore;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.BaseActivity;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PrivacyDialog extends Dialog {
    /**
     * Must be a BaseActivity, because loadSettings casts it to one.
     */
    private Context context;
    private TextView saveButton;
    private ProgressBar progressBar;
    private EditText jobEditText;
    private CheckBox phoneCheckBox, photoAppearInResultCheckBox, appearInResultCheckBox,
            publicAccountCheckBox, searchForJobCheckBox, chatAvailableCheckBox, emailShownCheckBox;
    private User user;
    /**
     * Read only in loadSettings, where it supplies the initial checkbox states.
     */
    private UserDataStore privacyStore;
    /**
     * Holds at most the current save request, because savePrivacySettings clears it before adding
     * a new one.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Set in loadSettings; the save path uses it for the API user, the protocol, the keyboard and
     * the wait dialog.
     */
    private BaseActivity activity;
    /**
     * Replaced on every save tap; the reply handlers dismiss it only if it is showing.
     */
    private WaitDialog loadingDialog;

    // Request body: each privacy flag as "1" or "0", nested under "settings_type".
    private Map<String, Map<String, String>> toRequestMap(UserPrivacySettings settings) {

        Map<String, String> map = new HashMap<>();

        if (settings.isProfileVisibilty()) {
            map.put("profileVisibilty", "1");
        } else
            map.put("profileVisibilty", "0");

        if (settings.isProfilePhoto()) {
            map.put("profilePhoto", "1");
        } else
            map.put("profilePhoto", "0");

        if (settings.isPhoneNumber()) {
            map.put("phoneNumber", "1");
        } else
            map.put("phoneNumber", "0");

        if (settings.isEmail()) {
            map.put("email", "1");
        } else
            map.put("email", "0");


        // Example: only profile visibility and email enabled gives {"settings_type":
        // {"profileVisibilty":"1","profilePhoto":"0","phoneNumber":"0","email":"1"}}.
        Map<String, Map<String, String>> innerMap = new HashMap<>();
        innerMap.put("settings_type", map);
        return innerMap;

    }

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nass_privacy_dialog);
        // bindViews must run before loadSettings, which calls setChecked on the bound checkboxes.
        bindViews();
        loadSettings();
        setListeners();
        setCancelable(true);

    }

    private void bindViews() {
        saveButton = (TextView) findViewById(R.id.nass_privacy_save_btn);
        progressBar = (ProgressBar) findViewById(R.id.nass_progress_bar);
        publicAccountCheckBox = (CheckBox) findViewById(R.id.nass_account_for_public_switch);
        appearInResultCheckBox = (CheckBox) findViewById(R.id.nass_appear_in_result_switch);
        photoAppearInResultCheckBox = (CheckBox) findViewById(R.id.nass_photo_appear_in_result_switch);
        phoneCheckBox = (CheckBox) findViewById(R.id.nass_phone_switch);
        chatAvailableCheckBox = (CheckBox) findViewById(R.id.nass_chat_available_switch);
        searchForJobCheckBox = (CheckBox) findViewById(R.id.nass_search_for_job_switch);
        emailShownCheckBox = (CheckBox) findViewById(R.id.nass_email_shown_checkbox);
        jobEditText = (EditText) findViewById(R.id.nass_job_edt);
    }

    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops before any settings object, wait dialog or request is created when there
                // is no connection.
                if (!ShamraUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The argument order is phone, photo, public account, email. loadSettings maps
                // these flags back to the same checkboxes. The job-search and chat boxes and the
                // job text are not sent.
                final UserPrivacySettings settings = new UserPrivacySettings(phoneCheckBox.isChecked(),
                        photoAppearInResultCheckBox.isChecked(),
                        publicAccountCheckBox.isChecked(),
                        emailShownCheckBox.isChecked());
                // Cancelling the wait dialog disposes the pending request, so none of the reply
                // handlers below will run.
                loadingDialog = new WaitDialog(activity, new CancelListener() {
                    @Override
                    public void cancel() {
                        if (subscriptions != null)
                            subscriptions.clear();
                    }
                }, activity.getResources().getString(R.string.privacy_updating));

                savePrivacySettings(settings);
            }
        });

        // The job field is visible only while this box is checked; its state before the first
        // toggle comes from the layout.
        searchForJobCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.d("job checked", "checked " + b);
                if (b) {
                    jobEditText.setVisibility(View.VISIBLE);
                } else
                    jobEditText.setVisibility(View.GONE);
            }
        });
    }

    private void savePrivacySettings(final UserPrivacySettings settings) {
        // A new authenticated client is built on each save from the activity's current user and
        // protocol.
        ShamraApi api = ApiClient.getAuthenticatedRetrofit(activity.get_user(), ShamraUtils.getProtocol(activity))
                .create(ShamraApi.class);

        Observable<ExtraInfoResponse> response = api.setPrivacySettings(toRequestMap(settings));
        ShamraUtils.hideKeyboard(activity);
        // Clearing first disposes any earlier request still running, so a second tap replaces the
        // first instead of racing it.
        subscriptions.clear();

        // The network call runs on the io scheduler and the callbacks on the main thread, because
        // they touch dialogs and toasts.
        subscriptions.add(response.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ApiSubscriber<ExtraInfoResponse>(activity) {

            // A null reply is treated like a connection failure; a non-null reply is accepted only
            // when its status equals "success".
            public void handleResponse(ExtraInfoResponse extraInfoResponse) {
                if (extraInfoResponse != null) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // The settings are persisted and the dialog closed only on success; otherwise
                    // a toast is shown and the dialog stays open for another try.
                    if (extraInfoResponse.getStatus().equals("success")) {
                        // Built from the application context, not from the privacyStore field.
                        UserDataStore store = new UserDataStore(activity.getApplicationContext());
                        store.savePrivacySettings(settings);

                        dismiss();
                    } else
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.nass_wrong_data), Toast.LENGTH_LONG).show();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                }
            }

            // The error code is ignored; every failure shows the same connection message after the
            // wait dialog is closed.
            @Override
            public void onFailed(int error) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
            }

            // Delegates, so success and null replies share one code path.
            @Override
            public void onSuccess(ExtraInfoResponse extraInfoResponse) {
                handleResponse(extraInfoResponse);
            }
        }));


    }


    /**
     * Besides filling the checkboxes, this sets activity and user. It therefore runs in the
     * constructor before any save tap can use activity.
     */
    private void loadSettings() {
        activity = (BaseActivity) context;
        UserPreferences preferences = new UserPreferences(getContext());
        user = preferences.loadUser();

        privacyStore = new UserDataStore(getContext());
        // Each of the four checkboxes mirrors one stored flag; the other two checkboxes keep their
        // layout defaults.
        if (privacyStore.getPrivacySettings().isPhoneNumber()) {
            phoneCheckBox.setChecked(true);
        } else
            phoneCheckBox.setChecked(false);

        if (privacyStore.getPrivacySettings().isProfilePhoto()) {
            photoAppearInResultCheckBox.setChecked(true);
        } else
            photoAppearInResultCheckBox.setChecked(false);

        if (privacyStore.getPrivacySettings().isProfileVisibilty()) {
            publicAccountCheckBox.setChecked(true);
        } else
            publicAccountCheckBox.setChecked(false);

        if (privacyStore.getPrivacySettings().isEmail()) {
            emailShownCheckBox.setChecked(true);
        } else
            emailShownCheckBox.setChecked(false);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes any pending request so no reply is handled after the dialog stops.
        if (subscriptions != null)
            subscriptions.clear();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The keyboard is hidden and pending requests are disposed when a listener is registered,
        // not when the dialog is actually dismissed.
        super.setOnDismissListener(listener);
        ShamraUtils.hideKeyboard(activity);
        if (subscriptions != null)
            subscriptions.clear();
    }


}
