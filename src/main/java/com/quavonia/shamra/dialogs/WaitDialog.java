/*
 * Shows a non-cancelable message dialog as soon as it is built. Back is the user's only way to
 * close it; that dismisses the dialog and calls the given CancelListener so the caller can abort
 * its work.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.CancelListener;

public class WaitDialog extends Dialog {

    private TextView messageView;
    private CancelListener cancelListener;
    private String message;

    public WaitDialog(Context context, CancelListener cancelListener, String message) {
        super(context);
        this.cancelListener = cancelListener;
        setCancelable(false);
        this.message = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        bindViews();
        show();
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.wait_dialog_msg);
        messageView.setText(message);
    }

    /**
     * Dismisses before notifying, and needs a non-null cancelListener.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        cancelListener.cancel();
    }
}
