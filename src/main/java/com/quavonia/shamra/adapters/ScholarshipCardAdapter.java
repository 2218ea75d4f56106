/*
 * Fills a scholarship card from a search-result ScholarshipItem. It shows highlighted title and
 * description fragments when present and the plain fields otherwise, plus views, source and
 * deadline. Tapping the card calls callbacks.move(position, 0).
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.Scholarship;
import com.quavonia.shamra.data.ScholarshipItem;
import com.quavonia.shamra.tools.ShamraUtils;

public class ScholarshipCardAdapter extends BaseListAdapter<ScholarshipItem> {

    public ScholarshipCardAdapter(Context context, ListCallback callbacks) {
        super(context, callbacks, R.layout.card_scholarships);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final ScholarshipItem item = items.get(position);

        Scholarship scholarship = item.get_source();

        TextView titleTv = holder.findView(R.id.scholarships_card_title_tv, TextView.class),
                hitsTv = holder.findView(R.id.scholarships_card_views_tv, TextView.class),
                contentTv = holder.findView(R.id.scholarships_card_content_tv, TextView.class),
                sourceTv = holder.findView(R.id.scholarships_card_source_tv, TextView.class),
                deadlineTv = holder.findView(R.id.scholarships_card_deadline_tv, TextView.class);

        Highlight highlight = item.getHighlight();
        // Only the first highlighted title fragment is used; a missing or empty highlight falls
        // back to the scholarship title.
        if (highlight != null && highlight.getTitle() != null && highlight.getTitle().size() > 0) {
            titleTv.setText(ShamraUtils.fromHtmlText(highlight.getTitle().get(0)));
        } else {
            titleTv.setText(ShamraUtils.fromHtmlText(scholarship.getTitle()));
        }

        // Content fragments are joined with three dots, so x and y become x...y, before
        // ShamraUtils.fromHtmlText is applied.
        if (highlight != null && highlight.getContent() != null && highlight.getContent().size() > 0) {
            String highlightedText = highlight.getContent().get(0);
            for (int i = 1; i < highlight.getContent().size(); i++) {
                highlightedText += "..." + highlight.getContent().get(i);
            }
            contentTv.setText(ShamraUtils.fromHtmlText(highlightedText));
        } else {
            contentTv.setText(ShamraUtils.fromHtmlText(scholarship.getDescription()));
        }

        hitsTv.setText(scholarship.getHits());
        // Source and deadline each get a localized label, a space, then the value, for example the
        // SOURCE text followed by the source name.
        sourceTv.setText(context.getResources().getString(R.string.SOURCE) + " " + scholarship.getSource_name());
        deadlineTv.setText(context.getResources().getString(R.string.DEADLINE) + " " + scholarship.getDead_line());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.move(position, 0);
            }
        });


    }
}
