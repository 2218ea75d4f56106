/*
 * Shows the user's career entries in a RecyclerView, one card each with place, job name and a date
 * range. Each card has delete and edit buttons and an optional place button. Delete asks for
 * confirmation, then reports the current position with type 1 to the ItemActionListener; the place
 * button reports move with type 2. Edit stores the position in editingPosition and opens a
 * CareerDialog. When the dialog calls edit_user_career on the inner editor, the matching
 * UserCareers row is updated, the list item at editingPosition is overwritten and the list
 * redraws. The list given to the constructor is the one shown and changed.
 */
package com.quavonia.shamra.nass.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.nass.callbacks.CareerActions;
import com.quavonia.shamra.nass.callbacks.ItemActionListener;
import com.quavonia.shamra.nass.data.Career;
import com.quavonia.shamra.nass.data.UserCareers;
import com.quavonia.shamra.nass.dialog.CareerDialog;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.ArrayList;

public class CareerAdapter extends RecyclerView.Adapter {
    /**
     * One editor serves every dialog. editingPosition links an edit click to the dialog's later
     * callback, so it always points at the most recently opened edit.
     */
    private CareerEditor editor=new CareerEditor();
    private int editingPosition;

    private ArrayList<Career> careers;
    private  UserCareers userCareers;
    private ItemActionListener listener;
    private Context context;
    private UserPreferences adController;

    public CareerAdapter(ArrayList<Career> careers, ItemActionListener listener, Context context, UserPreferences adController) {
        this.careers = careers;
        this.listener = listener;
        this.context = context;
        this.adController = adController;
    }

    @Override
    public int getItemCount() {
        return careers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCareerViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindCareer((CareerViewHolder) holder, position);

    }


    /**
     * Shows the first ten characters of each date, so "2015-03-01T08:00:00" shows as "2015-03-01".
     * A date shorter than ten characters throws. A null stop date shows the "until now" text
     * instead of an end date. Visibility is set both ways because holders are recycled and would
     * otherwise keep the previous item's state.
     */
    public void bindCareer(final CareerViewHolder holder, final int position) {


        final Career career = careers.get(position);

        if(career.getStopDate()==null){
            holder.dateView.setText(context.getResources().getString(R.string.from)+ " " + career.getStartDate().substring(0,10)+" "+context.getResources().getString(R.string.nass_work_until_now));

        }
        else{
            holder.dateView.setText(context.getResources().getString(R.string.from)+ " " + career.getStartDate().substring(0,10)+" "+context.getResources().getString(R.string.to)+"  "+career.getStopDate().substring(0,10));

        }
        holder.placeView.setText(career.getPlaceName());
        holder.typeView.setText(career.getJobName());

        if (career.getPlacedID() != null && !career.getPlacedID().equals("")) {
            holder.placeButton.setVisibility(View.VISIBLE);
            holder.placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, while delete and edit read
                    // getAdapterPosition when tapped.
                    listener.move(position, 2);
                }
            });

        } else {
            holder.placeButton.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.nass_delete_education_confirm))
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Type 1 marks a career here; EducationAdapter passes 2 for the
                                // same call.
                                listener.delete(holder.getAdapterPosition(),1);

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // The dialog's message view exists only after show(), so the font is applied
                // afterwards.
                TextView txt = (TextView) alert.findViewById(android.R.id.message);
                ShamraUtils.applyArabicFont(context, txt);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the dialog opens, because edit_user_career writes back to this
                // index.
                editingPosition=holder.getAdapterPosition();
                CareerDialog eDialog = new CareerDialog(context, editor,3,careers.get( holder.getAdapterPosition()));
                eDialog.show();
            }
        });



    }


    /**
     * Receives the dialog's result. Adding is a no-op here; only edits are handled.
     */
    private class CareerEditor implements CareerActions {
        @Override
        public void add_user_career(Career education) {

        }

        @Override
        public void edit_user_career(Career career) {
            try {
                SQLiteDatabase database = DatabaseManager.openDatabase(context);
                ContentValues values = new ContentValues();
                values.put("PlaceName", career.getPlaceName());
                values.put("PlaceID", career.getPlacedID());
                values.put("JobName", career.getJobName());
                values.put("StartDate", career.getStartDate());
                values.put("StopDate", career.getStopDate());
                values.put("Description",career.getDescription());
                database.update("UserCareers", values, "ID=" + career.getId(), null);

                // Copies id, place name, place id, job name, both dates and description into the
                // list item.
                careers.get(editingPosition).setId(career.getId());
                careers.get(editingPosition).setPlacedID(career.getPlacedID());
                careers.get(editingPosition).setDescription(career.getDescription());
                careers.get(editingPosition).setPlaceName(career.getPlaceName());
                careers.get(editingPosition).setJobName(career.getJobName());
                careers.get(editingPosition).setStartDate(career.getStartDate());
                careers.get(editingPosition).setStopDate(career.getStopDate());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the card without attaching it, since RecyclerView attaches it. A new UserCareers
     * wrapper around the same list is made for each holder created.
     */
    public CareerViewHolder createCareerViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nass_card_work_info, parent, false);
        userCareers = new UserCareers(careers);
        return new CareerViewHolder(itemView);
    }

    /**
     * Returns null outside 0 to size-1, so both -1 and size give null.
     */
    public Career getCareer(int position) {
        if (position >= 0 && position < careers.size())
            return careers.get(position);
        return null;
    }
    /**
     * Looks each card view up once, so bindCareer does no lookups when a holder is reused.
     */
    public static class CareerViewHolder extends RecyclerView.ViewHolder  {
        private TextView placeView;
        private TextView typeView;
        private TextView dateView;
        private ImageView deleteButton;
        private ImageView editButton;

        private ImageView placeButton;



        public CareerViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.nass_card_career_place_tv);
            typeView = (TextView) itemView.findViewById(R.id.nass_card_career_type_tv);
            dateView = (TextView) itemView.findViewById(R.id.nass_card_career_date_tv);
            deleteButton = (ImageView) itemView.findViewById(R.id.nass_delete_career_btn);
            editButton = (ImageView) itemView.findViewById(R.id.nass_edit_career_btn);
            placeButton = (ImageView) itemView.findViewById(R.id.nass_card_career_place_btn);

        }

    }
}
