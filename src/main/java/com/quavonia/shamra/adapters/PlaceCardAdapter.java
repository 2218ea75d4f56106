/*
 * Fills a place card with name, address, view count, type, rating, distance in kilometers, image
 * and an offer label, and reports taps through callbacks.move(position, 3). When extra is 1, a
 * rating bar with the user's own rate is shown; otherwise it is hidden. The constructor turns the
 * horizontal flag into 1 or 2 for the base adapter.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Place;
import com.quavonia.shamra.tools.ShamraUtils;

import java.text.DecimalFormat;

public class PlaceCardAdapter extends BaseListAdapter<Place> {

    public PlaceCardAdapter(Context context, ListCallback callbacks, boolean isHorizontal) {
        super(context, callbacks, R.layout.card_place, isHorizontal ? 1 : 2);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        Place item = items.get(position);

        TextView titleTv = holder.findView(R.id.place_card_title_tv, TextView.class),
                viewsTv = holder.findView(R.id.place_card_views_tv, TextView.class),
                distanceTv = holder.findView(R.id.place_card_distance_tv, TextView.class),
                starsTv = holder.findView(R.id.place_card_stars_tv, TextView.class),
                typeTv = holder.findView(R.id.place_card_type_tv, TextView.class),
                addressTv = holder.findView(R.id.place_card_address_tv, TextView.class),
                offerTv = holder.findView(R.id.place_card_offer_tv, TextView.class);
        RatingBar ratingBar = holder.findView(R.id.place_card_rating, RatingBar.class);
        LinearLayout userRatenLayout = holder.findView(R.id.place_card_rating_layout, LinearLayout.class);
        ImageView placeImage = holder.findView(R.id.place_card_image, ImageView.class);

        titleTv.setText(item.getName());
        addressTv.setText(item.getVicinity());
        // Appending an empty string turns the number into text, so setText does not treat it as a
        // string resource id.
        viewsTv.setText(item.getHits() + "");
        typeTv.setText(item.getType());
        starsTv.setText(item.getRating() + "");
        if (extra == 1) {
            ratingBar.setRating(item.getUserRate());
            userRatenLayout.setVisibility(View.VISIBLE);
        } else {
            userRatenLayout.setVisibility(View.GONE);
        }

        // Distance is in meters and is shown in kilometers with two decimals, using the default
        // locale's symbols. For example, 1234 becomes 1.234 and prints 1.23, and 850 prints 0.85
        // because of the leading 0 in the pattern.
        double mdistance = item.getDistance() / 1000.0;
        DecimalFormat df = new DecimalFormat("#0.00");
        String mdis = df.format(mdistance);
        distanceTv.setText(mdis + " " + context.getResources().getString(R.string.kilo));

        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy/" + filter + item.getPath(), placeImage, null,
                ShamraUtils.getDrawableCompat(context, R.drawable.place_default));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.move(position, 3);
            }
        });

        // Any hasoffer value of 1 or more shows the offer label.
        if (item.getHasoffer() >= 1) {
            offerTv.setVisibility(View.VISIBLE);
        } else {
            offerTv.setVisibility(View.GONE);
        }
    }
}
