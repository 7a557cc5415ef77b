/*
 * Handles Firebase Cloud Messaging callbacks. New device tokens go straight to native code. For
 * each incoming message, its extras go to a native handler when a Cocos2d-x activity exists and
 * the application reports it is in the foreground; otherwise they become a system notification
 * whose text is the string resource named by locKey.
 */
package com.zennovio.kounotori;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class KounotoriJobService extends FirebaseMessagingService {
    private static final String TAG = KounotoriJobService.class.getSimpleName();

    /**
     * Every notification uses this one ID, so a newer message replaces one still on screen instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public static native void callRemoteNotificationDeviceToken(String token);

    @Override
    public void onNewToken(String token) {
        callRemoteNotificationDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        sendNotification(message.toIntent().getExtras());
    }

    public static native void callReceiveNotification(String locKey, int notificationType, String exData);

    /**
     * A null locKey or exData throws NullPointerException in the String copy, and a missing or
     * non-numeric notificationType throws NumberFormatException.
     */
    private void sendNotification(Bundle data) {
        String locKey = new String(data.getString("locKey"));
        // With no activity, the message always becomes a system notification.
        if (Cocos2dxHelper.getActivity() != null) {
            boolean isForeground = false;
            if (Cocos2dxHelper.getActivity() != null) {
                KounotoriApplication application = (KounotoriApplication) Cocos2dxHelper.getActivity().getApplicationContext();
                if (application != null)
                    isForeground = application.isAppForeground();
            }
            int notificationType = Integer.parseInt(data.getString("notificationType"));
            String exData = new String(data.getString("exData"));
            if (isForeground) {
                try {
                    // An UnsatisfiedLinkError is swallowed, so the message is then dropped without
                    // a notification.
                    callReceiveNotification(locKey, notificationType, exData);
                } catch (UnsatisfiedLinkError e) {

                }
            }

            // Foreground messages reach only native code; background ones reach only the
            // notification.
            if (!isForeground)
                setNotificationIcon(locKey);
        } else {
            setNotificationIcon(locKey);
        }
    }

    /**
     * A null or empty key posts nothing.
     */
    private void setNotificationIcon(String messageKey) {
        if (messageKey == null || messageKey.length() <= 0)
            return;

        String packageName = getPackageName();
        Intent intent = new Intent(this, AppActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier PendingIntent for this
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources resources = getResources();
        // Names are resolved at runtime; an unknown messageKey gives ID 0, and getString then
        // throws Resources.NotFoundException.
        int stringID = resources.getIdentifier("app_name", "string", packageName);
        CharSequence title = getString(stringID);
        stringID = getResources().getIdentifier(messageKey, "string", packageName);
        CharSequence message = resources.getString(stringID);

        String channelID = "notification_channel_default";
        // Priority and the vibration pattern (no delay, then 200 ms) matter before Android O; from
        // O on, the channel's settings govern.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[] {0L, 200L});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationBuilder.setChannelId(channelID);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
