/*
 * Shows each Day as a row with its name and a checkbox, and every tap stores the box state in that
 * Day's selected flag. getDays returns the same list, so a caller reads the user's picks straight
 * from it.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Day;

import java.util.List;

public class DayCheckAdapter extends BaseAdapter
{

    private List<Day> days;
    private Context context;

    public DayCheckAdapter(List<Day> days, Context context)
    {
        this.days = days;
        this.context = context;
    }

    public List<Day> getDays()
    {
        return days;
    }

    @Override
    public int getCount()
    {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int i)
    {
        return days != null ? days.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Ids come from Day.getId rather than from the row position.
        return days.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_day, viewGroup, false);
        TextView name = (TextView) view.findViewById(R.id.item_day_name);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_day_checkbox);
        name.setText(days.get(i).getName());
        checkBox.setChecked(days.get(i).isSelected());
        // Set again on each bind so that a recycled row updates the Day now at position i. The
        // setChecked call above does not trigger it.
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                days.get(i).setSelected(checkBox.isChecked());
            }
        });
        return view;
    }

}
