/*
 * Spinner adapter over a list of AcademiaField entries that reuses item views and styles each row
 * by whether its entry can be selected. A null list counts as empty. A progress bar is shown when
 * the list holds exactly one entry whose id is -1.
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
import com.quavonia.shamra.data.AcademiaField;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class ResearchFieldAdapter extends BaseAdapter {

    private List<AcademiaField> academiaFields;
    private Context context;

    public ResearchFieldAdapter(List<AcademiaField> academiaFields, Context context) {
        this.academiaFields = academiaFields;
        this.context = context;
    }

    @Override
    public int getCount() {
        return (academiaFields == null ? 0 : academiaFields.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; getCount reports zero in that case.
        return (academiaFields != null ? academiaFields.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Converts the entry's id to a long; unlike getItem, this needs a non-null list.
        return Long.valueOf(academiaFields.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Inflates a new row only when no recycled view is offered; otherwise the old row is
        // rebound.
        if (convertView == null)
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item_research_fields, parent, false);
        else view = convertView;

        TextView textView = (TextView) view.findViewById(R.id.research_field_item_label);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.research_field_item_prgrs);
        if (academiaFields.size() == 1 && Integer.valueOf(academiaFields.get(0).getId()) == -1)
            progressBar.setVisibility(View.VISIBLE);
        AcademiaField item = academiaFields.get(position);
        textView.setText(item.getName());
        // Unselectable entries get white text on light gray, and selectable ones get dark gray
        // text over drawer_item_bg.
        if (!item.isSelectable()) {
            textView.setTextColor(context.getResources().getColor(android.R.color.white));
            textView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.dark_gray));
            ShamraUtils.setBackgroundRes(context, textView, R.drawable.drawer_item_bg);
        }
        return view;
    }
}
