/*
 * Runs validation for one EditText and leaves the check itself to subclasses through
 * start_checking, stop_checking, on_focus and after_change. Gaining focus calls on_focus. Losing
 * focus with text that differs from last_checked calls check(), which records the text and
 * restarts from status 1. Each edit may first have its spaces stripped, and it reaches
 * after_change only when the text differs from last_checked.
 */
package com.quavonia.shamra.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public abstract class BaseInputValidator {

    protected EditText edit;
    protected boolean no_spaces;
    // 1: unchecked, 2: checking, 3: valid
    protected int status = 1;
    /**
     * Text recorded by the last check(). It starts empty, so any non-empty text counts as changed
     * until the first check.
     */
    protected String last_checked = "";
    protected String message = "";

    public BaseInputValidator(EditText edit, boolean no_spaces) {
        this.edit = edit;
        this.no_spaces = no_spaces;
        // Listeners are installed here in the super constructor, so they are live before any
        // subclass constructor body has run.
        init_events();
    }

    private void init_events() {

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    on_focus();
                } else {
                    if (!isChanged()) {
                        return;
                    }
                    check();
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (no_spaces) {
                    // setText re-enters afterTextChanged with the cleaned text, and setSelection
                    // then puts the cursor at its end.
                    String str = s.toString().replaceAll(" ", "");
                    if (!s.toString().equals(str)) {
                        edit.setText(str);
                        edit.setSelection(str.length());
                    }
                }
                if (!isChanged()) {
                    return;
                }
                after_change();
            }
        });
    }

    public abstract void after_change();

    public void check() {
        if (status == 2) {
            stop_checking();
        }
        status = 1;
        last_checked = edit.getText().toString();
        start_checking();
    }

    public int getStatus() {
        return status;
    }

    public boolean isChanged() {
        return !last_checked.equals(edit.getText().toString());
    }

    /**
     * Returns false after any edit since the last check, or while status is 1. For example, status
     * 3 with unchanged text gives true.
     */
    public boolean is_checked() {
        return !(isChanged() || status == 1);
    }

    public boolean is_valid() {
        return status == 3;
    }

    public abstract void on_focus();

    public void setStatus(int status) {
        this.status = status;
    }

    public abstract void start_checking();

    public abstract void stop_checking();
}
