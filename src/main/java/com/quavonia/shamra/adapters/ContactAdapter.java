/*
 * Lists plain strings as contact rows, one label per row, and uses the row position as the row id.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter
{

    private ArrayList<String> names;
    private Context context;

    public ContactAdapter(ArrayList<String> names, Context context)
    {
        this.names = names;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int i)
    {
        return names != null ? names.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A recycled row is reused as it is and only its label is rewritten, so the layout must
        // contain contact_item_label.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false);
        TextView label = (TextView) view.findViewById(R.id.contact_item_label);
        label.setText(names.get(i));

        return view;
    }

}
