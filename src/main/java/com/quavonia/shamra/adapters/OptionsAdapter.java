/*
 * Adapts a plain array of option strings to a list widget, inflating item_opotion rows and writing
 * the string at each position into the row's label.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;

public class OptionsAdapter extends BaseAdapter{

    private String[] options;
    private Context context;

    public OptionsAdapter(String[] options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options != null? options.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null array or an index outside 0..length-1, while getView indexes the
        // array directly.
        return options != null && i >= 0 && i < options.length? options[i] : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when one is passed and only resets its label.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_opotion,viewGroup,false);
        }

        TextView labelView = (TextView)view.findViewById(R.id.options_item_label);
        labelView.setText(options[position]);

        return view;
    }
}
