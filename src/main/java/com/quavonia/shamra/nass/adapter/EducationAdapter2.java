/*
 * Binds each Education in the given list to one card of a RecyclerView. A holder finds its three
 * text views when it is created. onBindViewHolder then fills them with the place name, speciality
 * and date range of the education at that position. The context is used only to load the from, to
 * and until-now strings.
 */
package com.quavonia.shamra.nass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.nass.data.Education;

import java.util.ArrayList;

/**
 * Read-only list of another user's educations for the public profile. Uses EducationAdapter's card with
 * its edit, delete and place buttons hidden.
 */
public class EducationAdapter2 extends RecyclerView.Adapter {

    private ArrayList<Education> educations;
    private Context context;

    public EducationAdapter2(ArrayList<Education> educations, Context context) {
        this.educations = educations;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // size() is read directly, so a null list throws. The list is shared by reference, so
        // added or removed entries show up once the adapter is notified.
        return educations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against the parent to get its layout params but is not attached,
        // because RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nass_card_education, parent, false);
        return new EducationViewHolder(itemView);
    }

    /**
     * Same date text as EducationAdapter: the first 10 characters of each date, and "until now" for
     * a null stop date.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from onCreateViewHolder, which only builds EducationViewHolder, so
        // the cast holds.
        EducationViewHolder holder = (EducationViewHolder) viewHolder;
        Education education = educations.get(position);

        if (education.getStopDate() == null) {
            holder.dateView.setText(context.getResources().getString(R.string.from) + " " + education.getStartDate().substring(0, 10) + " " + context.getResources().getString(R.string.nass_work_until_now));
        } else {
            // Both dates need at least ten characters, or substring throws. Example: "2010-09-01
            // ..." and "2014-06-30 ..." give the from text, 2010-09-01, the to text, then
            // 2014-06-30, with two spaces before the stop date.
            holder.dateView.setText(context.getResources().getString(R.string.from) + " " + education.getStartDate().substring(0, 10) + " " + context.getResources().getString(R.string.to) + "  " + education.getStopDate().substring(0, 10));
        }
        holder.placeView.setText(education.getPlaceName());
        // The type line shows the speciality name, where CareerAdapter2 shows the job name.
        holder.typeView.setText(education.getSpecialityName());
    }

    public static class EducationViewHolder extends RecyclerView.ViewHolder {
        private TextView placeView;
        private TextView typeView;
        private TextView dateView;

        public EducationViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.nass_card_study_place_tv);
            typeView = (TextView) itemView.findViewById(R.id.nass_card_study_type_tv);
            dateView = (TextView) itemView.findViewById(R.id.nass_card_study_date_tv);
            // The three buttons are hidden once, in the constructor. Binding never resets their
            // visibility, so a recycled card keeps them hidden.
            itemView.findViewById(R.id.nass_delete_education_btn).setVisibility(View.GONE);
            itemView.findViewById(R.id.nass_edit_education_btn).setVisibility(View.GONE);
            itemView.findViewById(R.id.nass_card_study_place_btn).setVisibility(View.GONE);
        }
    }
}
