/*
 * Registers an activity lifecycle handler when the process starts and exposes its foreground
 * answer through isAppForeground. On Android O and later it also creates the high-importance
 * default notification channel.
 */
package com.zennovio.kounotori;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class KounotoriApplication extends Application {
    KounotoriLifecycleHandler _lifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        _lifecycleHandler = new KounotoriLifecycleHandler();
        registerActivityLifecycleCallbacks(_lifecycleHandler);
        // KounotoriJobService posts its notifications to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("notification_channel_default", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Delegates to the handler created in onCreate, so it must not be called before onCreate has
     * run.
     */
    public boolean isAppForeground() {
        return _lifecycleHandler.isForeground();
    }
}
