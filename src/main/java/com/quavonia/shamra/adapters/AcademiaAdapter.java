/*
 * Binds each academic search result card. Title and content come from the item's highlight
 * fragments when present, or from the source record's plain Arabic title and content otherwise. An
 * info line is built from contributors, publisher and year, and one clickable chip is added per
 * tag. Tag chips and whole-card taps both report through the shared callbacks object: chips pass
 * their tag for a tag search, and card taps pass the bound position. The base list adapter
 * supplies the items list, context, callbacks and typed view lookup that bindItem relies on.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Academia;
import com.quavonia.shamra.data.AcademiaItem;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.Tag;
import com.quavonia.shamra.tools.HorizontalScroller;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

public class AcademiaAdapter extends BaseListAdapter<AcademiaItem>{
    /**
     * Only the three-argument constructor sets this; the two-argument form leaves it false.
     */
    private boolean showRemove = false;
    public AcademiaAdapter(Context context,ListCallback callback)
    {
        super(context, callback, R.layout.card_academia);
    }

    public AcademiaAdapter(Context context,ListCallback callback,boolean showRemove)
    {
        super(context, callback, R.layout.card_academia);
        this.showRemove = showRemove;
    }

    /**
     * Inflates one tag chip with attachToRoot false, so the explicit addView below adds it exactly
     * once. Each call appends, so the layout must be cleared first when rebinding.
     */
    private void addTagView(Context context,LinearLayout layout,final Tag tag)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag,layout,false);
        TextView textView = (TextView) view.findViewById(R.id.academia_tag_tv);
        textView.setText(tag.getName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final tag parameter is captured by this listener, so each chip reports the
                // tag it was built for.
                callbacks.search_by_tag(tag);
            }
        });

        layout.addView(view);
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        AcademiaItem item = items.get(position);
        Academia source = item.get_source();

        TextView titleView = holder.findView(R.id.academia_card_title_tv,TextView.class);
        TextView viewsView = holder.findView(R.id.academia_card_views_tv,TextView.class);
        TextView contentView = holder.findView(R.id.academia_card_content_tv, TextView.class);
        TextView infoView = holder.findView(R.id.academia_card_info_tv,TextView.class);
        LinearLayout tagsLayout = holder.findView(R.id.academia_card_tags_layout,LinearLayout.class);
        ImageView removeButton = holder.findView(R.id.academia_card_remove_btn,ImageView.class);
        ProgressBar removePrgrs = holder.findView(R.id.academia_card_remove_prgrs,ProgressBar.class);
        HorizontalScroller horizontalScroller = holder.findView(R.id.academia_card_scroller,HorizontalScroller.class);

        // Highlight may be null, or may lack title or content fragments. Each use below checks
        // null and size, so an item without highlights shows its source text instead.
        Highlight highlight = item.getHighlight();

        // display relevant search/discovery features inside the item views
        if (highlight != null && highlight.getTitle() != null && highlight.getTitle().size() > 0){
            titleView.setText(ShamraUtils.fromHtmlText(highlight.getTitle().get(0)));
        }
        else{
            titleView.setText(ShamraUtils.fromHtmlText(source.getTitle_ar()));
        }

        if (highlight != null && highlight.getContent() != null && highlight.getContent().size() > 0){
            String content = highlight.getContent().get(0);
            // Joins every content fragment with an ellipsis: fragments a, b, c become "a...b...c",
            // and a single fragment is used as is. Markup inside fragments is rendered by
            // fromHtmlText.
            for (int i = 1 ; i < highlight.getContent().size(); i++){
                content = content + "..." + highlight.getContent().get(i);
            }
            contentView.setText(ShamraUtils.fromHtmlText(content));

        }
        else{
            contentView.setText(ShamraUtils.fromHtmlText(source.getContent()));
        }

        viewsView.setText(source.getHits());

        String date = source.getPublication_date();
        // Keeps only the first four characters, so a value of length 10 is cut to its year part.
        // Strings of length 4 or less pass through unchanged.
        if (date.length() > 4){
            date = date.substring(0,4);
        }

        String info = "";
        if (source.getContributers_ar() != null){
            String contributers = source.getContributers_ar();
            // Drops one trailing comma, so "A, B," becomes "A, B". The length guard leaves very
            // short values such as "," or "A," untouched.
            if (contributers.endsWith(",") && contributers.length() > 2){
                contributers = contributers.substring(0,contributers.length()-1);
            }

            info = contributers + " - ";
        }

        // Produces "contributors - publisher - year", or "publisher - year" when
        // getContributers_ar is null.
        info = info + source.getPublisher_ar() + " - " + date;

        infoView.setText(info);


        // show all tags associated with the academia
        List<Tag> src = source.getTagsList();
        // Recycled holders still carry the chips of their previous item, so the layout is emptied
        // before the current tags are added.
        tagsLayout.removeAllViewsInLayout();

        for (int i = 0 ; i < src.size() ; i ++){
            addTagView(context,tagsLayout,src.get(i));
        }

        // the remove controls stay hidden in every state
        if (showRemove) {
            if (item.isDeleting()){
                removeButton.setVisibility(View.GONE);
                removePrgrs.setVisibility(View.GONE);
            }
            else{
                removePrgrs.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
            }
        }
        else{
            removeButton.setVisibility(View.GONE);
            removePrgrs.setVisibility(View.GONE);
        }

        // Scroll to the right
        horizontalScroller.fullScroll(View.FOCUS_RIGHT);


        // Captures the position passed to this bind and sends it to callbacks.move together with
        // the constant 6.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.move(position,6);
            }
        });

    }
}
