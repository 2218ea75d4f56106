/*
 * Binds each Career in the given list to one card of a RecyclerView. onCreateViewHolder inflates
 * the card, and its holder finds the three text views once. onBindViewHolder then fills those
 * views from the career at that position, using the context only to read the from, to and
 * until-now strings.
 */
package com.quavonia.shamra.nass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.nass.data.Career;

import java.util.ArrayList;

/**
 * Read-only list of another user's careers for the public profile. Uses CareerAdapter's card with
 * its edit, delete and place buttons hidden.
 */
public class CareerAdapter2 extends RecyclerView.Adapter {

    private ArrayList<Career> careers;
    private Context context;

    public CareerAdapter2(ArrayList<Career> careers, Context context) {
        this.careers = careers;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly. The adapter keeps the list
        // by reference, so changes to it show up after the adapter is notified.
        return careers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nass_card_work_info, parent, false);
        return new CareerViewHolder(itemView);
    }

    /**
     * Same date text as CareerAdapter: the first 10 characters of each date, and "until now" for
     * a null stop date.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CareerViewHolder.
        CareerViewHolder holder = (CareerViewHolder) viewHolder;
        Career career = careers.get(position);

        if (career.getStopDate() == null) {
            // Each date must have at least ten characters, or substring throws. Example: a start
            // of "2015-09-01 08:00:00" with no stop date shows the from text, then 2015-09-01,
            // then the until-now text.
            holder.dateView.setText(context.getResources().getString(R.string.from) + " " + career.getStartDate().substring(0, 10) + " " + context.getResources().getString(R.string.nass_work_until_now));
        } else {
            holder.dateView.setText(context.getResources().getString(R.string.from) + " " + career.getStartDate().substring(0, 10) + " " + context.getResources().getString(R.string.to) + "  " + career.getStopDate().substring(0, 10));
        }
        holder.placeView.setText(career.getPlaceName());
        holder.typeView.setText(career.getJobName());
    }

    public static class CareerViewHolder extends RecyclerView.ViewHolder {
        private TextView placeView;
        private TextView typeView;
        private TextView dateView;

        public CareerViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.nass_card_career_place_tv);
            typeView = (TextView) itemView.findViewById(R.id.nass_card_career_type_tv);
            dateView = (TextView) itemView.findViewById(R.id.nass_card_career_date_tv);
            // The buttons are hidden once, when the holder is created, and binding never changes
            // them, so recycled cards stay read-only.
            itemView.findViewById(R.id.nass_delete_career_btn).setVisibility(View.GONE);
            itemView.findViewById(R.id.nass_edit_career_btn).setVisibility(View.GONE);
            itemView.findViewById(R.id.nass_card_career_place_btn).setVisibility(View.GONE);
        }
    }
}
