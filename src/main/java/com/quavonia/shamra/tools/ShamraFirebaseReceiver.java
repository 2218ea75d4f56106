/*
 * Receives Firebase data messages and turns them into stored records and system notifications.
 * onMessageReceived sorts each payload by its keys into a category notification, an update notice
 * or a news item, and drops it when required keys or a logged-in user are missing.
 * handleNotification saves the item and passes it to showNotification; a single new news item
 * first goes through DownloadNotificationTask to fetch its thumbnail. showNotification picks the
 * texts, target activity and an id from the static counter, then posts through NotificationManager
 * before Android O or the channel helper from O on.
 */
package com.quavonia.shamra.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavonia.shamra.R;
import com.quavonia.shamra.activities.NotificationActivity;
import com.quavonia.shamra.activities.SplashActivity;
import com.quavonia.shamra.data.NewsNotification;
import com.quavonia.shamra.data.Notification;
import com.quavonia.shamra.data.UpdateNotification;
import com.quavonia.shamra.data.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ShamraFirebaseReceiver extends FirebaseMessagingService {

    private NotificationManager manager;
    private NotificationChannelHelper channelHelper;

    /**
     * Shared by all instances. News always uses id 1 and updates use 2. Support and other
     * categories step through 3 to 100 and then wrap back.
     */
    public static int notificationId = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The user stays null when no valid user is stored. That blocks category and news
        // notifications but not updates.
        UserPreferences preferences = new UserPreferences(getApplicationContext());
        User user = null;
        if (preferences.hasValidUser())
            user = preferences.loadUser();

        if (remoteMessage == null || remoteMessage.getData() == null)
            return;

        Map<String, String> data = remoteMessage.getData();

        // Every payload is logged at error level before routing.
        Log.e("NOTIFICATION", remoteMessage.getData().toString());

        // check the data type
        if (data.containsKey("category")){
            // this notification belongs to sub-notification
            // check the category to create it
            String category = data.get("category");

            // These seven categories carry only a message. They are shown only to a logged-in user
            // whom ShamraUtils.isLazyUser does not flag, and title and timestamp default to empty
            // strings.
            if (category.equals("tagged_academia") || category.equals("added_academia") || category.equals("ads") || category.equals("contest") || category.equals("support") || category.equals("added_place") || category.equals("owned_place")) {
                // then it's a plain notification contains only a message and how we want to redirect user
                if (user != null && !ShamraUtils.isLazyUser(user) && user.isLogged() && data.containsKey("message")) {
                    String title = data.containsKey("title") ? data.get("title") : "";

                    String time = data.containsKey("timestamp") ? data.get("timestamp") : "";
                    Notification notification = new Notification(category, data.get("message"), title, time);
                    // we check if user logged in so we can have a place to save this in databases
                    handleNotification(notification, user);
                }
            } else if (category.equals("update") && data.containsKey("message") && data.containsKey("urls") && data.containsKey("version")) {
                // An update needs message, urls and version but no user, since its path through
                // handleNotification and showNotification never reads the user.
                String time = data.containsKey("timestamp") ? data.get("timestamp") : "";
                UpdateNotification notification = new UpdateNotification(data.get("message"), data.get("urls"), "", time, data.get("version"));
                handleNotification(notification, user);
            }
        } else {

            // this notification belongs to news
            if (!data.containsKey("title") || !data.containsKey("desc") || !data.containsKey("datetime") || !data.containsKey("type") || !data.containsKey("thumb") || !data.containsKey("url") ||!data.containsKey("source_name"))
                return;
            // A payload without a category is news and must carry all seven keys.
            String title = data.get("title");
            String description = data.get("desc");
            String dateTime = data.get("datetime");
            String type = data.get("type");
            String thumb = data.get("thumb");
            String url = data.get("url");
            String sourceName = data.get("source_name");

            // News also needs notifications enabled on the user. The values are null-checked again
            // because a present key can still map to null.
            if (user != null && !ShamraUtils.isLazyUser(user) && user.isLogged() && user.isNotification()) {
                // real notification
                if (title != null && description != null && dateTime != null && type != null && thumb != null && url != null && sourceName != null) {
                    NewsNotification notification = new NewsNotification(title, description, dateTime, thumb, url, sourceName, type);
                    handleNotification(notification, user);
                }
            }
        }
    }

    /**
     * Builds and posts one notification; count matters only for news, where it is the number of
     * new items. The method is synchronized because it runs from both the message callback and the
     * download task's onPostExecute, and both paths write manager and the static notificationId.
     */
    private synchronized void showNotification(Context context, Notification notification, Bitmap thumb, long count, User user) {

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // if news notification and we have more than one new news then we format the notification
        String title;
        String description;
        Intent intent;
        String intentAction;
        boolean playSound = false;

        // check what's the type of notification we have received and format the name title and intent
        if (notification instanceof NewsNotification) {
            // if this news notification and we have received more than one then we will change the title
            // and description since it will contains how many news we have received

            NewsNotification news = (NewsNotification) notification;
            // A single news item shows its own title and text with sound. Several items collapse
            // into a silent summary such as you_have 5 followed by the count word.
            if (count == 1) {
                title = news.getTitle();
                description = news.getDescription();
                playSound = true;
            } else {
                title = context.getResources().getString(R.string.shamra);
                String temp = context.getResources().getString(R.string.you_have) + " " + count;
                // The plural string is used only for counts 3 to 9, so 5 gives new_notifications
                // while 2 or 12 give new_notification.
                if (count >= 3 && count <= 9)
                    description = temp + " " + context.getResources().getString(R.string.new_notifications);
                else
                    description = temp + " " + context.getResources().getString(R.string.new_notification);

                playSound = false;
            }
            // Reusing id 1 replaces any earlier news notification instead of stacking a new one.
            notificationId = 1;
            intent = new Intent(context, SplashActivity.class);
            intent.putExtra("Goto", "news");

            // update the stored news count from the database
            SQLiteDatabase db = DatabaseManager.openDatabase(getApplicationContext());
            // Re-reads the unread count so the shared app state matches the database after the new
            // item was saved. This needs a non-null user, which the news path ensures.
            long newsCount = ShamraDatabaseUtils.countUnreadNotifications(db, user.getId());
            DatabaseManager.closeDatabase(db);
            AppStateHolder.state.setNewsCount(newsCount);

            intentAction = "com.quavonia.shamra.NEWS";
        } else if (notification instanceof UpdateNotification) {
            // if it's an update notification we change the title and description and intent
            UpdateNotification update = (UpdateNotification) notification;
            title = context.getResources().getString(R.string.shamra);
            description = context.getResources().getString(R.string.new_version);
            // The fixed id 2 makes a newer update notice replace the previous one.
            notificationId = 2;
            intent = new Intent(context, NotificationActivity.class);
            intent.putExtra("category", update.getCategory());
            intent.putExtra("message", update.getMessage());
            intent.putExtra("urls", update.getUrls());
            intentAction = "com.quavonia.shamra.SUPPORT";
            playSound = true;
        } else if (notification.getCategory().equals("support")) {
            title = context.getResources().getString(R.string.shamra);
            description = notification.getMessage();
            // Support ids climb from 3 to 100 and wrap: 1 or 2 becomes 3, 99 becomes 100, and 100
            // goes back to 3.
            if (notificationId > 2 && notificationId < 100)
                notificationId++;
            else
                notificationId = 3;
            intent = new Intent(context, NotificationActivity.class);
            intent.putExtra("category", notification.getCategory());
            intent.putExtra("message", notification.getMessage());
            intentAction = "com.quavonia.shamra.SUPPORT";
            playSound = true;
        } else {
            title = context.getResources().getString(R.string.shamra);
            description = notification.getMessage();
            // Other categories share the counter but start at 4. Since the test is strictly
            // greater than 3, a current 3 becomes 4, while 5 simply becomes 6.
            if (notificationId > 3 && notificationId < 100)
                notificationId++;
            else
                notificationId = 4;
            intent = new Intent(context, SplashActivity.class);
            intent.putExtra("Goto", notification.getCategory());
            intentAction = "com.quavonia.shamra.ACTIVITY";
            playSound = true;
        }

        // creating pending intent and build the notification depending on the device version
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) ((System.currentTimeMillis()) & 0xfffffff), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The request code above keeps the low 28 bits of the clock, giving a non-negative int
        // that changes each millisecond. Each notification therefore gets its own pending intent,
        // and FLAG_UPDATE_CURRENT does not rewrite an earlier one's extras.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // build the notification depending on API
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentText(description);

            // playSound is read only in this pre-O branch; the O branch passes no sound setting to
            // the helper.
            if (playSound)
                builder.setSound(uri);

            // A null thumbnail means either no download was made or the download failed, and only
            // the launcher icon is set; otherwise the bitmap becomes the large icon.
            if (thumb == null)
                builder.setSmallIcon(R.mipmap.ic_launcher);
            else
                builder.setSmallIcon(R.mipmap.ic_launcher, -2).setLargeIcon(thumb);

            builder.setContentIntent(pendingIntent);

            android.app.Notification notificationMessage = builder.build();
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notificationMessage.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            manager.notify(notificationId, notificationMessage);
        } else {
            // the service context is only attached after construction, so the helper is created here
            if (channelHelper == null)
                channelHelper = new NotificationChannelHelper(getApplicationContext());

            // The helper receives intentAction with the texts, thumbnail and pending intent, and
            // it also posts the notification below.
            android.app.Notification notificationMessage = channelHelper.
                    buildNotification(intentAction, title, description, thumb, pendingIntent).build();
            notificationMessage.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            channelHelper.notify(notificationId, notificationMessage);
        }
    }

    /**
     * Stores the notification and triggers its display. Any exception is printed, and the
     * notification is then not shown.
     */
    private void handleNotification(Notification notification, User user) {
        try {
            SQLiteDatabase db = DatabaseManager.openDatabase(getApplicationContext());

            if (notification instanceof NewsNotification) {
                NewsNotification news = (NewsNotification) notification;

                // save the news notification
                ShamraDatabaseUtils.saveNewsNotification(db, news, user.getId());

                // count new notifications ( not the read notifications )
                long newsCount = ShamraDatabaseUtils.countNewNotifications(db, user.getId());
                // A thumbnail is fetched off the main thread only when this is the sole new news
                // item. With more items, a summary without an image is shown at once.
                if (newsCount == 1) {
                    // before we show notification we must fetch the image
                    new DownloadNotificationTask(this, user, news).execute();
                } else {
                    showNotification(this, news, null, newsCount, user);
                }
            } else if (notification instanceof UpdateNotification) {
                // Update info is kept through ShamraUtils rather than the database. The count of 0
                // passed below is ignored for updates.
                UpdateNotification update = (UpdateNotification) notification;
                // keep the update info
                ShamraUtils.saveUpdateInfo(getApplicationContext(), update);

                // and now we will show a message explain the case
                showNotification(this, update, null, 0, user);
            } else {
                // save the notification in database
                ShamraDatabaseUtils.saveNotification(db, notification, user.getId());
                // create the specific notification for this one and send it to user
                showNotification(this, notification, null, 0, user);
            }

            DatabaseManager.closeDatabase(db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the news thumbnail in doInBackground, then posts the notification with count 1 from
     * onPostExecute on the main thread.
     */
    private class DownloadNotificationTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private Bitmap thumbnail;
        private NewsNotification notification;
        private User user;

        public DownloadNotificationTask(Context context, User user, NewsNotification notification) {
            this.context = context;
            this.notification = notification;
            this.user = user;
        }

        protected Void downloadThumbnail(Void... params) {
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL urlConnection = new URL(notification.getThumbnail());
                connection = (HttpURLConnection) urlConnection.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode. Any failure leaves
                // thumbnail null, and the notification is then shown without a large icon.
                thumbnail = BitmapFactory.decodeStream(input);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The stream and the connection are released whether or not the download
                // succeeded.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        protected void showResult(Void result) {
            // super.onPostExecute is the AsyncTask default. The showNotification call is wrapped
            // so an error there is only printed.
            super.onPostExecute(result);
            try {
                showNotification(context, notification, thumbnail, 1, user);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, keeping the network call off the main thread.
            return downloadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

}
