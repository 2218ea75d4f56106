/*
 * Lists string options and marks the one at selectedIndex by color: that row is drawn in dark gray
 * and every other row in the main green.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;

public class DefaultColorAdapter extends BaseAdapter
{

    private String[] items;
    private int selectedIndex;
    private Context context;

    /**
     * A selectedIndex outside 0 to length - 1, such as -1, leaves every row green.
     */
    public DefaultColorAdapter(String[] items, Context context, int selectedIndex)
    {
        this.items = items;
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int i)
    {
        return items != null ? items[i] : null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_default, viewGroup, false);
        final TextView name = (TextView) view.findViewById(R.id.item_default_label);
        // Both branches set a color because a recycled row would otherwise keep the color from its
        // previous position.
        if (i != selectedIndex)
            name.setTextColor(context.getResources().getColor(R.color.main_green));
        else
            name.setTextColor(context.getResources().getColor(R.color.dark_gray));
        name.setText(items[i]);
        return view;
    }

}
