/*
 * Fills a card for a place in the user's own list and wires its buttons to ListCallback.move
 * codes: 1 preview, 2 edit, 3 images of an editable place, 4 images of a place owned by someone
 * else. The verification value picks a status icon, and tapping it opens a small popup from
 * showStatusPopup that explains the status. A place counts as editable when it has no username or
 * the same username as the User given to the constructor; otherwise an owned marker replaces the
 * edit button.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.MyPlace;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.ShamraUtils;

public class MyPlaceCardAdapter extends BaseListAdapter<MyPlace> {

    /**
     * Holds the most recently shown popup; each call of showStatusPopup replaces it with a new
     * window.
     */
    private PopupWindow popupWindow;
    /**
     * Current user, whose username bindItem compares with each place's to decide whether the place
     * can be edited.
     */
    private User user;

    public MyPlaceCardAdapter(Context context, ListCallback callbacks, User user) {
        super(context, callbacks, R.layout.card_myplace);
        this.user = user;
    }

    /**
     * Inflates popup_status with the message and shows it below the anchor view, sized to wrap its
     * content.
     */
    private void showStatusPopup(String status, View anchor) {
        popupWindow = new PopupWindow(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_status, null);

        ((TextView) layout.findViewById(R.id.popup_message_tv)).setText(status);

        // Focusable, so the popup receives key presses such as back while it is open.
        popupWindow.setFocusable(true);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background keeps only the inflated layout visible around the message.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        TextView titleTv = holder.findView(R.id.myplace_card_title_tv, TextView.class),
                typeTv = holder.findView(R.id.myplace_card_type_tv, TextView.class),
                addressTv = holder.findView(R.id.myplace_card_address_tv, TextView.class);

        final ImageView placeImage = holder.findView(R.id.myplace_card_image, ImageView.class),
                statusIcon = holder.findView(R.id.myplace_status, ImageView.class),
                ownedStatus = holder.findView(R.id.myplace_owned_status, ImageView.class),
                editBtn = holder.findView(R.id.my_place_edit_btn, ImageView.class),
                previewBtn = holder.findView(R.id.my_place_preview_btn, ImageView.class),
                imagesBtn = holder.findView(R.id.my_place_images_btn, ImageView.class);

        final MyPlace item = items.get(position);

        titleTv.setText(item.getName());
        addressTv.setText(item.getVicinity());
        typeTv.setText(item.getType());

        // The image URL is the protocol from ShamraUtils.getProtocol, then the host shamra.sy/,
        // the adapter's filter and the item's path; place_default is passed as the fallback
        // drawable.
        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy/" + filter + item.getPath(), placeImage, null,
                ShamraUtils.getDrawableCompat(context, R.drawable.place_default));

        // A verified value above zero means accepted (green), below zero aborted (red), and
        // exactly zero still waiting (orange).
        if (item.getVerified() > 0) {
            statusIcon.setImageResource(R.drawable.verified);
            ShamraUtils.setBackgroundRes(context, statusIcon, R.drawable.normal_green_circle);
        } else if (item.getVerified() < 0) {
            statusIcon.setImageResource(R.drawable.aborted);
            ShamraUtils.setBackgroundRes(context, statusIcon, R.drawable.normal_red_circle);
        } else {
            statusIcon.setImageResource(R.drawable.waiting);
            ShamraUtils.setBackgroundRes(context, statusIcon, R.drawable.badge_orange_normal);
        }

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.move(position, 1);
            }
        });

        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message starts as the accepted text and is replaced for negative or zero
                // values; the value is read when the icon is tapped.
                String message = context.getResources().getString(R.string.accepted_palce);
                if (item.getVerified() < 0) {
                    message = context.getResources().getString(R.string.aported_palce);
                } else if (item.getVerified() == 0) {
                    message = context.getResources().getString(R.string.waiting_place);
                }

                showStatusPopup(message, statusIcon);
            }
        });

        // The null check comes first so equals is never called on a null username; a null or empty
        // username counts as the user's own place.
        if (item.getUsername() == null || item.getUsername().equals("")
                || item.getUsername().equals(user.getUsername())) {
            ownedStatus.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.move(position, 2);
                }
            });

            // The images tap reports code 3 here and code 4 in the other branch, which lets the
            // callback tell an editable place from one owned by another user.
            imagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.move(position, 3);
                }
            });

        } else {
            ownedStatus.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);

            imagesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.move(position, 4);
                }
            });

            ownedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String message = context.getResources().getString(R.string.place_owned);
                    showStatusPopup(message, ownedStatus);
                }
            });

        }

    }
}
