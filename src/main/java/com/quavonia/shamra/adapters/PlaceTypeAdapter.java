/*
 * Feeds a spinner with place types, showing each type's name in a recycled row view. When the list
 * holds only the entry with id -1, that row also shows a progress bar.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.PlaceType;

import java.util.List;

public class PlaceTypeAdapter extends BaseAdapter {
    private List<PlaceType> placeTypes;
    private Context context;

    public PlaceTypeAdapter(List<PlaceType> placeTypes, Context context) {
        this.placeTypes = placeTypes;
        this.context = context;
    }


    @Override
    public int getCount() {
        return placeTypes == null ? 0 : placeTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return placeTypes != null ? placeTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the type's own id rather than the position; unlike getCount and getItem, this
        // throws if placeTypes is null.
        return placeTypes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item_place_types, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.place_type_item_label);
        // The progress bar is only ever made visible here, so on other rows it keeps whatever
        // state the layout or the recycled view gives it.
        ProgressBar progress=(ProgressBar) convertView.findViewById(R.id.place_type_item_prgrs);

        // A single entry with id -1 stands for types still being fetched
        if(placeTypes.size()==1 && placeTypes.get(0).getId()==-1)
            progress.setVisibility(View.VISIBLE);

        // The placeholder entry's name is also shown, next to the progress bar.
        label.setText(placeTypes.get(position).getName());

        return convertView;
    }
}
