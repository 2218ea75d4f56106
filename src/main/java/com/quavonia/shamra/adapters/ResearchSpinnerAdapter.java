/*
 * Fills a spinner with plain strings, one row per string in the item_spinner_research layout, and
 * uses row positions as ids.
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

public class ResearchSpinnerAdapter extends BaseAdapter
{

    private ArrayList<String> items;
    private Context context;

    public ResearchSpinnerAdapter(ArrayList<String> items, Context context)
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // Recycled rows keep their layout and only get new text. Because getDropDownView is not
        // overridden, BaseAdapter reuses this same view for the dropdown.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_spinner_research, viewGroup, false);
        final TextView name = (TextView) view.findViewById(R.id.item_spinner_category_name);
        name.setText(items.get(i));

        return view;
    }
}
