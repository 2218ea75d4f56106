package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.AcademiaType;

import java.util.List;

/**
 * List adapter over AcademiaType showing each name in the given row layout, which must hold
 * an item_spinner_category_name TextView. A null list gives no rows.
 */
public class AcademiaTypeAdapter extends BaseAdapter
{

    private List<AcademiaType> types;
    private Context context;
    private int layout;

    public AcademiaTypeAdapter(List<AcademiaType> types, Context context, int layout)
    {
        this.types = types;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getCount()
    {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int i)
    {
        return types != null ? types.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Type ids are strings, so the position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        final TextView name = (TextView) view.findViewById(R.id.item_spinner_category_name);
        name.setText(types.get(i).getName());

        return view;
    }
}
