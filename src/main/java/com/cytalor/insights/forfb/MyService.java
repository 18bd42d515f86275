/*
 * On each start it builds the notification, registering its channel first on API 26 and later,
 * posts it and stops itself. START_NOT_STICKY means the system does not restart the service after
 * killing it. The id is fixed, so a new post replaces an earlier one that is still showing.
 */
package com.cytalor.insights.forfb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by the activities' alarm every two days: posts one notification that opens the app, then stops.
 */
public class MyService extends Service {
    private static final String CHANNEL_ID = "profile_visits";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does nothing, so this can safely run on every
            // start; on API 26 and later the channel must exist before notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Profile visits",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The same request code and intent give the same PendingIntent on every start;
        // FLAG_UPDATE_CURRENT refreshes it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UserLogInActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.facebook)
                .setContentTitle("Who viewed your profile?")
                .setContentText("See who visited your profile lately.")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
