/*
 * Binds video entries into cards, using the item list, context, callbacks, extra and filter held
 * by BaseListAdapter. Highlighted snippets take precedence over the stored title and content. The
 * extra value selects the card variant: 1 and 3 show the content text, and 3 also hides the hit
 * count and swaps the favourite button for a delete button. Taps are routed back through
 * ListCallback to move, report, delete or change favourites.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.Video;
import com.quavonia.shamra.data.VideoItem;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

public class VideoListAdapter extends BaseListAdapter<VideoItem> {

    public VideoListAdapter(Context context, ListCallback callbacks, int extra) {
        // The card layout and extra value go to the base class; extra is read in bindItem to pick
        // the card variant.
        super(context, callbacks, R.layout.card_video,extra);

    }

    @Override
    public void bindItem(final ViewHolder holder, final int position) {
        final VideoItem item = this.items.get(position);
        final Video video=item.get_source();

        TextView title = holder.findView(R.id.video_card_title_tv, TextView.class);
        TextView hits = holder.findView(R.id.video_card_views_tv, TextView.class);
        TextView content = holder.findView(R.id.video_card_content_tv, TextView.class);
        TextView source = holder.findView(R.id.video_card_source_tv, TextView.class);
        TextView time = holder.findView(R.id.video_card_time_tv, TextView.class);
        final ImageView image = holder.findView(R.id.video_card_image, ImageView.class);
        final ProgressBar progress=holder.findView(R.id.video_card_prgrs,ProgressBar.class);
        ImageView report_btn= holder.findView(R.id.video_card_report_btn, ImageView.class);
        ImageView favorite_btn=holder.findView(R.id.video_card_favorite_btn,ImageView.class);
        ImageView remove_btn=holder.findView(R.id.video_card_delete_btn,ImageView.class);
        ImageView hits_image=holder.findView(R.id.video_card_views_img,ImageView.class);

        Highlight h=item.getHighlight();
        // Only the first highlighted title is used; without one, the stored title is shown.
        if(h!=null && h.getTitle()!=null && h.getTitle().size()>0)
        {
            title.setText(ShamraUtils.fromHtmlText(h.getTitle().get(0)));
        }
        else {
            title.setText(ShamraUtils.fromHtmlText(video.getTitle()));
        }
        if(extra==1 || extra==3)
        {
            if(h!=null && h.getContent()!=null && h.getContent().size()>0)
            {
                String abstract_str=h.getContent().get(0);
                // Highlighted content snippets are joined with "...", so ["a","b","c"] becomes
                // "a...b...c".
                for(int i=1;i<h.getContent().size();i++)
                {
                    abstract_str+="..."+h.getContent().get(i);
                }
                content.setText(ShamraUtils.fromHtmlText(abstract_str));
            }
            else {
                content.setText(ShamraUtils.fromHtmlText(video.getContent()));
            }
        }
        else {
            // Any extra value other than 1 or 3 hides the content text.
            content.setVisibility(View.GONE);
        }
        // Visibility is set in both branches because holders are reused across rows with different
        // states.
        if(extra==3)
        {
            hits.setVisibility(View.GONE);
            hits_image.setVisibility(View.GONE);
        }
        else {
            hits.setVisibility(View.VISIBLE);
            hits_image.setVisibility(View.VISIBLE);
            hits.setText(video.getHits());
        }

        source.setText(video.getSource_name());
        time.setText(video.getTimestamp());

        // The spinner is shown before each load and hidden by the completion callback whatever the
        // success value, while a transparent placeholder fills the image.
        progress.setVisibility(View.VISIBLE);

        // The thumbnail URL is built from the protocol, the host, the inherited filter and the
        // thumb path.
        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy" + filter + "/" + video.getThumb(), image, new CompletionListener() {
            @Override
            public void completed(boolean success) {
                progress.setVisibility(View.GONE);

            }
        }, new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the callback receives the
                // position the row had at bind time.
                callbacks.move(position, 10);
            }
        });
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.report(item,position);
            }
        });

        // With extra 3 the delete button replaces the favourite button, and deletion asks for
        // confirmation with the message passed here.
        if(extra==3)
        {
            remove_btn.setVisibility(View.VISIBLE);
            favorite_btn.setVisibility(View.GONE);

            remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.delete_with_confirm(position,item,context.getString(R.string.ensure_deleting_video));
                }
            });
        }
        else {
            favorite_btn.setVisibility(View.VISIBLE);
            // The tint reflects the favourite flag only when the row is bound, so it changes on
            // screen after the row is bound again.
            if(item.isFavorite())
            {
                favorite_btn.setColorFilter(ContextCompat.getColor(context,R.color.main_orange));

            }
            else {
                favorite_btn.setColorFilter(ContextCompat.getColor(context,R.color.light_gray));

            }
            favorite_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read at click time to choose between removing from and storing
                    // in the database; the store call also passes the filter.
                    if(item.isFavorite())
                    {
                        callbacks.delete_from_db(position,item);

                    }
                    else {
                        callbacks.store_in_db(item,position,filter);
                    }
                }
            });
        }

    }
}
