/*
 * Collects an author's name, email and role in a non-cancelable dialog and hands the result to an
 * AuthorListener. The constructor inflates the layout, binds the views, fills the role spinner,
 * builds one validator per text field, then wires the add button. On a click, the trimmed inputs
 * and the selected role are read and both validators run. Only if both pass is a contributor with
 * a one-based role number passed to the listener and the dialog closed. Otherwise focus moves to
 * the first failing field.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.ResearchSpinnerAdapter;
import com.quavonia.shamra.callback.AuthorListener;
import com.quavonia.shamra.data.AcademiaContributer;
import com.quavonia.shamra.data.ResearchContributersRoles;
import com.quavonia.shamra.tools.BaseInputValidator;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthorDialog extends Dialog {

    private Context context;
    private List<ResearchContributersRoles> contributers;
    private AuthorListener listener;
    private Spinner roleSpinner;
    private ArrayList<String> roles;
    private TextView addButton;
    private EditText nameEdit, mailEdit;
    private String authorName, authorMail, authorRole;
    private BaseInputValidator nameChecker, mailChecker;

    /**
     * The calls below depend on their order: initViews must run before setupRoles, because the
     * spinner receives its adapter there and both validators are built around the already bound
     * text fields.
     */
    public AuthorDialog(Context context, AuthorListener listener, ArrayList<ResearchContributersRoles> contributers) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.contributers = contributers;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_auther);
        initViews();
        setupRoles();
        setListeners();
        setCancelable(false);
    }

    private void initViews(){
        addButton=  findViewById(R.id.author_add_btn);
        nameEdit=findViewById(R.id.author_name_edit);
        mailEdit=findViewById(R.id.author_mail_edit);
        roleSpinner=findViewById(R.id.author_role_spinner);
    }

    private void setListeners(){
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorName=nameEdit.getText().toString().trim();
                authorMail =mailEdit.getText().toString().trim();
                // The role string is looked up in roles by the spinner position, so roles must
                // keep the same order as the adapter it was given to.
                authorRole = roles.get(roleSpinner.getSelectedItemPosition());

                if(validateInputs()) {
                    // The role is sent as its one-based position in roles, turned into text, so
                    // the second entry yields "2". indexOf returns the first match, so two equal
                    // role strings would both map to the earlier position.
                    listener.add_author(new ResearchContributersRoles(new AcademiaContributer(authorName, authorMail), (roles.indexOf(authorRole) + 1) + ""));
                    dismiss();
                }else{
                    focusInvalidField();
                }


            }
        });
    }

    /**
     * Reads four role labels from resources in a fixed order, which decides the role numbers sent
     * on add, and preselects position 1, the second label.
     */
    private void setupRoles(){
        roles=new ArrayList<>();
        roles.add(context.getResources().getString(R.string.role1));
        roles.add(context.getResources().getString(R.string.role2));
        roles.add(context.getResources().getString(R.string.role3));
        roles.add(context.getResources().getString(R.string.role4));

        ResearchSpinnerAdapter adapter=new ResearchSpinnerAdapter(roles,context);
        roleSpinner.setAdapter(adapter);
        roleSpinner.setSelection(1);

        // Both validators are created here, after initViews, because their constructors pass
        // mailEdit and nameEdit to the base class.
        mailChecker=new MailChecker();
        nameChecker=new NameChecker();
    }

    private boolean validateInputs(){
        mailChecker.check();
        nameChecker.check();
        // Both checks run before their results are combined, so each invalid field gets its error
        // shown even when the other field also fails.
        return mailChecker.is_valid()&nameChecker.is_valid();
    }

    /**
     * The name is tested before the email, so when both fail the name field gets the focus.
     */
    private void focusInvalidField(){
       if(!nameChecker.is_valid()){
           nameEdit.requestFocus();
       }else if(!mailChecker.is_valid()){
           mailEdit.requestFocus();
       }
    }

    /**
     * With setCancelable(false) the base handler does not close the dialog, so the explicit
     * dismiss is what lets the back key close it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


    /**
     * Rejects an empty or malformed email by setting status 4, an error background and an error
     * message. A valid address sets status 3, clears the error and restores the normal background.
     */
    private class MailChecker extends BaseInputValidator {

        public MailChecker(){
            super(mailEdit,true);
        }

        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            if (last_checked.isEmpty()) {
                status = 4;
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
                edit.setError(context.getResources().getString(R.string.empty_field),null);
            }else if(!ShamraUtils.isValidEmail(last_checked)) {
                status = 4;
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
                edit.setError(context.getResources().getString(R.string.invalid_email),null);
                edit.requestFocus();
            } else {
                mailChecker.setStatus(3);
                edit.setError(null,null);
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.edit_bg);
            }
        }

        @Override
        public void stop_checking() {
            status=1;
        }

        @Override
        public void after_change() {

        }
    }

    /**
     * Rejects an empty name, or one shorter than two characters after trimming, by setting status
     * 4 with an error background and message. For example, "A" fails and "Al" passes and sets
     * status 3.
     */
    private class NameChecker extends BaseInputValidator{

        public NameChecker(){
            super(nameEdit,false);
        }
        @Override
        public void on_focus() {

        }

        @Override
        public void start_checking() {
            if(last_checked.isEmpty()) {
                status = 4;
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
                edit.setError(context.getResources().getString(R.string.empty_field),null);
            }else if(nameEdit.getText().toString().trim().length()<2) {
                status = 4;
                ShamraUtils.setBackgroundRes(context, edit, R.drawable.error_edit_bg);
                edit.setError(context.getResources().getString(R.string.short_author_name),null);
            } else {
                nameChecker.setStatus(3);
            }
        }

        @Override
        public void stop_checking() {
            status=1;
        }

        @Override
        public void after_change() {

        }
    }
}
