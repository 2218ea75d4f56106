/*
 * Renders user message notifications as RecyclerView cards. Each card has an optional title, a
 * category caption chosen from the notification's category string, the message body, and a
 * relative time computed from the timestamp. Tapping the card's inner layout reports the bound
 * position to a ListActionListener. addNotifications and replaceNotifications post their changes
 * to the main thread before notifying, and replaceNotifications then calls listener.refresh.
 * getNotifications returns the list in use, and getNotification returns null for an index out of
 * range.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.ListActionListener;
import com.quavonia.shamra.data.Notification;
import com.quavonia.shamra.tools.ShamraUtils;

import java.util.List;

// a custom adapter that renders user-notifications
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Changed in place by the add and replace methods, so it must be modifiable; the constructor
     * keeps the caller's reference.
     */
    private List<Notification> notifications;
    private Context context;
    private ListActionListener listener;

    public NotificationAdapter(Context context,List<Notification> notifications, ListActionListener listener){
        this.notifications = notifications;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder notificationViewHolder, int i) {
        bindNotification(notificationViewHolder,i);
    }

    @Override
    public int getItemCount() {
        return notifications == null? 0 : notifications.size();
    }

    public List<Notification> getNotifications(){
        return notifications;
    }

    /**
     * Returns null instead of throwing for any index outside 0..size-1.
     */
    public Notification getNotification(int index){
        return index >= 0 && index < notifications.size() ? notifications.get(index) : null;
    }


    /**
     * The append happens on the main looper. For example, 10 current rows plus 5 new ones make
     * getItemCount report 15 only after the runnable has run.
     */
    public void addNotifications(final List<Notification> notifications){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // add new data to the existing collection
                for (Notification notification : notifications){
                    NotificationAdapter.this.notifications.add(notification);
                }
                notifyDataSetChanged();
            }
        };
        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    /**
     * refresh is called after notifyDataSetChanged inside the same runnable, so the listener
     * observes the replaced contents.
     */
    public void replaceNotifications(final List<Notification> notifications){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clear existing collection and replace it with the one(notifications) provided by the caller
                NotificationAdapter.this.notifications.clear();
                for (Notification notification : notifications){
                    NotificationAdapter.this.notifications.add(notification);
                }
                notifyDataSetChanged();
                listener.refresh();
            }
        };
        Handler handler = new Handler(context.getMainLooper());
        handler.post(runnable);
    }

    public NotificationViewHolder buildViewHolder(ViewGroup viewGroup, int i){
        // Inflates card_message with the parent's context and leaves attaching to the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_message,viewGroup,false);
        return new NotificationViewHolder(view);
    }

    public void bindNotification(NotificationViewHolder notificationViewHolder,final int position){
        Notification notification = notifications.get(position);
        // Null and the empty string both hide the title. Visibility is set in both branches
        // because holders are recycled.
        if (notification.getTitle() == null || notification.getTitle().equals("")){
            notificationViewHolder.titleView.setVisibility(View.GONE);
        }
        else{
            notificationViewHolder.titleView.setVisibility(View.VISIBLE);
            notificationViewHolder.titleView.setText(notification.getTitle());
        }

        // getCategory must be non-null. Categories other than these five clear the category text,
        // since recycled holders keep the text from their last bind.
        if (notification.getCategory().equals("added_place") || notification.getCategory().equals("owned_place")){
            // Two place categories share one caption, as do the two academia categories. Matching
            // is exact and case-sensitive, so "Contest" gets the empty caption.
            notificationViewHolder.categoryView.setText(context.getResources().getString(R.string.place_message));
        }
        else if (notification.getCategory().equals("added_academia") || notification.getCategory().equals("tagged_academia")){
            notificationViewHolder.categoryView.setText(context.getResources().getString(R.string.academia_message));
        }
        else if (notification.getCategory().equals("contest")){
            notificationViewHolder.categoryView.setText(context.getResources().getString(R.string.contest_message));
        }
        else if (notification.getCategory().equals("support")){
            notificationViewHolder.categoryView.setText(context.getResources().getString(R.string.support_message));
        }
        else if (notification.getCategory().equals("ads")){
            notificationViewHolder.categoryView.setText(context.getResources().getString(R.string.ads_message));
        }
        else {
            notificationViewHolder.categoryView.setText("");
        }

        notificationViewHolder.messageView.setText(notification.getMessage());

        // The time view is shown only when a timestamp exists and getRelativeTimeNow returns
        // non-null text. A missing timestamp and a null result both hide it.
        if (notification.getTimestamp() == null || notification.getTimestamp().equals("")){
            notificationViewHolder.timeView.setVisibility(View.GONE);
        }
        else {
            String time = ShamraUtils.getRelativeTimeNow(context,notification.getTimestamp());
            if (time != null){
                notificationViewHolder.timeView.setText(time);
                notificationViewHolder.timeView.setVisibility(View.VISIBLE);
            }
            else{
                notificationViewHolder.timeView.setVisibility(View.GONE);
            }
        }

        // The listener goes on the inner layout rather than on itemView, so that layout is the tap
        // target. It captures the position given to this bind.
        notificationViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.move(position);
            }
        });
    }

    // notification view-holder is in charge of keeping the base information of a notification at-large
    public static class NotificationViewHolder extends RecyclerView.ViewHolder{
        protected TextView titleView;
        protected TextView categoryView;
        protected TextView messageView;
        protected TextView timeView;
        protected LinearLayout layoutView;
        /**
         * Resolves the five card views once per holder.
         */
        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.message_card_title_tv);
            categoryView = (TextView)itemView.findViewById(R.id.message_card_category_tv);
            messageView = (TextView)itemView.findViewById(R.id.message_card_message_tv);
            timeView = (TextView)itemView.findViewById(R.id.message_card_time_tv);
            layoutView = (LinearLayout)itemView.findViewById(R.id.message_card_layout);
        }
    }
}
