/*
 * Offers two actions for a contributor, searching by that contributor or emailing them, below the
 * contributor's name and role. The constructor binds the views, attaches the click handler and
 * then fills the list. A tap forwards the contributor to the matching ContributorListener method
 * and then closes the dialog.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.OptionsAdapter;
import com.quavonia.shamra.callback.ContributorListener;
import com.quavonia.shamra.data.Contributer;

public class ContributerDialog extends Dialog{

    private Context context;
    private ListView listView;
    private OptionsAdapter adapter;
    private Contributer contributer;
    private ContributorListener listener;
    private TextView nameText, roleText;

    public ContributerDialog(Context context, Contributer contributer, ContributorListener listener) {
        super(context);
        this.context=context;
        this.contributer=contributer;
        this.listener=listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contributer);
        initViews();
        setListeners();
        populate();
        setCancelable(true);
    }

    private void populate(){
        // The order of this array fixes the click positions: index 0 is the search action and
        // index 1 the email action, matching the switch in setListeners.
        String options[] = new String[]{context.getResources().getString(R.string.contributer_related),context.getResources().getString(R.string.contributer_email)};
        adapter=new OptionsAdapter(options,context);
        listView.setAdapter(adapter);
        nameText.setText(contributer.getContributers_ar());
        roleText.setText(contributer.getRole_name());
    }

    private void initViews(){
        listView=findViewById(R.id.contributer_dialog_list_view);
        nameText=findViewById(R.id.contributer_dialog_name);
        roleText=findViewById(R.id.contributer_dialog_role);
    }

    private void setListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to actions by the order of options in populate. Any other position
                // calls nothing, but the dialog is still dismissed below.
                switch (position){
                    case 0:
                        listener.serach_by_contributer(contributer);
                        break;
                    case 1:
                        listener.email_contributer(contributer);
                        break;
                }

                dismiss();
            }
        });
    }
}
