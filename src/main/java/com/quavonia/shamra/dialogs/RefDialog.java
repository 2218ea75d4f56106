/*
 * Dialog that asks for one new tag, strips commas as it is typed, and passes the trimmed text to
 * RefListener.add_ref only when TagValidator accepts it. TagValidator, built on BaseInputValidator
 * over the same EditText, rejects empty text and text for which ShamraUtils.markStringRemoved
 * returns true against the existing tags. In both cases it shows an error message and the error
 * background; otherwise it clears them. The dialog closes only after a successful add or on back.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.RefListener;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class RefDialog extends Dialog {
    private Context context;
    private RefListener callback;
    private TextView button;
    private TagValidator validator;
    private EditText editText;
    private List<String> existingTags;
    public RefDialog(Context context, RefListener callback, List<String> existingTags) {
        super(context);
        this.context=context;
        this.callback=callback;
        this.existingTags=existingTags;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ref);
        bindViews();
        setupListeners();
        setCancelable(false);
    }

    private void bindViews(){
        button=(TextView) findViewById(R.id.ref_dialog_btn);
        editText=(EditText) findViewById(R.id.ref_dialog_edit);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void setupListeners(){
        validator=new TagValidator();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag=editText.getText().toString().trim();
                // check is called first when is_checked is false. With an invalid tag, the dialog
                // stays open showing the error set by start_checking.
                if (!validator.is_checked()){
                    validator.check();
                }
                if (validator.is_valid()){
                    callback.add_ref(tag);
                    dismiss();
                }
            }
        });
    }



    private class TagValidator extends BaseInputValidator{

        public TagValidator() {
            super(editText, false);
        }

        @Override
        public void on_focus() {

        }

        @Override
        public void after_change() {
            // commas are not allowed in a tag
            String content=editText.getText().toString().replaceAll(",","");
            // Rewrites only when a comma was actually removed, then puts the cursor at the end;
            // for example "a,b" becomes "ab" with the cursor at 2.
            if (!editText.getText().toString().equals(content)){
                edit.setText(content);
                edit.setSelection(content.length());
            }
        }

        @Override
        public void start_checking() {
            // Tests last_checked, not the live text; empty input gives the empty_field error and
            // the error background.
            if (last_checked.equals("")){
                status=4;
                edit.setError(context.getResources().getString(R.string.empty_field),null);
                ShamraUtils.setBackgroundRes(context,edit,R.drawable.error_edit_bg);
            }else if (ShamraUtils.markStringRemoved(existingTags,last_checked,true)){
                status=4;
                edit.setError(context.getResources().getString(R.string.tag_existed),null);
                ShamraUtils.setBackgroundRes(context,edit,R.drawable.error_edit_bg);
            }else {
                // status is 4 in both error branches and 3 here, where the error text and error
                // background are cleared.
                status=3;
                edit.setError(null,null);
                ShamraUtils.setBackgroundRes(context,edit,R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {

        }
    }
}
