/*
 * Lets native code own analytics wrappers by integer tag. createFirebaseAnalytics hands out a tag,
 * and each later call names that tag and is posted to the UI thread, where the wrapper is looked
 * up and the work done. Calls for an unknown or removed tag do nothing. The constructor sets up
 * the static map, so it must run before any static method. logEvent also turns a tab-separated
 * string of key=value pairs into the parameter map.
 */
package com.zennovio.uilib;

import android.app.Activity;
import android.util.SparseArray;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxFirebaseAnalyticsHelper {

    private static final String TAG = Cocos2dxFirebaseAnalyticsHelper.class.getSimpleName();

    /**
     * Only touched inside UI-thread runnables, so creation, use and removal keep their call order.
     */
    private static SparseArray<Cocos2dxFirebaseAnalytics> analyticses;
    private static int _analyticsTag = 0;

    public Cocos2dxFirebaseAnalyticsHelper() {
        analyticses = new SparseArray<Cocos2dxFirebaseAnalytics>();
    }

    /**
     * The wrapper is built on the UI thread, and the tag comes back before the wrapper exists. A
     * call made next still finds it, since both runnables run on that thread in posting order.
     */
    public static int createFirebaseAnalytics() {
        final int analyticsTag = _analyticsTag;
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = new Cocos2dxFirebaseAnalytics();
                analyticses.put(analyticsTag, analytics);
            }
        });
        // Returns the value captured in analyticsTag and then advances the counter, so tags run 0,
        // 1, 2 and so on.
        return _analyticsTag++;
    }

    public static void removeFirebaseAnalytics(final int analyticsTag) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = analyticses.get(analyticsTag);
                if (analytics != null) {
                    analyticses.remove(analyticsTag);
                }
            }
        });
    }

    public static void setUserId(final int analyticsTag, final String userId) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = analyticses.get(analyticsTag);
                if (analytics != null) {
                    analytics.setUserId(userId);
                }
            }
        });
    }
    public static void setUserProperty(final int analyticsTag, final String key, final String val) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = analyticses.get(analyticsTag);
                if (analytics != null) {
                    analytics.setUserProperty(key, val);
                }
            }
        });
    }
    public static void logEvent(final int analyticsTag, final String event, final String data) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = analyticses.get(analyticsTag);
                if (analytics != null) {
                    // For example, "level=3\tmode\tlevel=4" gives {level=4}: mode has no '=', and
                    // a repeated key keeps its last value. Empty data still logs the event, with
                    // no parameters.
                    HashMap<String, String> params = new HashMap<String, String>();
                    // "key=value" pairs separated by tabs
                    String[] eventparams = data.split("\t");
                    for( String str : eventparams ){
                        // A pair without '=' is skipped, and "k=" gives an empty value. Only the
                        // text between the first and second '=' becomes the value.
                        String[] keyvalue = str.split("=", -1);
                        if (keyvalue.length > 1) {
                            params.put(keyvalue[0], keyvalue[1]);
                        }
                    }
                    analytics.logEvent(event, params);
                }
            }
        });
    }
    public static void setScreenName(final int analyticsTag, final String name) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxFirebaseAnalytics analytics = analyticses.get(analyticsTag);
                if (analytics != null) {
                    analytics.setScreenName(name);
                }
            }
        });
    }

}
