/*
 * Shows the label of each GeneralCategory as one option row in the item_opotion layout, using the
 * row position as the row id.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.GeneralCategory;

import java.util.List;

public class GeneralCategoryAdapter extends BaseAdapter
{

    private List<GeneralCategory> items;
    private Context context;

    public GeneralCategoryAdapter(List<GeneralCategory> items, Context context)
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
        // Ids are positions, so they shift if the list changes order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        // A recycled row keeps its layout, and only the label text is rewritten for the new
        // position.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_opotion, viewGroup, false);
        final TextView label = (TextView) view.findViewById(R.id.options_item_label);
        label.setText(items.get(i).getLabel());

        return view;
    }

}
