/*
 * Fills a currency card from a CurrencyFull item. Type 1 items show both a low and a high band:
 * the cb fields when extra is 1, or the pm fields when extra is 2. They also show a trend icon
 * that compares the upper band with its previous value, and tapping the card calls
 * callbacks.move(position, 0). Other items show only the cb lower band with its own trend icon,
 * and their card is not clickable.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.CurrencyFull;

public class CurrencyCardAdapter extends BaseListAdapter<CurrencyFull> {

    public CurrencyCardAdapter(Context context, ListCallback callbacks, int currencyType) {
        super(context, callbacks, R.layout.card_currency, currencyType);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final CurrencyFull item = items.get(position);
        final TextView nameTv = holder.findView(R.id.currency_card_name_tv, TextView.class);
        final TextView abbreviationTv = holder.findView(R.id.currency_card_abbreviation_tv, TextView.class);
        final TextView lowPrefix = holder.findView(R.id.currency_card_low_prefix, TextView.class);
        final TextView heightPrefix = holder.findView(R.id.currency_card_high_prefix, TextView.class);
        final TextView highTv = holder.findView(R.id.currency_card_high_tv, TextView.class);
        final TextView lowTv = holder.findView(R.id.currency_card_low_tv, TextView.class);
        final ImageView statusIcon = holder.findView(R.id.currency_card_status_icon, ImageView.class);

        nameTv.setText(item.getCurrency_name_ar());
        abbreviationTv.setText(item.getCurrency_abv());
        // Both branches set the visibility of the two prefixes and the high text, and both set the
        // click listener, so a holder reused from the other kind of item is reset.
        if (item.getType() == 1) {
            lowPrefix.setVisibility(View.VISIBLE);
            heightPrefix.setVisibility(View.VISIBLE);
            highTv.setVisibility(View.VISIBLE);

            if (extra == 1) {
                // The band is cast to int, which drops the fraction, and the R.string.sp unit
                // follows after a space; an upper band of 2512.75 shows as 2512 plus that unit.
                lowTv.setText((int) item.getCbLowerBand() + " " + context.getResources().getString(R.string.sp));
                highTv.setText((int) item.getCbUpperBand() + " " + context.getResources().getString(R.string.sp));
                // A previous upper band within 1e-8 of zero is treated as having no earlier value,
                // so the trend icon is hidden.
                if (Math.abs(item.getPrev_cbUpperBand()) < 0.00000001) {
                    statusIcon.setVisibility(View.GONE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                    // The 1e-8 margin makes tiny floating-point differences count as stable. With
                    // an upper band of 2500 and a previous one of 2450, the difference of 50 picks
                    // the up arrow; 2450 against 2500 picks down; equal values pick the stable
                    // icon.
                    if (item.getCbUpperBand() - item.getPrev_cbUpperBand() > 0.00000001) {
                        statusIcon.setImageResource(R.drawable.currency_up);
                    } else if (item.getCbUpperBand() - item.getPrev_cbUpperBand() < -0.00000001) {
                        statusIcon.setImageResource(R.drawable.currency_down);
                    } else {
                        statusIcon.setImageResource(R.drawable.currency_stable);
                    }
                }
            } else if (extra == 2) {
                // Same layout as the extra 1 case, but fed from the pm band fields and their
                // previous upper band.
                lowTv.setText((int) item.getPmLowerBand() + " " + context.getResources().getString(R.string.sp));
                highTv.setText((int) item.getPmUpperBand() + " " + context.getResources().getString(R.string.sp));
                if (Math.abs(item.getPrev_pmUpperBand()) < 0.00000001) {
                    statusIcon.setVisibility(View.GONE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                    if (item.getPmUpperBand() - item.getPrev_pmUpperBand() > 0.00000001) {
                        statusIcon.setImageResource(R.drawable.currency_up);
                    } else if (item.getPmUpperBand() - item.getPrev_pmUpperBand() < -0.00000001) {
                        statusIcon.setImageResource(R.drawable.currency_down);
                    } else {
                        statusIcon.setImageResource(R.drawable.currency_stable);
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.move(position, 0);
                }
            });
        } else {
            lowPrefix.setVisibility(View.GONE);
            heightPrefix.setVisibility(View.GONE);
            highTv.setVisibility(View.GONE);

            lowTv.setText((int) item.getCbLowerBand() + " " + context.getResources().getString(R.string.sp));
            // Here the trend is judged on the lower band, since the upper band is not shown; a
            // previous lower band of zero again hides the icon.
            if (Math.abs(item.getPrev_cbLowerBand()) < 0.00000001) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                if (item.getCbLowerBand() - item.getPrev_cbLowerBand() > 0.00000001) {
                    statusIcon.setImageResource(R.drawable.currency_up);
                } else if (item.getCbLowerBand() - item.getPrev_cbLowerBand() < -0.00000001) {
                    statusIcon.setImageResource(R.drawable.currency_down);
                } else {
                    statusIcon.setImageResource(R.drawable.currency_stable);
                }
            }

            // Clears any listener left from an earlier binding of this holder to a clickable type
            // 1 item.
            holder.itemView.setOnClickListener(null);
        }
    }
}
