/*
 * Tests the banner helper through AppActivity. TestHost's shadow answers each load with success or
 * a failure code and records requests and native callbacks. The tests check sizing, request
 * targeting, callbacks, and the forwarding of the activity's lifecycle to every banner view.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elvovia.dfpfivecustomevent.DfpFiveCustomEventAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxAdBannerViewHelperTest {
    private ActivityController<AppActivity> controller;
    private FrameLayout layout;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The content view's first child is the engine layout that the helpers add banners to.
        layout = (FrameLayout) controller.get().<FrameLayout>findViewById(android.R.id.content).getChildAt(0);
        TestHost.calls.clear();
        TestHost.requests.clear();
        // Any answer that is not an Integer makes the shadow report a loaded ad.
        TestHost.answer = "ad";
    }

    @Test
    public void bannerIsFittedLoadedAndShown() {
        int tag = Cocos2dxAdBannerViewHelper.createAdBannerView("unit", 2);
        // Tags are handed out in sequence, one per banner.
        assertEquals(tag + 1, Cocos2dxAdBannerViewHelper.createAdBannerView("unit", 4));
        assertEquals(2, layout.getChildCount());
        PublisherAdView view = (PublisherAdView) layout.getChildAt(0);
        Cocos2dxAdBannerViewHelper.setFrame(tag, 10, 20, 160, 100);
        // Setting the same frame twice checks that the scale and offset are set, not stacked.
        Cocos2dxAdBannerViewHelper.setFrame(tag, 10, 20, 160, 100);
        assertEquals(0.5f, view.getScaleX(), 0f);
        // A width of 160 at scale 0.5 implies a 320 by 50 ad. Scaled about its centre, it loses 25
        // in height, half of it above, so the top moves to 20 - 12.5 = 7.5.
        assertEquals(20 - (50 - 25) / 2f, view.getTranslationY(), 0f);

        Cocos2dxAdBannerViewHelper.show(tag);
        Cocos2dxAdBannerViewHelper.load(tag, 12, "ja", 1, 0);
        PublisherAdRequest request = TestHost.requests.get(0);
        Bundle targeting = request.getCustomTargeting();
        assertEquals(Arrays.asList("12", "ja", "1", "0"), Arrays.asList(targeting.getString("appVersion"),
                targeting.getString("lang"), targeting.getString("gender"), targeting.getString("adEnableFlag")));
        assertNotNull(request.getCustomEventExtrasBundle(DfpFiveCustomEventAdapter.class).getString("five_banner_slot_id"));
        // Setup is reported before the loaded ad, both with the same tag.
        assertEquals(Arrays.asList("setup " + tag, "banner " + tag), TestHost.calls);
        // A fluid ad has no fixed size and keeps scale 1.
        Cocos2dxAdBannerViewHelper.setFrame(tag + 1, 0, 0, 320, 100);
        assertEquals(1f, layout.getChildAt(1).getScaleX(), 0f);

        TestHost.calls.clear();
        controller.pause().resume().pause().stop().destroy();
        // Two banners exist, so each forwarded call appears twice; stop adds nothing.
        assertEquals(Arrays.asList("pause", "pause", "resume", "resume", "pause", "pause", "destroy", "destroy"), TestHost.calls);
    }

    @Test
    public void hiddenFailedAndRemovedBanners() {
        int tag = Cocos2dxAdBannerViewHelper.createAdBannerView("unit", 3);
        PublisherAdView view = (PublisherAdView) layout.getChildAt(0);
        assertEquals(AdSize.MEDIUM_RECTANGLE, view.getAdSize());
        Cocos2dxAdBannerViewHelper.load(tag, 1, "en", 0, 1);
        Cocos2dxAdBannerViewHelper.show(tag);
        Cocos2dxAdBannerViewHelper.hide(tag);
        assertEquals(View.GONE, view.getVisibility());
        Cocos2dxAdBannerViewHelper.load(tag, 1, "en", 0, 1);
        // Loads while the banner is not shown still send requests but report nothing to native
        // code.
        assertTrue(TestHost.calls.isEmpty());

        TestHost.answer = PublisherAdRequest.ERROR_CODE_NO_FILL;
        Cocos2dxAdBannerViewHelper.load(tag, 1, "en", 0, 1);
        // A failure is reported even while the banner is hidden.
        assertEquals(Arrays.asList("bannerFail " + tag), TestHost.calls);

        Cocos2dxAdBannerViewHelper.removeAdBannerView(tag);
        assertEquals(0, layout.getChildCount());
        Cocos2dxAdBannerViewHelper.setFrame(tag, 0, 0, 320, 50);
        Cocos2dxAdBannerViewHelper.load(tag, 1, "en", 0, 1);
        // Only the three loads before removal reached the server. After removal, setFrame and load
        // do nothing, and removing the banner destroyed its view.
        assertEquals(3, TestHost.requests.size());
        assertEquals(Arrays.asList("bannerFail " + tag, "destroy"), TestHost.calls);
    }
}
