/*
 * Tracks foreground state with one counter that only the resume and pause callbacks change; the
 * other callbacks are empty.
 */
package com.zennovio.kounotori;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's resumed activities; the app is in the foreground while one of them is resumed.
 */
public class KounotoriLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private int resumed = 0;

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Android pauses the leaving activity before the next one resumes, so a switch between
        // activities drops the count to zero for a moment.
        resumed--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
