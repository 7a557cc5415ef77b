/*
 * Checks that a wrapper made by createFirebaseAnalytics passes user id, user property, events and
 * screen name on, as recorded in TestHost.calls, and that calls on a removed tag record nothing.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;

import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxFirebaseAnalyticsHelperTest {
    @Test
    public void callsReachFirebaseAnalytics() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TestHost.calls.clear();
        int tag = Cocos2dxFirebaseAnalyticsHelper.createFirebaseAnalytics();
        int other = Cocos2dxFirebaseAnalyticsHelper.createFirebaseAnalytics();
        Cocos2dxFirebaseAnalyticsHelper.setUserId(tag, "u1");
        Cocos2dxFirebaseAnalyticsHelper.setUserProperty(tag, "rank", "3");
        // Parameters are tab-separated key=value pairs, and the expected list shows the values of
        // k and k2 and the pair count. An empty string yields no pairs, an item without '=' (k2 in
        // the third event) is not counted, and 'k=' keeps an empty value.
        Cocos2dxFirebaseAnalyticsHelper.logEvent(tag, "clear", "k=v\tk2=v2");
        Cocos2dxFirebaseAnalyticsHelper.logEvent(tag, "open", "");
        Cocos2dxFirebaseAnalyticsHelper.logEvent(tag, "close", "k=\tk2");
        Cocos2dxFirebaseAnalyticsHelper.setScreenName(tag, "Top");
        Cocos2dxFirebaseAnalyticsHelper.removeFirebaseAnalytics(tag);
        Cocos2dxFirebaseAnalyticsHelper.setUserId(tag, "u2");
        // A removed tag is not handed out again while another wrapper still holds the next one.
        assertEquals(other + 1, Cocos2dxFirebaseAnalyticsHelper.createFirebaseAnalytics());
        assertEquals(Arrays.asList("userId u1", "property rank 3", "event clear v v2 2", "event open null null 0",
                "event close  null 1", "screen Top"), TestHost.calls);
    }
}
