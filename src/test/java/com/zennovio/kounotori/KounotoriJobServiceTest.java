/*
 * Tests the messaging service, with TestHost recording native calls. A new token is passed on. A
 * message reaches native code while an activity is resumed and becomes a notification when none
 * is, and nothing is posted for an empty locKey. The first test checks that the application's
 * foreground flag follows the activity's pause and resume.
 */
package com.zennovio.kounotori;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KounotoriJobServiceTest {
    private KounotoriJobService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // calls is static and shared by every test, so it is cleared before each one.
        TestHost.calls.clear();
        Cocos2dxHelper.init(null);
        service = Robolectric.setupService(KounotoriJobService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void receive(String locKey) {
        Bundle data = new Bundle();
        data.putString("locKey", locKey);
        // The type goes in as the string "3", but native code receives the int 3, as the shadow's
        // signature shows.
        data.putString("notificationType", "3");
        data.putString("exData", "{\"id\":7}");
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void assertNotificationPosted() {
        Notification n = shadowOf(notifications).getNotification(KounotoriJobService.NOTIFICATION_ID);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Kounotori", shadowOf(n).getContentTitle());
        // The test expects locKey to be looked up as a string resource by name, so this key yields
        // the text 999+.
        assertEquals("999+", shadowOf(n).getContentText());
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals("notification_channel_default", n.getChannelId());
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals(AppActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void foregroundFollowsTheResumedActivity() {
        // setup drives create, start and resume, so one activity is resumed.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        KounotoriApplication application = (KounotoriApplication) controller.get().getApplication();
        assertTrue(application.isAppForeground());
        controller.pause();
        assertFalse(application.isAppForeground());
        controller.resume();
        assertTrue(application.isAppForeground());
        // Stopping changes nothing after the pause, so the flag stays false.
        controller.pause().stop();
        assertFalse(application.isAppForeground());
    }

    @Test
    public void newTokenGoesToNativeCode() {
        service.onNewToken("tok");
        assertEquals("[token tok]", TestHost.calls.toString());
    }

    @Test
    public void messageInTheForegroundOnlyTellsNativeCode() {
        Robolectric.buildActivity(AppActivity.class).setup();
        receive("app_name");
        assertEquals("[receive app_name 3 {\"id\":7}]", TestHost.calls.toString());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void messageInTheBackgroundPostsANotification() {
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop();
        receive("status_bar_notification_info_overflow");
        // In the background the message is not passed to native code at all.
        assertTrue(TestHost.calls.isEmpty());
        assertNotificationPosted();
    }

    @Test
    public void messageWithNoActivityPostsANotification() {
        // No activity was ever built, so the app counts as in the background.
        receive("status_bar_notification_info_overflow");
        assertNotificationPosted();
    }

    @Test
    public void emptyLocKeyPostsNothing() {
        // An empty locKey posts no notification even though no activity is resumed.
        receive("");
        assertEquals(0, shadowOf(notifications).size());
    }
}
