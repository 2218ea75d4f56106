package com.quavonia.shamra.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavonia.shamra.R;

/**
 * Builds notifications on a channel named after the notification's action (for example
 * "com.quavonia.shamra.NEWS"), creating the channel first on Android O and later.
 */
public class NotificationChannelHelper extends ContextWrapper {

    private NotificationManager manager;

    public NotificationChannelHelper(Context base) {
        super(base);
    }

    private NotificationManager getManager() {
        if (manager == null)
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    /**
     * Creating a channel that already exists changes nothing, so this runs for every notification.
     * The channel's visible name is the last part of its id, e.g. "NEWS".
     */
    private void createChannel(String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = channel.substring(channel.lastIndexOf('.') + 1);
            NotificationChannel notificationChannel = new NotificationChannel(channel, name, NotificationManager.IMPORTANCE_DEFAULT);
            getManager().createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Same content as the notifications built before Android O: the body also as big text and the
     * thumb as large icon when there is one. The channel sets the sound.
     */
    public NotificationCompat.Builder buildNotification(String channel, String title, String body, Bitmap thumb, PendingIntent pendingIntent) {
        createChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channel)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);
        if (thumb != null)
            builder.setLargeIcon(thumb);
        return builder;
    }

    public void notify(int id, Notification notification) {
        getManager().notify(id, notification);
    }
}
