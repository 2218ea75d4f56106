/*
 * Feeds a spinner with City names and lets a caller find a city's position by name. A list made of
 * a single placeholder City with id -1 is treated as a loading state and shown through the row's
 * progress bar.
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
import com.quavonia.shamra.data.City;

import java.util.List;

public class CitySpinnerAdapter extends BaseAdapter
{

    private List<City> cities;
    private Context context;

    public CitySpinnerAdapter(List<City> cities, Context context)
    {
        this.cities = cities;
        this.context = context;
    }

    /**
     * Linear scan by exact name match that returns the first matching position, or -1 when nothing
     * matches. For example, names [North, South] with "South" give 1.
     */
    public int indexOfCity(String city)
    {
        for (int i = 0; i < cities.size(); i++)
        {
            if (cities.get(i).getName().equals(city)) return i;
        }
        return -1;
    }

    @Override
    public int getCount()
    {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int i)
    {
        return cities != null ? cities.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        // Ids come from City.getId, so the placeholder row reports -1.
        return cities.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A recycled row keeps whatever progress bar visibility it already had; only the label
        // text is rewritten here.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.spinner_item_city, viewGroup, false);
        final TextView label = (TextView) view.findViewById(R.id.city_item_label);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.city_item_prgrs);
        // a single entry with id -1 shows the progress bar
        if (cities.size() == 1 && cities.get(0).getId() == -1)
            progressBar.setVisibility(View.VISIBLE);
        label.setText(cities.get(i).getName());

        return view;
    }
}
