/*
 * Edits the user's Arabic name and three social account fields, then saves them on the server and,
 * after success, locally. populateFields prefills the form from UserDataStore. Save sends the
 * trimmed values from collectData through setExtraInfo while a WaitDialog shows. On status
 * "success", the same fields are written to the "USER_PUBLIC_DATA" preferences, listener.cancel()
 * tells the caller, and the dialog closes. Other outcomes show a toast and keep the form open.
 */
package com.quavonia.shamra.nass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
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
import com.quavonia.shamra.nass.data.ExtraInfoResponse;
import com.quavonia.shamra.nass.data.UserExtraData;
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

public class ExtraInfoDialog extends Dialog {
    /**
     * Source of the saved values used to prefill the form.
     */
    private UserDataStore extraInfoStore;
    private Context context;
    private EditText arNameEdt;
    private EditText facebookEdt;
    private EditText googleEdt;
    private EditText twitterEdt;
    private TextView saveButton;
    /**
     * Its cancel() is called only after a successful save, as the signal to the caller.
     */
    private CancelListener listener;
    private BaseActivity activity;
    private User user;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created on each save tap; both callbacks close it after checking for null and isShowing.
     */
    private WaitDialog loadingDialog;
    /**
     * populateFields sets activity, which the save handler and submitExtraInfo use, so it must run
     * before any tap.
     */
    public ExtraInfoDialog(Context context, CancelListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nass_extra_info_dialog);
        findViews();
        populateFields(); // bind data
        setListeners();
        // Unlike the education form, this one can be cancelled by back or an outside touch.
        setCancelable(true);
    }
    private void findViews() {
        arNameEdt = (EditText) findViewById(R.id.nass_arabic_name);
        googleEdt = (EditText) findViewById(R.id.nass_google_account);
        facebookEdt = (EditText) findViewById(R.id.nass_fb_account);
        twitterEdt = (EditText) findViewById(R.id.nass_twitter_account);
        saveButton = (TextView) findViewById(R.id.nass_save_btn);
    }

    /**
     * Builds an authenticated client for the current user, hides the keyboard, drops any earlier
     * request, and subscribes to the new one.
     */
    private void submitExtraInfo(Map<String, Map<String, String>> extra_data){
        ShamraApi shamraApi = ApiClient.getAuthenticatedRetrofit(activity.get_user(), ShamraUtils.getProtocol(activity)).create
                (ShamraApi.class);
        Observable<ExtraInfoResponse> response_rx = shamraApi.setExtraInfo(extra_data);
        ShamraUtils.hideKeyboard(activity);
        // disposables.clear() runs before every new subscription, on wait-dialog cancel, and when a
        // dismiss listener is set.
        disposables.clear();
        // Request on the io scheduler, callbacks on the main thread where the toasts, preference
        // writes and dismiss run.
        disposables.add(response_rx.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<ExtraInfoResponse>(activity) {
                    @Override
                    public void onSuccess(ExtraInfoResponse response) {
                        handleResponse(response);
                    }
                    @Override
                    public void onFailed(int status_code) {
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    // A null response counts as a connection failure; otherwise the wait dialog
                    // closes first, then the status decides.
                    public void handleResponse(ExtraInfoResponse response){
                        if (response != null) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Only the exact string "success" saves locally and closes; any other
                            // status keeps the form open.
                            if (response.getStatus().equals("success")){
                                // Values come from the fields as they are now, trimmed the same
                                // way collectData trimmed them.
                                SharedPreferences.Editor editor = getContext().getSharedPreferences("USER_PUBLIC_DATA", Context.MODE_PRIVATE).edit();
                                editor.putString("arName",arNameEdt.getText().toString().trim());
                                editor.putString("facebookAccount",facebookEdt.getText().toString().trim());
                                editor.putString("googleAccount",googleEdt.getText().toString().trim());
                                editor.putString("twitterAccount",twitterEdt.getText().toString().trim());
                                // commit writes synchronously, so the values are stored before the
                                // listener is told.
                                editor.commit();
                                listener.cancel();
                                dismiss();
                            }
                            else{
                                // The wait dialog has already closed above, so the user can
                                // correct the fields and save again.
                                Toast.makeText(getContext(),getContext().getResources().getString(R.string.nass_wrong_data), Toast.LENGTH_LONG).show();
                            }

                        } else{
                            Toast.makeText(getContext(),getContext().getResources().getString(R.string.failed_to_connect), Toast.LENGTH_LONG).show();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                })
        );

    }


    private void setListeners(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field checks: any field, or all four, may be sent as an empty string.
                if (ShamraUtils.isNetworkAvailable(getContext())) {

                            // Created before the request so both handlers can close it. Its cancel
                            // calls disposables.clear().
                            loadingDialog = new WaitDialog(activity, new CancelListener() {
                                @Override
                                public void cancel() {
                                    if (disposables != null) {
                                        disposables.clear();
                                    }
                                }
                            }, activity.getResources().getString(R.string.adding_info));
                            submitExtraInfo(collectData());
                        }
                        else
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }

        });

    }
    /**
     * Sets activity and user first, then copies each non-empty saved value into its field; null or
     * empty values leave the field as the layout defines it.
     */
    private void populateFields(){
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
        user =new UserPreferences(getContext()).loadUser();
        extraInfoStore = new UserDataStore(getContext());
        UserExtraData userExtraData= extraInfoStore.getExtraData();
        if (userExtraData.getArName()!=null && !userExtraData.getArName().equals(""))
            arNameEdt.setText(userExtraData.getArName());
        if (userExtraData.getFacebookAccount() !=null && !userExtraData.getFacebookAccount().equals("")) {
            facebookEdt.setText(userExtraData.getFacebookAccount());
        }
        if (userExtraData.getGoogleAccount() !=null && !userExtraData.getGoogleAccount().equals(""))
            googleEdt.setText(userExtraData.getGoogleAccount());
        if (userExtraData.getTwitterAccount() !=null && !userExtraData.getTwitterAccount().equals(""))
            twitterEdt.setText(userExtraData.getTwitterAccount());




    }
    /**
     * Wraps the four trimmed values in an outer map under one key, giving {"nassData_type":
     * {"arName": …, "facebookAccount": …, "googleAccount": …, "twitterAccount": …}}. All four keys
     * are always present.
     */
    private Map<String, Map<String, String>> collectData(){
        Map<String, String> data = new HashMap<>();
        data.put("arName",arNameEdt.getText().toString().trim());
        data.put("facebookAccount",facebookEdt.getText().toString().trim());
        data.put("googleAccount",googleEdt.getText().toString().trim());
        data.put("twitterAccount",twitterEdt.getText().toString().trim());
        Map<String, Map<String, String>> payload = new HashMap<>();
        payload.put("nassData_type", data);
        return payload;

    }
    /**
     * Drops any pending request so its callbacks do not write preferences or call the listener
     * after the dialog closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (disposables != null) {
            disposables.clear();
        }
        dismiss();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        ShamraUtils.hideKeyboard(activity);
        if (disposables != null) {
            disposables.clear();
        }
    }
}
