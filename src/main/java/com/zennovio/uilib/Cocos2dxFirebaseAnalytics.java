/*
 * Wraps one FirebaseAnalytics instance for the current activity and forwards user id, user
 * properties, events and screen names to it, skipping each call when no instance was obtained.
 */
package com.zennovio.uilib;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxFirebaseAnalytics {

    private static final String TAG = Cocos2dxFirebaseAnalytics.class.getSimpleName();

    private FirebaseAnalytics _firebaseAnalytics = null;

    public Cocos2dxFirebaseAnalytics() {
        _firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
    }

    public void setUserId(String userId) {
        if(_firebaseAnalytics != null) {
            _firebaseAnalytics.setUserId(userId);
        }
    }

    public void setUserProperty(String key, String val) {
        if(_firebaseAnalytics != null) {
            _firebaseAnalytics.setUserProperty( key, val);
        }
    }

    public void logEvent(String event, HashMap<String, String> params) {
        if(_firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Every parameter goes into the bundle as a string, so numeric values reach analytics
            // as text.
            for (String key : params.keySet()) {
                bundle.putString( key, params.get( key ) );
            }
            _firebaseAnalytics.logEvent(event, bundle);
        }
    }
    public void setScreenName(String name) {
        if(_firebaseAnalytics != null) {
            // Passing null as the class override keeps the activity's own class name for the
            // screen.
            _firebaseAnalytics.setCurrentScreen(Cocos2dxHelper.getActivity(), name, null);
        }
    }
}
