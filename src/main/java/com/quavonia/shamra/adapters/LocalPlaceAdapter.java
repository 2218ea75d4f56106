/*
 * Shows the user's local places as RecyclerView cards with name, address and types. Each card's
 * send, edit and delete buttons go to an ItemActionListener along with the bound position.
 * addPlaces and replacePlaces post their list changes to the main thread and then notify the view;
 * replacePlaces also calls listener.refresh once the new contents are in place. getPlace and
 * removePlace check the index and return null or do nothing when it is out of range.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ItemActionListener;
import com.quavonia.shamra.data.LocalPlace;

import java.util.List;

// custom adapter used to render a list of local places. This class makes use of the recycler-view
public class LocalPlaceAdapter extends RecyclerView.Adapter<LocalPlaceAdapter.LocalPlaceViewHolder>{
    /**
     * Changed in place by addPlaces, replacePlaces and removePlace. The caller's list is stored by
     * reference, so it must be modifiable and is shared with the caller.
     */
    private List<LocalPlace> places;
    private Context context;
    private ItemActionListener listener;

    public LocalPlaceAdapter(Context context,List<LocalPlace> places, ItemActionListener listener){
        this.places = places;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public LocalPlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(LocalPlaceViewHolder viewHolder, final int i) {
        bindPlace(viewHolder,i);
    }

    /**
     * Appends in order, but only when the posted runnable runs. For example, 3 existing places
     * plus 2 new ones give 5 rows after the runnable, not when this method returns.
     */
    public void addPlaces(final List<LocalPlace> places){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // add new data to the existing collection
                for (LocalPlace place : places){
                    LocalPlaceAdapter.this.places.add(place);
                }
                notifyDataSetChanged();
            }
        };
        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Clears and refills the same list object. listener.refresh runs after notifyDataSetChanged
     * inside the runnable, so the listener sees the new contents.
     */
    public void replacePlaces(final List<LocalPlace> places){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clear existing collection and replace it with the one(places) provided by the caller
                LocalPlaceAdapter.this.places.clear();
                for (LocalPlace place : places){
                    LocalPlaceAdapter.this.places.add(place);
                }
                notifyDataSetChanged();
                listener.refresh();
            }
        };
        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Returns null instead of throwing for any index outside 0..size-1, such as -1 or size.
     */
    public LocalPlace getPlace(int index){
        return index >= 0 && index < places.size() ? places.get(index) : null;
    }

    /**
     * Ignores indices out of range. It does not notify the view, so the caller must trigger a
     * notify for the row to disappear.
     */
    public void removePlace(int index){
        if (index >= 0 && index < places.size()){
            places.remove(index);
        }
    }

    @Override
    public int getItemCount() {
        return places == null? 0 : places.size();
    }

    public LocalPlaceViewHolder buildViewHolder(ViewGroup viewGroup, int i){
        // Inflates with the parent's context and leaves attaching to the RecyclerView.
        View view = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_local_place,viewGroup,false);
        return new LocalPlaceViewHolder(view);
    }

    public void bindPlace(LocalPlaceViewHolder viewHolder,final int position){
        // All three listeners are replaced on every bind, so a recycled holder never keeps
        // handlers from its previous place. place is final so the delete handler can read this
        // place's id and name.
        final LocalPlace place = places.get(position);
        viewHolder.titleView.setText(place.getName());
        viewHolder.addressView.setText(place.getAddress());
        viewHolder.typeView.setText(place.getMultiple_types());

        viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.send(position);
            }
        });

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.move_local(position);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the place's id and name along with the position captured at bind time.
                listener.show_delete_option(position,place.getId(),place.getName());
            }
        });
    }

    // the view holder of item places responsible for keeping all the information about an individual
    // place global
    public static class LocalPlaceViewHolder extends RecyclerView.ViewHolder{
        protected TextView titleView;
        protected TextView typeView;
        protected TextView addressView;
        protected ImageView editButton;
        protected ImageView sendButton;
        protected ImageView deleteButton;

        /**
         * Resolves the six card views once, so binding only sets text and listeners.
         */
        public LocalPlaceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.local_place_card_title_tv);
            typeView = (TextView)itemView.findViewById(R.id.local_place_card_type_tv);
            addressView = (TextView)itemView.findViewById(R.id.local_place_card_address_tv);
            editButton = (ImageView)itemView.findViewById(R.id.local_place_edit_btn);
            sendButton = (ImageView)itemView.findViewById(R.id.local_place_send_btn);
            deleteButton = (ImageView)itemView.findViewById(R.id.local_place_delete_btn);
        }
    }
}
