/*
 * Renders news notification cards in a RecyclerView with title, source, date-time text, an
 * optional label, and a thumbnail with a progress bar shown until loading completes. Card taps and
 * remove-button taps go to a ListActionListener with the bound position. addNotifications and
 * replaceNotifications post their changes to the main thread and notify the view.
 * replaceNotifications also resets whether labels are shown and then calls listener.refresh.
 * removeNotification and markRead change the list in place without notifying, and getNotifications
 * returns the list the adapter itself uses.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListActionListener;
import com.quavonia.shamra.data.NewsNotification;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

// custom adapter that handles the rendering of user news-notifications
public class NewsNotificationAdapter extends RecyclerView.Adapter<NewsNotificationAdapter.NewsNotificationViewHolder> {
    private List<NewsNotification> notifications;
    private Context context;
    private ListActionListener listener;
    /**
     * Controls the label view for every row, not per item. The constructor sets it and each
     * replaceNotifications call replaces it.
     */
    private boolean showLabels;

    public NewsNotificationAdapter(Context context, List<NewsNotification> notifications, ListActionListener listener, boolean showLabels){
        this.notifications = notifications;
        this.context = context;
        this.listener = listener;
        this.showLabels = showLabels;
    }

    @Override
    public NewsNotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(NewsNotificationViewHolder notificationViewHolder, int i) {
        bindNotification(notificationViewHolder,i);
    }

    @Override
    public int getItemCount() {
        return notifications == null? 0 : notifications.size();
    }

    /**
     * Takes effect only when the posted runnable runs on the main looper; until then getItemCount
     * still reports the old size.
     */
    public void addNotifications(final List<NewsNotification> notifications){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // add new data to the existing collection
                for (NewsNotification notification : notifications){
                    NewsNotificationAdapter.this.notifications.add(notification);
                }
                notifyDataSetChanged();
            }
        };

        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    /**
     * showLabels is updated inside the same runnable before notifyDataSetChanged, so every rebound
     * row uses the new setting. refresh runs last, after the view has been told about the new
     * contents.
     */
    public void replaceNotifications(final List<NewsNotification> notifications,final boolean show_labels){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clear existing collection and replace it with the one(news) provided by the caller
                NewsNotificationAdapter.this.notifications.clear();
                for (NewsNotification notification : notifications){
                    NewsNotificationAdapter.this.notifications.add(notification);
                }
                NewsNotificationAdapter.this.showLabels = show_labels;
                notifyDataSetChanged();
                listener.refresh();
            }
        };

        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    public NewsNotificationViewHolder buildViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_notification,viewGroup,false);
        return new NewsNotificationViewHolder(view);
    }

    /**
     * Ignores indices outside 0..size-1. It does not notify the RecyclerView, so the caller has
     * to.
     */
    public void removeNotification(int index){
        if (index >= 0 && index < notifications.size()){
            notifications.remove(index);
        }
    }

    /**
     * Returns null instead of throwing for an index such as -1 or size.
     */
    public NewsNotification getNotification(int index){
        return index >= 0 && index < notifications.size()? notifications.get(index) : null;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter shows.
     */
    public List<NewsNotification> getNotifications(){
        return notifications;
    }

    public void bindNotification(final NewsNotificationViewHolder holder, final int position){
        final NewsNotification notification = notifications.get(position);

        holder.titleView.setText(notification.getTitle());
        holder.sourceView.setText(notification.getSource());

        // Both branches set text and visibility, so a recycled holder cannot keep a label from a
        // bind made while labels were on.
        if (showLabels) {
            holder.typeView.setText(notification.getLabel());
            holder.typeView.setVisibility(View.VISIBLE);
        }
        else{
            holder.typeView.setText("");
            holder.typeView.setVisibility(View.GONE);
        }

        holder.timeView.setText(notification.getDate_time());

        // handle the remove button
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delete(position);
            }
        });

        // Shown on every bind and hidden by the completion callback whether or not the image load
        // succeeded.
        holder.progressBar.setVisibility(View.VISIBLE);

        ShamraUtils.loadImageFull(notification.getThumbnail(),
                holder.imageView,
                new CompletionListener() {
                    @Override
                    public void completed(boolean success) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                },
                new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // handle navigation to full layout with full content and other information
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.move(position);
            }
        });
    }

    /**
     * Ignores indices out of range. It flips the read flag on the stored item only and triggers no
     * redraw.
     */
    public void markRead(int index){
        if (index >= 0 && index < notifications.size()){
            notifications.get(index).setRead(true);
        }
    }

    // view holder for a news notification
    public static class NewsNotificationViewHolder extends RecyclerView.ViewHolder{
        protected ImageView imageView;
        protected ImageView removeButton;
        protected TextView titleView;
        protected TextView typeView;
        protected TextView timeView;
        protected TextView sourceView;
        protected ProgressBar progressBar;
        protected RelativeLayout layoutView;

        /**
         * Resolves each card view once per holder, so binding only fills them in.
         */
        public NewsNotificationViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.notification_card_image);
            removeButton = (ImageView)itemView.findViewById(R.id.notification_card_remove_btn);
            titleView = (TextView)itemView.findViewById(R.id.notification_card_title_tv);
            typeView = (TextView)itemView.findViewById(R.id.notification_card_type_tv);
            timeView = (TextView)itemView.findViewById(R.id.notification_card_time_tv);
            sourceView = (TextView)itemView.findViewById(R.id.notification_card_source_tv);
            progressBar = (ProgressBar)itemView.findViewById(R.id.notification_card_prgrs);
            layoutView = (RelativeLayout)itemView.findViewById(R.id.notification_card_view_layout);
        }
    }
}
