/*
 * Fills an autocomplete dropdown with rows fetched from the server. The Filter's performFiltering
 * fetches a list away from the main thread. publishResults then stores it in the places field on
 * the main thread and notifies the view, and getCount, getItem and getView all read that field. In
 * the shown code the field is only ever replaced as a whole, so each filter pass overwrites the
 * previous suggestions.
 */
package com.quavonia.shamra.nass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quavonia.shamra.api.ApiClient;
import com.quavonia.shamra.api.ShamraApi;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.nass.data.PlaceData;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions for the education and career forms. The filter asks the server for places
 * matching the typed text (ShamraApi.getNassPlace) and shows their names; each item is a
 * PlaceData.
 */
public class PlaceAdapter extends BaseAdapter implements Filterable {

    /**
     * Used to inflate rows, apply the font and look up the request protocol.
     */
    private Context context;
    /**
     * Passed to getAuthenticatedRetrofit on every filter request.
     */
    private User user;
    /**
     * Starts empty, so getCount returns 0 before the first filter pass finishes.
     */
    private List<PlaceData> places = new ArrayList<>();

    public PlaceAdapter(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever a new filter pass replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given; only a null convertView inflates the platform
        // one-line dropdown layout.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        name.setText(places.get(position).getName());
        // Applied on every bind, because a recycled row may come from elsewhere.
        ShamraUtils.applyArabicFont(context, name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * Runs on the filter's worker thread, so the request is made there and waited for.
             * A failed request gives no suggestions.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at its default 0 and values null, which
                // publishResults handles as an empty result.
                if (constraint != null) {
                    List<PlaceData> found;
                    try {
                        // The typed text is trimmed first, so "  Dam " is sent as "Dam".
                        found = ApiClient.getAuthenticatedRetrofit(user, ShamraUtils.getProtocol(context))
                                .create(ShamraApi.class)
                                .getNassPlace(constraint.toString().trim())
                                .blockingFirst();
                    } catch (Exception e) {
                        e.printStackTrace();
                        found = new ArrayList<>();
                    }
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A zero count clears the list and invalidates it instead of only signalling a
                // change. This covers a failed request or a null constraint.
                if (results != null && results.count > 0) {
                    // Unchecked cast; values holds the List that performFiltering stored.
                    places = (List<PlaceData>) results.values;
                    notifyDataSetChanged();
                } else {
                    places = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }

            /**
             * The field shows the picked place's name.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((PlaceData) resultValue).getName();
            }
        };
    }
}
