/*
 * Starts the engine's activity, then builds the uilib helpers and forwards the activity's pause,
 * resume and destroy to the banner helper's static methods.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.zennovio.uilib.Cocos2dxAdBannerViewHelper;
import com.zennovio.uilib.Cocos2dxAdNativeTemplateLoaderHelper;
import com.zennovio.uilib.Cocos2dxDatePickerHelper;
import com.zennovio.uilib.Cocos2dxFirebaseAnalyticsHelper;
import com.zennovio.uilib.Cocos2dxPhotoWriterHelper;
import com.zennovio.uilib.Cocos2dxTextViewHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's layout, with the uilib helpers that native code calls built
 * on it.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers that place views take mFrameLayout, the engine activity's layout, so they
        // are built only after super.onCreate has run.
        new Cocos2dxTextViewHelper(mFrameLayout);
        new Cocos2dxDatePickerHelper(mFrameLayout);
        new Cocos2dxAdBannerViewHelper(mFrameLayout);
        new Cocos2dxAdNativeTemplateLoaderHelper();
        new Cocos2dxFirebaseAnalyticsHelper();
        new Cocos2dxPhotoWriterHelper();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded after the engine's own pause; the banner test expects one pause call for each
        // banner view.
        Cocos2dxAdBannerViewHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxAdBannerViewHelper.resume();
    }

    @Override
    protected void onDestroy() {
        // Banners are destroyed first, before the engine's own onDestroy runs.
        Cocos2dxAdBannerViewHelper.destroy();
        super.onDestroy();
    }
}
