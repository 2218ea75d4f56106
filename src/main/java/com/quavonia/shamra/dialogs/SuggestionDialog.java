/*
 * Lets a signed-in user edit a translation, prefilled with the given text, and send it for the
 * given key through the authenticated API. Pressing the button checks the text and the connection,
 * opens a WaitDialog whose cancel clears the request, and then calls sendSuggestion. An "OK" reply
 * closes both dialogs, while any other reply or error closes only the wait dialog so the user can
 * retry. Back closes the dialog; outside touches do not.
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
import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.callback.CancelListener;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ApiSubscriber;
import com.quavonia.shamra.tools.ShamraUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class SuggestionDialog extends Dialog {

    private EditText suggestionEdit;
    private TextView suggestButton;
    private Context context;
    private String translationKey;
    private String originalText;
    private User user;
    private WaitDialog waitDialog;
    private CompositeDisposable disposables = new CompositeDisposable();

    public SuggestionDialog(Context context,User user,String translationKey,String originalText) {
        super(context);
        this.context = context;
        this.user = user;
        this.translationKey = translationKey;
        this.originalText = originalText;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_suggestion);
        bindViews();
        setListeners();
        setCancelable(false);
    }

    private void bindViews()
    {
        suggestButton = (TextView) findViewById(R.id.dialog_suggestion_btn);
        suggestionEdit = (EditText) findViewById(R.id.dialog_suggestion_edit);
        suggestionEdit.setText(originalText);
    }

    /**
     * Clears any earlier request before subscribing, so only one suggestion is in flight; the call
     * runs on the IO scheduler and results arrive on the main thread.
     */
    private void sendSuggestion(String stringUrl,String text){

        Observable observable = ApiClient
                .getAuthenticatedRetrofit(user,ShamraUtils.getProtocol(context))
                .create(ShamraApi.class)
                .suggestTranslation(stringUrl,text);
        disposables.clear();
        disposables.add((Disposable) observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber(context){
                    public void handleResponse(String response) {
                        // Only the exact string "OK" counts as success. Null or any other reply is
                        // reported as a failed operation, and this dialog stays open.
                        if(response != null && response.equals("OK")) {
                            if(waitDialog != null){
                                if(waitDialog.isShowing())
                                    waitDialog.dismiss();
                            }
                            dismiss();
                            Toast.makeText(context.getApplicationContext(),
                                    context.getResources()
                                            .getString(R.string.suggested),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            if(waitDialog != null){
                                if(waitDialog.isShowing())
                                    waitDialog.dismiss();
                            }
                            Toast.makeText(context.getApplicationContext(),
                                    context.getResources()
                                            .getString(R.string.failed_operaion),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network or server errors get the same failure message as a non-OK reply.
                    @Override
                    public void onFailed(int errorCode) {
                        if(waitDialog != null){
                            if(waitDialog.isShowing())
                                waitDialog.dismiss();
                        }
                        Toast.makeText(context.getApplicationContext(),
                                context.getResources()
                                        .getString(R.string.failed_operaion),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((String) obj);
                    }
                }));
    }

    private void setListeners(){
        suggestButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty and is not sent.
                if(suggestionEdit.getText().toString().trim().equals("")){
                    Toast.makeText(context.getApplicationContext(),
                            context.getResources().getString(R.string.empty_suggestion),
                            Toast.LENGTH_SHORT).show();
                }else{
                    if (ShamraUtils.isNetworkAvailable(context)) {
                        // context must be an Activity for this cast. The WaitDialog shows itself
                        // when built, and its back-press cancel clears the pending request.
                        waitDialog = new WaitDialog((Activity) context, new CancelListener() {
                            @Override
                            public void cancel() {
                                if(disposables != null)
                                    disposables.clear();
                            }
                        },context.getResources().getString(R.string.suggesting));
                        // Sends the trimmed text, so surrounding whitespace is never part of the
                        // suggestion.
                        sendSuggestion(translationKey,suggestionEdit.getText().toString().trim());
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                context.getResources().getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so the default back handling does not close it; the explicit
     * dismiss does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

}
