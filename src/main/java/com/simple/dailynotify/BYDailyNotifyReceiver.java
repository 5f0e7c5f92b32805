/*
 * Posts a notification built from a broadcast's extras: the int "ID", "Title", "Content" and
 * "packageName". Tapping it opens that package's launch activity. The same ID serves as both the
 * PendingIntent request code and the notification id, so a later broadcast with an equal ID
 * replaces the earlier notification.
 */
package com.simple.dailynotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class BYDailyNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // Extra keys are case-sensitive, and a missing "ID" reads as 0 from getInt.
        int id = bundle.getInt("ID");
        String title = bundle.getString("Title");
        String content = bundle.getString("Content");
        String packageName = bundle.getString("packageName");

        Log.d("AndroidNative", "packageName:" + packageName);
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = pm.getLaunchIntentForPackage(packageName);
        // Using id as the request code keeps PendingIntents for different IDs apart. With flags 0,
        // an existing PendingIntent matching the same intent and id is reused as is.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mainIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(content);

        mBuilder.setTicker(content);
        mBuilder.setContentTitle(title);
        mBuilder.setContentIntent(pendingIntent);
        // Only the default sound is requested, so there is no default vibration or light.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under id replaces any notification still showing with the same id.
        mNotificationManager.notify(id, mBuilder.build());

        Log.d("AndroidNative", "BYDailyNotifyReceiver onReceive with id:" + id);
    }
}
