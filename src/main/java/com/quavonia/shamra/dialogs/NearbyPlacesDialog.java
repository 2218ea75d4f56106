/*
 * Lists nearby places in an untitled, non-cancelable dialog. Tapping one tells the PlaceListener
 * to move to that place and to dismiss, then closes this dialog as well. The constructor binds the
 * list, attaches the click handler and fills the adapter from the given places, in that order.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.NearbyPlaceAdapter;
import com.quavonia.shamra.callback.PlaceListener;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.tools.BaseActivity;

import java.util.List;

public class NearbyPlacesDialog extends Dialog {

    private Context context;
    private List<Place> places;
    private ListView listView;
    private NearbyPlaceAdapter adapter;
    private PlaceListener placeListener;
    private BaseActivity host;

    public NearbyPlacesDialog(Context context, List<Place> places, PlaceListener placeListener) {
        super(context);
        this.context = context;
        this.places = places;
        this.placeListener = placeListener;
        // The context is cast to BaseActivity, so construction throws ClassCastException for any
        // other context.
        host = (BaseActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nearby_places);
        this.bindListView();
        this.setupItemClick();
        this.setupAdapter();
        // Because the dialog is not cancelable, only an item tap or the back key closes it.
        this.setCancelable(false);
    }

    private void setupAdapter() {
        adapter = new NearbyPlaceAdapter(places, context);
        listView.setAdapter(adapter);
    }

    private void bindListView() {
        listView = (ListView) findViewById(R.id.nearby_places_dialog_list_view);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Place place = (Place) parent.getItemAtPosition(position);
                // nearby_move is called before placeListener.dismiss, so the listener receives the
                // place before it is asked to dismiss.
                placeListener.nearby_move(place);
                placeListener.dismiss();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
