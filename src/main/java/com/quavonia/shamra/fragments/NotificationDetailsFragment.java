/*
 * Shows one news notification that another screen hands over through onReceive(Object), and marks
 * it as read for the signed-in user. The notification has to be set before init_fragment runs,
 * because that is the only place the text views found in init_views are filled and the thumbnail
 * load is started; if it is still null, the screen stays blank. init_events makes the details
 * button open the notification's web page. When a user is present, init_fragment opens the
 * database, records the read for that user, passes the returned count to MainActivity and closes
 * the database.
 */
package com.quavonia.shamra.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.MainActivity;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.data.NewsNotification;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.DatabaseManager;
import com.quavonia.shamra.tools.ShamraDatabaseUtils;
import com.quavonia.shamra.tools.ShamraUtils;

public class NotificationDetailsFragment extends BaseFragment implements BroadcastListener {

    private TextView tv_source, tv_type, tv_time, tv_title, tv_description, tv_details;
    private ImageView thumbnail;
    private ProgressBar prgrs;
    /**
     * Set only by onReceive when the data is a NewsNotification; while it is null, both
     * init_fragment and the details click do nothing.
     */
    private NewsNotification notification;
    private SQLiteDatabase db;

    @Override
    public void change_user(User user) {

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void init_events() {
        tv_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard matters because getUrl reads from the notification without checking
                // it.
                if (notification != null)
                    ShamraUtils.openWebPage(getUrl(), parent);
            }
        });

    }

    @Override
    public void init_fragment(Bundle _savedInstanceState) {
        db = parent.get_database();
        if (notification != null) {
            tv_title.setText(notification.getTitle());
            tv_source.setText(notification.getSource());
            tv_type.setText(notification.getLabel());
            // Every 'T' in the stored date-time is replaced with a space, so "10:30" with a 'T'
            // before it shows as a space-separated date and time.
            tv_time.setText(notification.getDate_time().replace("T", " "));
            tv_description.setText(notification.getDescription());

            ShamraUtils.loadImageCallback(notification.getThumbnail(), thumbnail,
                    new CompletionListener() {

                        @Override
                        public void completed(boolean success) {
                            // The spinner is hidden once loading ends, whether or not it
                            // succeeded, since the success flag is ignored.
                            prgrs.setVisibility(View.GONE);
                        }
                    });
            if (parent.get_user() != null) {
                db = DatabaseManager.openDatabase(parent);
                // Marks this notification read for the current user; a result of -1 is treated as
                // failure and leaves MainActivity's notification count untouched.
                long count = ShamraDatabaseUtils.updateNotificationRead(db, notification.getId(),
                        true,
                        parent.get_user().getId());
                if (count != -1) {
                    ((MainActivity) parent).set_notification_count(count, true);
                }
                DatabaseManager.closeDatabase(db);
            }
        }
    }

    @Override
    public void init_views() {
        super.init_views();
        tv_source = (TextView) parent.findViewById(R.id.notification_details_source_tv);
        tv_type = (TextView) parent.findViewById(R.id.notification_details_type_tv);
        tv_time = (TextView) parent.findViewById(R.id.notification_details_time_tv);
        tv_title = (TextView) parent.findViewById(R.id.notification_details_title_tv);
        tv_description = (TextView) parent.findViewById(R.id.notification_details_description_tv);

        tv_details = (TextView) parent.findViewById(R.id.notification_details_btn);
        prgrs = (ProgressBar) parent.findViewById(R.id.notification_details_prgrs);

        thumbnail = (ImageView) parent.findViewById(R.id.notification_details_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_details, container, false);
        return view;
    }

    @Override
    public void onReceive(Bundle arg0) {

    }

    @Override
    public void onReceive(Object data) {
        if (data instanceof NewsNotification) {
            notification = (NewsNotification) data;
        }
    }

    @Override
    public boolean on_back_pressed() {
        return true;
    }

    /**
     * Adds the parameters amp=1 and ref=mobile, picking the separator by whether a query string
     * already exists: "/news/5" becomes "/news/5?amp=1&ref=mobile", while "/news?id=5" becomes
     * "/news?id=5&amp=1&ref=mobile". Here "&amp" is a parameter named amp, not an HTML entity. The
     * URL must not be null, because contains is called on it directly.
     */
    private String getUrl() {
        String url = notification.getUrl();
        if (url.contains("?"))
            url = url + "&amp=1&ref=mobile";
        else
            url = url + "?amp=1&ref=mobile";
        return url;
    }
}
