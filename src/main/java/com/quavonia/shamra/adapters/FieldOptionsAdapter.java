/*
 * Shows the name of each Field as one option row and uses the row position as the row id. It uses
 * the same item_opotion layout as GeneralCategoryAdapter.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Field;

import java.util.List;

public class FieldOptionsAdapter extends BaseAdapter
{

    private List<Field> fields;
    private Context context;

    public FieldOptionsAdapter(List<Field> fields, Context context)
    {
        this.fields = fields;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return fields == null ? 0 : fields.size();
    }

    @Override
    public Object getItem(int i)
    {
        return fields != null ? fields.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are positions, so they change when fields are reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        // Recycled rows are reused and only their label text changes.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_opotion, viewGroup, false);
        final TextView label = (TextView) view.findViewById(R.id.options_item_label);
        label.setText(fields.get(i).getName());

        return view;
    }

}
