package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.AcademiaPublisher;

import java.util.List;

/**
 * List adapter over AcademiaPublisher showing each name in the given row layout, which must hold
 * an item_spinner_category_name TextView. A null list gives no rows.
 */
public class PublisherAdapter extends BaseAdapter
{

    private List<AcademiaPublisher> publishers;
    private Context context;
    private int layout;

    public PublisherAdapter(List<AcademiaPublisher> publishers, Context context, int layout)
    {
        this.publishers = publishers;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getCount()
    {
        return publishers == null ? 0 : publishers.size();
    }

    @Override
    public Object getItem(int i)
    {
        return publishers != null ? publishers.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Publisher ids are strings, so the position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        final TextView name = (TextView) view.findViewById(R.id.item_spinner_category_name);
        name.setText(publishers.get(i).getName());

        return view;
    }
}
