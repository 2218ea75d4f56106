/*
 * Shows a fixed contest message in a non-cancelable dialog that closes only from its OK button or
 * the back key.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavonia.shamra.R;

public class ContestDialog extends Dialog{

    private Context context;
    private TextView okButton;

    public ContestDialog(Context context) {
        super(context);
        this.context=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contest);
        initViews();
        setListeners();
        setCancelable(false);
    }

    private void initViews(){
        okButton=findViewById(R.id.contest_dialog_ok);
    }

    private void setListeners(){
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Because the dialog is not cancelable, the base handler does not close it; the dismiss call
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

}
