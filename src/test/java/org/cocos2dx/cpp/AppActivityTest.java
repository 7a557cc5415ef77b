/*
 * Starts AppActivity and checks that it runs under KounotoriApplication and sets a ResizeLayout as
 * the first child of its content. It also checks that each helper can create its object once the
 * activity exists. Text views and ad banners are added to that layout as children, and removing
 * the banner takes its child out again.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.zennovio.kounotori.KounotoriApplication;
import com.zennovio.uilib.*;

import org.cocos2dx.lib.ResizeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startShowsTheEngineLayoutWithTheHelpers() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof KounotoriApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ResizeLayout);
        // Tags count up across the whole run, so each helper is asked for one and must hand it back.
        int text = Cocos2dxTextViewHelper.createTextView();
        int banner = Cocos2dxAdBannerViewHelper.createAdBannerView("unit", 2);
        assertEquals(2, ((ViewGroup) content.getChildAt(0)).getChildCount());
        Cocos2dxTextViewHelper.setText(text, new byte[] {'o', 'k'});
        assertEquals(2, Cocos2dxTextViewHelper.getLength(text));
        Cocos2dxAdBannerViewHelper.removeAdBannerView(banner);
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        // Creators that add no view are only checked for a non-negative tag.
        assertTrue(Cocos2dxAdNativeTemplateLoaderHelper.createAdNativeTemplateLoader("t", "unit") >= 0);
        assertTrue(Cocos2dxFirebaseAnalyticsHelper.createFirebaseAnalytics() >= 0);
        assertTrue(Cocos2dxPhotoWriterHelper.createPhotoWriter() >= 0);
        int picker = Cocos2dxDatePickerHelper.createDatePicker();
        // Opening right after creation marks the picker open.
        Cocos2dxDatePickerHelper.open(picker);
        assertTrue(Cocos2dxDatePickerHelper.isOpen(picker));
    }
}
