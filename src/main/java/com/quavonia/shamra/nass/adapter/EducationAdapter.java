/*
 * Shows the user's education entries in a RecyclerView, one card each with place, speciality and a
 * date range. Each card has delete and edit buttons and an optional place button. Delete asks for
 * confirmation, then reports the current position with type 2 to the ItemActionListener; the place
 * button reports move with type 1. Edit stores the position in editingPosition and opens an
 * EducationDialog. When the dialog calls edit_user_education, the matching UserEducations row is
 * updated, the list item is overwritten and the list redraws. replaceEducations swaps the whole
 * contents on the main thread.
 */
package com.quavonia.shamra.nass.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.nass.callbacks.EducationActions;
import com.quavonia.shamra.nass.callbacks.ItemActionListener;
import com.quavonia.shamra.nass.data.Education;
import com.quavonia.shamra.nass.data.UserEducations;
import com.quavonia.shamra.nass.dialog.EducationDialog;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraUtils;
import com.quavonia.shamra.tools.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class EducationAdapter extends RecyclerView.Adapter {

    private  UserEducations userEducations;
    private ArrayList<Education> educations;
    private ItemActionListener listener;
    private Context context;
    private UserPreferences adController;

    public EducationAdapter(ArrayList<Education> educations, ItemActionListener listener, Context context, UserPreferences adController) {
        this.educations = educations;
        this.listener = listener;
        this.context = context;
        this.adController = adController;
    }

    @Override
    public int getItemCount() {
        return educations.size();
    }

    /**
     * One editor serves every dialog. editingPosition carries the tapped card's index from the
     * edit click to the dialog's callback.
     */
    private EducationEditor editor=new EducationEditor();
    private int editingPosition;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEducationViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        bindEducation((EducationViewHolder) holder, position);

    }

    /**
     * Dates are cut to their first ten characters, so "2019-09-01T00:00:00" shows as "2019-09-01".
     * A null stop date shows the "until now" text, and a date under ten characters throws. The
     * place button is shown only when the place id is non-null and non-empty. It is hidden
     * otherwise so a recycled holder does not keep it.
     */
    public void bindEducation(final EducationViewHolder holder, final int position) {


        final Education education = educations.get(position);

        if(education.getStopDate()==null){
            holder.dateView.setText(context.getResources().getString(R.string.from)+ " " + education.getStartDate().substring(0,10)+" "+context.getResources().getString(R.string.nass_work_until_now));

        }
        else{
            holder.dateView.setText(context.getResources().getString(R.string.from)+ " " + education.getStartDate().substring(0,10)+" "+context.getResources().getString(R.string.to)+"  "+education.getStopDate().substring(0,10));

        }
        holder.placeView.setText(education.getPlaceName());
        holder.typeView.setText(education.getSpecialityName());

        if (education.getPlacedID() != null && !education.getPlacedID().equals("")) {
            holder.placeButton.setVisibility(View.VISIBLE);
            holder.placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the bound position, not getAdapterPosition, and passes type 1 where
                    // CareerAdapter passes 2.
                    listener.move(position, 1);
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
                                // Type 2 marks an education; the position is read when the user
                                // confirms, not when the card was bound.
                                listener.delete(holder.getAdapterPosition(),2);

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // The message view exists only after show(), so the Arabic font is applied
                // afterwards.
                TextView txt = (TextView) alert.findViewById(android.R.id.message);
                ShamraUtils.applyArabicFont(context, txt);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the dialog opens, because edit_user_education writes back to this
                // index.
                editingPosition=holder.getAdapterPosition();
                EducationDialog eDialog = new EducationDialog(context, editor,4,educations.get( holder.getAdapterPosition()));
                eDialog.show();
            }
        });



    }

    /**
     * Posts the swap to the main looper, so callers may be on any thread. The argument is read
     * when the runnable runs, not when posted. The adapter's own list object is cleared and
     * refilled rather than replaced, so its reference stays valid. The argument must be a
     * different list object, since clear would empty it before the copy.
     */
    public void replaceEducations(final List<Education> educations) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                EducationAdapter.this.educations.clear();


                for (Education c : educations) {
                    EducationAdapter.this.educations.add(c);

                }

                EducationAdapter.this.notifyDataSetChanged();
            }
        };

        Handler mainHandler = new Handler(context.getMainLooper());

        mainHandler.post(r);


    }
    /**
     * Receives the dialog's result. Adding is a no-op here; only edits are handled.
     */
    private class EducationEditor implements EducationActions {
        @Override
        public void add_user_education(Education education) {
        }

        @Override
        public void edit_user_education(Education education) {
            try {
                SQLiteDatabase database = DatabaseManager.openDatabase(context);
                ContentValues values = new ContentValues();
                values.put("PlaceName", education.getPlaceName());
                values.put("PlaceID", education.getPlacedID());
                values.put("SpecialityName", education.getSpecialityName());
                values.put("StartDate", education.getStartDate());
                values.put("StopDate", education.getStopDate());
                values.put("Description",education.getDescription());
                database.update("UserEducations", values, "ID=" + education.getId(), null);

                // Copies id, place name, place id, speciality, description and both dates into the
                // list item.
                educations.get(editingPosition).setId(education.getId());
                educations.get(editingPosition).setPlaceName(education.getPlaceName());
                educations.get(editingPosition).setPlacedID(education.getPlacedID());
                educations.get(editingPosition).setDescription(education.getDescription());
                educations.get(editingPosition).setSpecialityName(education.getSpecialityName());
                educations.get(editingPosition).setStartDate(education.getStartDate());
                educations.get(editingPosition).setStopDate(education.getStopDate());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the card without attaching it. A new UserEducations wrapper around the same list is
     * made for each holder created.
     */
    public EducationViewHolder createEducationViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nass_card_education, parent, false);
        userEducations = new UserEducations(educations);
        return new EducationViewHolder(itemView);
    }

    /**
     * Returns null for any index outside 0 to size-1.
     */
    public Education getEducation(int position) {
        if (position >= 0 && position < educations.size())
            return educations.get(position);
        return null;
    }
    /**
     * Looks each card view up once, so bindEducation only sets values and listeners when a holder
     * is reused.
     */
    public static class EducationViewHolder extends RecyclerView.ViewHolder  {
        private TextView placeView;
        private TextView typeView;
        private TextView dateView;
        private ImageView deleteButton;
        private ImageView editButton;

        private ImageView placeButton;



        public EducationViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.nass_card_study_place_tv);
            typeView = (TextView) itemView.findViewById(R.id.nass_card_study_type_tv);
            dateView = (TextView) itemView.findViewById(R.id.nass_card_study_date_tv);
            deleteButton = (ImageView) itemView.findViewById(R.id.nass_delete_education_btn);
            editButton = (ImageView) itemView.findViewById(R.id.nass_edit_education_btn);
            placeButton = (ImageView) itemView.findViewById(R.id.nass_card_study_place_btn);

        }

    }
}
