/*
 * Shows a growing list of log lines, each drawn with a leading bullet in a recycled row view. New
 * lines arrive through addItems, which posts both the append and the refresh to the main looper,
 * so the list is only changed on the UI thread.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;

import java.util.List;

public class ContestLogAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;

    public ContestLogAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Appending inside the posted runnable keeps the list change and notifyDataSetChanged together
     * on the UI thread, so the list view never sees a new size before it is notified; items must
     * be non-null and mutable here.
     */
    public void addItems(final List<String> newItems)
    {
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                for (String s: newItems)
                    items.add(s);
                notifyDataSetChanged();
            }
        };
        new Handler(context.getMainLooper()).post(runnable);


    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view; its text is then overwritten
            // below on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contest_log, parent, false);
        }

        TextView logView = (TextView) convertView.findViewById(R.id.log_item_text);
        // Html.fromHtml turns the entity into a bullet character, and the concatenation yields a
        // plain String such as "• round started".
        logView.setText(Html.fromHtml("&#8226;")+" "+items.get(position));

        return convertView;
    }
}
