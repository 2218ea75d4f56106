/*
 * Fills a news card from a search-result NewsItem, preferring highlighted title and content
 * fragments over the plain news fields. The extra mode changes the card: 1 hides the category
 * label, and 2 hides the view count and swaps the save button for a delete button that asks for
 * confirmation. In other modes the save button shows favorite state by its tint and toggles it
 * through callbacks.store_in_db or callbacks.delete_from_db. Tapping the card calls
 * callbacks.move(position, 2), and the thumbnail loads behind a progress bar.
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
import com.quavonia.shamra.callback.ListCallback;
import com.quavonia.shamra.data.Highlight;
import com.quavonia.shamra.data.News;
import com.quavonia.shamra.data.NewsItem;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.HashMap;

public class NewsCardAdapter extends BaseListAdapter<NewsItem> {

    /**
     * Maps raw category keys to display names; the politics fallback reads the key
     * politics_arab_world from this map.
     */
    private HashMap<String, String> categoryNames;

    public NewsCardAdapter(Context context, ListCallback callbacks, int type,
                           HashMap<String, String> categoryNames) {
        super(context, callbacks, R.layout.card_news, type);
        this.categoryNames = categoryNames;
    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final NewsItem item = items.get(position);
        News news = item.get_source();

        TextView typeTv = holder.findView(R.id.news_card_type_tv, TextView.class),
                sourceTv = holder.findView(R.id.news_card_source_tv, TextView.class),
                titleTv = holder.findView(R.id.news_card_title_tv, TextView.class),
                contentTv = holder.findView(R.id.news_card_content_tv, TextView.class),
                hitsTv = holder.findView(R.id.news_card_views_tv, TextView.class),
                timeTv = holder.findView(R.id.news_card_time_tv, TextView.class);
        ImageView viewsImg = holder.findView(R.id.news_card_views_img, ImageView.class),
                saveBtn = holder.findView(R.id.news_card_save_btn, ImageView.class),
                deleteBtn = holder.findView(R.id.news_card_delete_btn, ImageView.class),
                thumbImage = holder.findView(R.id.news_card_image, ImageView.class);

        final ProgressBar progressBar = holder.findView(R.id.news_card_prgrs, ProgressBar.class);

        if (extra != 1) {
            String category = news.getCategory();
            // Known keys are translated. An unknown key that begins with politics, such as
            // politics_syria, takes the politics_arab_world name, and any other unknown key is
            // shown as it is.
            if (categoryNames.containsKey(category)) {
                category = categoryNames.get(category);
            } else if (category.startsWith("politics")) {
                category = categoryNames.get("politics_arab_world");
            }
            typeTv.setText(category);
        } else {
            typeTv.setVisibility(View.GONE);
        }
        sourceTv.setText(news.getSource_name());

        Highlight highlight = item.getHighlight();
        // Only the first highlighted title fragment is used; with no highlight or an empty list,
        // the plain title is shown.
        if (highlight != null && highlight.getTitle() != null && highlight.getTitle().size() > 0) {
            titleTv.setText(ShamraUtils.fromHtmlText(highlight.getTitle().get(0)));
        } else {
            titleTv.setText(ShamraUtils.fromHtmlText(news.getTitle()));
        }

        // All content fragments are joined with three dots, so fragments a, b and c become
        // a...b...c before passing through ShamraUtils.fromHtmlText.
        if (highlight != null && highlight.getContent() != null && highlight.getContent().size() > 0) {
            String highlightedText = highlight.getContent().get(0);
            for (int i = 1; i < highlight.getContent().size(); i++) {
                highlightedText += "..." + highlight.getContent().get(i);
            }
            contentTv.setText(ShamraUtils.fromHtmlText(highlightedText));
        } else {
            contentTv.setText(ShamraUtils.fromHtmlText(news.getPrief()));
        }

        if (extra == 2) {
            hitsTv.setVisibility(View.GONE);
            viewsImg.setVisibility(View.GONE);
        } else {
            hitsTv.setVisibility(View.VISIBLE);
            viewsImg.setVisibility(View.VISIBLE);

            hitsTv.setText(news.getHits());
        }

        timeTv.setText(news.getPublish_date());

        // The bar is shown before each load and hidden by the completion listener whether or not
        // an image was found.
        progressBar.setVisibility(View.VISIBLE);

        ShamraUtils.loadImageFull(ShamraUtils.getProtocol(context) + "shamra.sy" + filter + news.getThumb(), thumbImage,
                new CompletionListener() {
                    @Override
                    public void completed(boolean isEmpty) {
                        progressBar.setVisibility(View.GONE);
                    }
                }, new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.move(position, 2);
            }
        });

        // Delete goes through callbacks.delete_with_confirm, which receives the item along with
        // the confirmation text.
        if (extra == 2) {
            deleteBtn.setVisibility(View.VISIBLE);
            saveBtn.setVisibility(View.GONE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.delete_with_confirm(position, item,
                            context.getString(R.string.ensure_deleting_news));
                }
            });
        } else {
            saveBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);

            // An orange tint marks a saved favorite, and light gray marks an unsaved one.
            if (item.isFavorite()) {
                saveBtn.setColorFilter(ContextCompat.getColor(context, R.color.main_orange));
            } else {
                saveBtn.setColorFilter(ContextCompat.getColor(context, R.color.light_gray));
            }

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favorite state is read at click time, so the same button removes a saved
                    // item and stores an unsaved one, passing filter along when storing.
                    if (item.isFavorite()) {
                        callbacks.delete_from_db(position, item);
                    } else {
                        callbacks.store_in_db(item, position, filter);
                    }
                }
            });
        }
    }
}
