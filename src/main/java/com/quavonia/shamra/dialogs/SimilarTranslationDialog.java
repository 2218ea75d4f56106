/*
 * Shows a translation's text in an editable field, with a copy button that puts the field's
 * current trimmed contents on the clipboard. The constructor inflates the layout, binds the views
 * and wires the copy button before filling the field. setTranslation replaces the shown text
 * afterwards.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.TranslatedText;

/**
 * Dialog showing a similar translation that can be copied to the clipboard.
 */

public class SimilarTranslationDialog extends Dialog {
    //UI elements:
    private EditText translationEdit;
    private ImageView copyButton;

    //Data:
    private TranslatedText translation;
    private Context context;

    /**
     * Constructor
     *
     * @param context
     */
    public SimilarTranslationDialog(final Context context, TranslatedText t) {
        super(context);
        // Has to come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_similar_translation);
        bindViews();
        setupCopyButton();
        translation = t;
        // The text goes into an editable field, so the copy button copies whatever the user has
        // typed since, which may differ from t.getText().
        translationEdit.setText(t.getText());
        // The copy listener reads context only when it is clicked, so assigning context after
        // setupCopyButton still covers every click after construction.
        this.context = context;
    }

    /**
     * Binding copy button click listener in order to copy translated text to clipboard
     */
    private void setupCopyButton() {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception while getting the clipboard, building or setting the clip, or
                    // showing the toast is caught and printed, so a failed copy shows no
                    // confirmation and leaves the dialog open.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.translation_label),
                            translationEdit.getText().toString().trim());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.copied),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binding translation text field and copy button
     */
    private void bindViews() {
        translationEdit = (EditText) findViewById(R.id.et_similar_translation);
        copyButton = (ImageView) findViewById(R.id.dialog_translation_copy);
    }

    /**
     * Views are bound in the constructor, so this can be called at any time after construction to
     * swap the displayed text.
     */
    public void setTranslation(TranslatedText t) {
        translation = t;
        translationEdit.setText(t.getText());
    }

    @Override
    public void onBackPressed() {
        // This dialog keeps the default cancelable setting, so super.onBackPressed already closes
        // it by canceling it.
        super.onBackPressed();
        dismiss();
    }
}
