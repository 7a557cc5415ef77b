package com.zennovio.kounotori;

import android.app.Application;

public class KounotoriApplication extends Application {
    KounotoriLifecycleHandler _lifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        _lifecycleHandler = new KounotoriLifecycleHandler();
        registerActivityLifecycleCallbacks(_lifecycleHandler);
    }

    /**
     * Valid only after onCreate has run; before that the handler is null and this call throws.
     */
    public boolean isAppForeground() {
        return _lifecycleHandler.isForeground();
    }
}
