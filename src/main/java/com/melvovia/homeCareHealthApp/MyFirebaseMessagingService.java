/*
 * Turns each incoming Firebase message into a system notification whose text is the message's
 * notification body, with the default sound and a vibration pattern. Tapping it opens Logged_In.
 * It also sets the launcher badge to 1. The notification id is always 0, so a new message replaces
 * the one already shown.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The badge is set to 1 twice, so it reads 1 no matter how many messages have arrived.
        ShortcutBadger.applyCount(MyFirebaseMessagingService.this, 1);
        int badgeCount=1;
         ShortcutBadger.applyCount(MyFirebaseMessagingService.this, badgeCount);

        Uri Notif_Sound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent=new Intent(this,Logged_In.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. Request code 0 means each new
        // message reuses the same slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("120/80 app notification");
        notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setSound(Notif_Sound);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification =notificationBuilder.setSound(Notif_Sound).setAutoCancel(true).setContentIntent(pendingIntent).build();
        // The array alternates between wait and vibrate durations in milliseconds: start at once,
        // buzz for 100, pause for 200, then buzz for 300.
        notification.vibrate=new long[]{0, 100, 200, 300};
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes every message overwrite the previous notification instead of
        // stacking.
        notificationManager.notify(0,notification);
    }
}
