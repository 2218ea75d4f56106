/*
 * Shows each Category as a row with its label and a checkbox, and writes every checkbox tap
 * straight back into that Category's enabled flag. The list is held by reference, so getCategories
 * hands back the same objects the user edited, and a caller can read the choices from them
 * afterwards.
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
import com.quavonia.shamra.data.Category;

import java.util.List;

public class CategoryCheckAdapter extends BaseAdapter
{

    private List<Category> categories;
    private Context context;

    /**
     * Keeps the given list itself rather than a copy; a null list yields zero rows.
     */
    public CategoryCheckAdapter(List<Category> categories, Context context)
    {
        this.categories = categories;
        this.context = context;
    }

    public List<Category> getCategories()
    {
        return categories;
    }

    @Override
    public int getCount()
    {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i)
    {
        return categories != null ? categories.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids come from Category.getId, so they follow the data rather than the row position.
        return categories.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_news_category, viewGroup, false);
        TextView name = (TextView) view.findViewById(R.id.item_category_name);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_category_checkbox);
        name.setText(categories.get(i).getLabel());
        checkBox.setChecked(categories.get(i).isEnabled());
        // The listener is replaced on every bind because a recycled row would otherwise update the
        // Category at its old position. The setChecked call above does not fire it, since a click
        // listener reacts only to taps.
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                categories.get(i).setEnabled(checkBox.isChecked());
            }
        });
        return view;
    }

}
