/*
 * Collects one new tag from a text field, rejects it when it is empty or matches against the list
 * passed in, and otherwise hands it to a TagAddListener and closes. An inner validator built on
 * BaseInputValidator checks the field and either marks it with an error message and error
 * background or clears them. The same validator also strips commas as the user types. The confirm
 * button runs the check if it has not already run, and adds the tag only when the validator
 * reports it as valid.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.TagAddListener;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

/**
 * Special dialog for adding new tags
 */
public class TagDialog extends Dialog {
    //UI elements:
    private TextView confirmButton;
    private EditText tagEdit;

    //Context:
    private Context context;
    private TagChecker checker;
    private TagAddListener tagAdder;
    /**
     * The caller's tag list, which the validator compares new input against.
     */
    private List<String> existingTags;

    /**
     * Constructor
     * @param context
     */
    public TagDialog(Context context, TagAddListener tagAdder, List<String> tags) {
        super(context);
        this.context = context;
        this.tagAdder = tagAdder;
        this.existingTags = tags;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_research_tag);
        bindViews();
        bindListeners();
        // Because the dialog is not cancelable, the default back handling would not close it, so
        // onBackPressed calls dismiss explicitly.
        setCancelable(false);
    }

    /**
     * Binding UI elements
     */
    private void bindViews() {
        confirmButton = (TextView) findViewById(R.id.tag_dialog_btn);
        tagEdit = (EditText) findViewById(R.id.tag_dialog_edit);
    }

    /**
     * Binding listeners in order to accept UI events
     */
    private void bindListeners() {
        // The checker is built here, after bindViews, because its constructor passes tagEdit to
        // the base class.
        checker = new TagChecker();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an input of "  news " is added as "news".
                String tag_item = tagEdit.getText().toString().trim();
                // check runs only when the validator has not yet checked the current input. In
                // either case, is_valid decides whether the tag is added and the dialog closes; on
                // failure the dialog stays open showing the error.
                if(!checker.is_checked())
                    checker.check();
                if(checker.is_valid()) {
                    tagAdder.add_tag(tag_item);
                    dismiss();
                }
            }
        });
    }

    /**
     * Using default back press behavior
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Validates the entered tag: it must not be empty or already existing
     */
    private class TagChecker extends BaseInputValidator {
        public TagChecker() {
            super(tagEdit, false);
        }

        @Override
        public void on_focus() {

        }

        @Override
        public void stop_checking() {

        }

        @Override
        public void start_checking() {
            // last_checked is held by BaseInputValidator; empty text sets status to 4 and shows
            // the empty_field error with the error background.
            if(last_checked.equals("")) {
                status = 4;
                edit.setError(context.getResources().getString(R.string.empty_field), null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
            }
            else if(ShamraUtils.markStringRemoved(existingTags, last_checked, true)) {
                status = 4;
                edit.setError(context.getResources().getString(R.string.tag_existed), null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
            }
            else {
                // Otherwise status is set to 3 and both the error and the error background are
                // cleared.
                status = 3;
                edit.setError(null, null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void after_change() {
            // Commas are not allowed inside a tag
            String text = tagEdit.getText().toString().replaceAll(",", "");
            // Writes back only when a comma was removed, so a later pass over the already stripped
            // text changes nothing. For example, "a,b,c" becomes "abc" and the cursor moves to
            // position 3, the end.
            if(!tagEdit.getText().toString().equals(text)) {
                edit.setText(text);
                edit.setSelection(text.length());
            }
        }
    }
}
