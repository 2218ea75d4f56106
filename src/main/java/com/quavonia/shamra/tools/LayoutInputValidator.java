/*
 * Validates one EditText shown in a TextInputLayout. Losing focus with text that differs from
 * last_checked runs check(), which stops a running check, stores the text and calls
 * start_checking(). Each real edit resets the status and clears the layout's error. Gaining focus
 * scrolls the ScrollView so the area around root comes into view, then calls on_focus_extra().
 * Every hook defaults to doing nothing, so subclasses override only what they need.
 */
package com.quavonia.shamra.tools;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

public abstract class LayoutInputValidator {

    protected EditText edit;
    protected boolean no_spaces;
    protected TextInputLayout layout;
    protected ScrollView scroll;
    // 1: unchecked, 2: checking, 3: valid
    protected int status = 1;
    protected String last_checked = "";
    protected String message = "";
    protected int height;
    protected boolean editable;
    protected ViewGroup root;


    public LayoutInputValidator(EditText edit, TextInputLayout layout, boolean no_spaces, ViewGroup root , int height, ScrollView scroll) {
        this.edit = edit;
        this.layout = layout;
        this.no_spaces = no_spaces;
        this.height = height;
        this.scroll = scroll;
        this.editable = true;
        // Without a root, the layout itself is the view that on_focus scrolls toward.
        this.root = root == null ? layout : root;
        init_events();
    }

    /**
     * Same as the other constructor, except that editable is passed in instead of being fixed to
     * true.
     */
    public LayoutInputValidator(EditText edit, TextInputLayout layout, boolean no_spaces, ViewGroup root, int height, ScrollView scroll, boolean editable) {
        this.edit = edit;
        this.layout = layout;
        this.no_spaces = no_spaces;
        this.height = height;
        this.scroll = scroll;
        this.editable = editable;
        this.root = root == null ? layout : root;
        init_events();
    }

    private void init_events() {

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    on_focus();
                }else{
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
                    // setText re-enters afterTextChanged with the cleaned text, and the cursor is
                    // then moved to its end.
                    String str = s.toString().replaceAll(" ", "");
                    if (!s.toString().equals(str)) {
                        edit.setText(str);
                        edit.setSelection(str.length());
                    }
                }
                if (!isChanged()) {
                    return;
                }
                // An edit voids any earlier result, so status goes back to 1 and the error shown
                // under the field is removed before after_change runs.
                status = 1;
                layout.setErrorEnabled(false);
                layout.setError(null);
                after_change();
            }
        });
    }

    public void after_change() {
    }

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

    public boolean is_valid() {
        return status == 3;
    }

    public void on_focus() {
        // Posted with a 100 ms delay, so the scroll runs on the UI thread after this focus
        // callback has returned.
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target y is root's bottom minus half of height. For example, a bottom of
                // 1200 and a height of 800 scroll to y = 400 + 400 = 800. getBottom is measured
                // within root's parent.
                scroll.smoothScrollTo(0, root.getBottom() - height / 2);
                on_focus_extra();
            }
        }, 100);
    }

    public void on_focus_extra() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void start_checking() {
    }

    public void stop_checking() {
    }
}
