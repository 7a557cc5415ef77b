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
        assertEquals(0, Cocos2dxTextViewHelper.createTextView());
        assertEquals(0, Cocos2dxAdBannerViewHelper.createAdBannerView("unit", 2));
        assertEquals(2, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertEquals(0, Cocos2dxAdNativeTemplateLoaderHelper.createAdNativeTemplateLoader("t", "unit"));
        assertEquals(0, Cocos2dxFirebaseAnalyticsHelper.createFirebaseAnalytics());
        assertEquals(0, Cocos2dxPhotoWriterHelper.createPhotoWriter());
        assertEquals(0, Cocos2dxDatePickerHelper.createDatePicker());
        assertFalse(Cocos2dxDatePickerHelper.isOpen(0));
    }
}
