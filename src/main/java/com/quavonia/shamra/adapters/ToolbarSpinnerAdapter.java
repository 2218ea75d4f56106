/*
 * Backs a toolbar spinner of GeneralCategory labels with two layouts, one for the closed spinner
 * and one for its dropdown rows. Each inflated view is tagged with its kind, and a recycled view
 * of the other kind is discarded and inflated again, so the two layouts never mix.
 */
package com.quavonia.shamra.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.GeneralCategory;

import java.util.ArrayList;
import java.util.List;

public class ToolbarSpinnerAdapter extends BaseAdapter
{

    private Activity activity;
    /**
     * The empty default list is replaced by the list passed to the constructor.
     */
    private List<GeneralCategory> items = new ArrayList<>();

    public ToolbarSpinnerAdapter(List<GeneralCategory> items, Activity activity)
    {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Returns the label, or the empty string for an index outside the list.
     */
    private String getItemLabel(int index)
    {
        if (index >= 0 && index < items.size())
            return items.get(index).getLabel();
        return "";
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A view tagged DROPDOWN cannot serve the closed spinner, so it is inflated again and
        // re-tagged.
        if (view == null || !view.getTag().toString().equals("NON_DROPDOWN"))
        {
            view = activity.getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, viewGroup, false);
            view.setTag("NON_DROPDOWN");
        }
        // Both layouts must contain a TextView with the id android.R.id.text1.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getItemLabel(i));
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup)
    {
        // Mirrors getView: only a view already tagged DROPDOWN is reused here.
        if (view == null || !view.getTag().toString().equals("DROPDOWN"))
        {
            view = activity.getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, viewGroup, false);
            view.setTag("DROPDOWN");
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(getItemLabel(i));
        return view;
    }
}
