/*
 * Supplies a list widget with nearby Place entries, each row showing the place's name and type
 * from item_nearby_place. A recycled row is reused, and only its two text views are rewritten.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Place;

import java.util.List;

// custom adapter used to render a list of nearby places
public class NearbyPlaceAdapter extends BaseAdapter{
    private List<Place> places;
    private Context context;

    public NearbyPlaceAdapter(List<Place> places, Context context) {
        this.places = places;
        this.context = context;
    }

    @Override
    public int getCount() {
        return places == null? 0 : places.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only when the list itself is null; an index out of range still throws from
        // List.get.
        return places != null? places.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_nearby_place,viewGroup,false);
        }

        // The two text views are looked up on every call because no holder is cached on the row.
        Place place = places.get(position);
        TextView nameView = (TextView)view.findViewById(R.id.item_nearby_place_name);
        TextView typeView = (TextView)view.findViewById(R.id.item_nearby_place_type);

        nameView.setText(place.getName());
        typeView.setText(place.getType());

        return view;
    }
}
