/*
 * Lets the user pick one Field from a list in an untitled, cancelable dialog, then passes it to
 * FieldSearchListener.search_by_field and closes. All setup runs in the constructor in a fixed
 * order: content view, list lookup, click handler, then an adapter over the given fields.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.FieldOptionsAdapter;
import com.quavonia.shamra.callback.FieldSearchListener;
import com.quavonia.shamra.data.Field;

import java.util.List;

public class FieldsDialog extends Dialog {

    private Context context;
    private List<Field> fields;
    private FieldSearchListener listener;
    private ListView listView;
    private FieldOptionsAdapter adapter;

    public FieldsDialog(Context context, List<Field> fields, FieldSearchListener listener) {
        super(context);
        this.context = context;
        this.fields = fields;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fields);
        // The list lookup has to follow setContentView, since the view only exists once the layout
        // is set.
        this.bindListView();
        this.setupItemClick();
        this.setupAdapter();
        this.setCancelable(true);
    }

    private void setupAdapter() {
        // The given fields go to the adapter as they are; an empty list shows an empty dialog with
        // nothing to tap.
        adapter = new FieldOptionsAdapter(fields, context);
        listView.setAdapter(adapter);
    }

    private void bindListView() {
        listView = (ListView) findViewById(R.id.fields_dialog_list_view);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns whatever the adapter supplies for that row, and here
                // it is cast to Field.
                Field field = (Field) parent.getItemAtPosition(position);
                listener.search_by_field(field);
                // Dismissing right after the callback allows only one selection per dialog.
                dismiss();
            }
        });
    }
}
