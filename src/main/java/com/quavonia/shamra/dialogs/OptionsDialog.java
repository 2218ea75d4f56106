/*
 * Presents the actions for a place as a list in an untitled, cancelable dialog and maps the tapped
 * row position to a PlaceActionListener call. setupOptions builds the row labels from string
 * resources and adds a fourth row only for ownable places. The click handler relies on those same
 * positions: 0 draws a path, 1 adds a photo, 2 reports the place, 3 asks for ownership. Any tap
 * closes the dialog.
 */
package com.quavonia.shamra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.adapters.OptionsAdapter;
import com.quavonia.shamra.callback.PlaceActionListener;
import com.quavonia.shamra.tools.PlaceConstants;

public class OptionsDialog extends Dialog {

    private ListView listView;
    private Context context;
    private PlaceActionListener optionListener;
    private OptionsAdapter adapter;
    private String[] options;
    private String title;
    /**
     * Compared with PlaceConstants.PLACE_TYPE_OWNABLE to decide how many rows there are and
     * whether position 3 does anything.
     */
    private int placeType;

    public OptionsDialog(Context context, PlaceActionListener optionListener, String title, int placeType) {
        super(context);
        this.context = context;
        this.optionListener = optionListener;
        this.title = title;
        this.placeType = placeType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_options);
        this.bindListView();
        // The click handler is attached before the adapter is set; both need only listView, which
        // bindListView has already found.
        this.setupItemClick();
        this.setupOptions();
        this.setCancelable(true);
    }

    private void setupOptions() {
        int optionsNum;
        // ownable places get an extra "ask for owning" option
        if (this.placeType == PlaceConstants.PLACE_TYPE_OWNABLE) {
            optionsNum = 4;
        } else {
            optionsNum = 3;
        }
        options = new String[optionsNum];
        // The first label appends the place title to the path text, e.g. the title "Central
        // Library" gives the path-to string, a space, then "Central Library".
        options[0] = context.getResources().getString(R.string.path_to) + " " + title;
        options[1] = context.getResources().getString(R.string.add_place_image);
        options[2] = context.getResources().getString(R.string.report_place);
        if (optionsNum == 4) {
            if (this.placeType == PlaceConstants.PLACE_TYPE_OWNABLE) {
                options[3] = context.getResources().getString(R.string.ask_for_owning_place);
            }
        }
        // Row order here must match the switch in setupItemClick, because clicks are dispatched by
        // position and not by label.
        adapter = new OptionsAdapter(options, context);
        listView.setAdapter(adapter);
    }

    private void bindListView() {
        listView = (ListView) findViewById(R.id.options_dialog_list_view);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        optionListener.draw_path();
                        break;
                    case 1:
                        optionListener.add_photo();
                        break;
                    case 2:
                        optionListener.report_place();
                        break;
                    case 3:
                        // Position 3 exists only for ownable places, and the type is checked again
                        // before askForOwningPlace is called.
                        if (placeType == PlaceConstants.PLACE_TYPE_OWNABLE) {
                            optionListener.askForOwningPlace();
                        }
                        break;
                }
                // The dialog is dismissed after every tap, including a position the switch does
                // not match.
                dismiss();
            }
        });
    }
}
