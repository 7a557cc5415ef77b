/*
 * Tests the native template loader helper. TemplateAd serves as the ad that the TestHost server
 * returns, and the builder shadow keeps its click listener. The tests check what reaches native
 * code, the JPEG image bytes, impressions, clicks that open a URL or raise a hook event, failures,
 * and silence after removal.
 */
package com.zennovio.uilib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.zennovio.TestHost;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxAdNativeTemplateLoaderHelperTest {
    private AppActivity activity;

    /** An ad as the ad server would send it: texts by asset name and a bitmap as MainImage. */
    static class TemplateAd implements NativeCustomTemplateAd {
        /**
         * Asset texts by name; getText returns null for a name never given.
         */
        final HashMap<String, CharSequence> texts = new HashMap<String, CharSequence>();
        /**
         * One 40 by 30 bitmap serves every image name, so native code receives 40.0 and 30.0 as
         * its size.
         */
        final Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        TemplateAd(String... assets) {
            // Arguments go in as name, value pairs; an odd count throws when reading past the end.
            for (int i = 0; i < assets.length; i += 2) texts.put(assets[i], assets[i + 1]);
        }

        public CharSequence getText(String name) { return texts.get(name); }
        public NativeAd.Image getImage(String name) {
            return new NativeAd.Image() {
                public Drawable getDrawable() { return new BitmapDrawable(null, image); }
                public Uri getUri() { return null; }
                public double getScale() { return 1; }
            };
        }
        /**
         * Routes the click to the listener the loader registered, through the builder shadow.
         */
        public void performClick(String asset) { TestHost.TemplateLoaderBuilder.click.onCustomClick(this, asset); }
        /**
         * Records the impression in TestHost.calls so that its order after the ad call can be
         * checked.
         */
        public void recordImpression() { TestHost.calls.add("impression"); }
        public VideoController getVideoController() { return null; }
        public MediaView getVideoMediaView() { return null; }
        public List<String> getAvailableAssetNames() { return new ArrayList<String>(texts.keySet()); }
        /**
         * Reports the helper's own template id, the same one the first test creates its loader
         * with.
         */
        public String getCustomTemplateId() { return Cocos2dxAdNativeTemplateLoaderHelper.DFP_CASE_NATIVE_TEMPLATE_ID; }
        public DisplayOpenMeasurement getDisplayOpenMeasurement() { return null; }
        public void destroy() { }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestHost.calls.clear();
        TestHost.requests.clear();
    }

    @Test
    public void templateAdReachesNativeCodeAndTakesClicks() {
        TestHost.answer = new TemplateAd("HeadLine", "Head", "Body", "Text", "Provider", "Shop", "AdMark", "PR",
                "Action", "Go", "HookEventNo", "0", "URL", "https://example.com/a");
        int tag = Cocos2dxAdNativeTemplateLoaderHelper.createAdNativeTemplateLoader(
                Cocos2dxAdNativeTemplateLoaderHelper.DFP_CASE_NATIVE_TEMPLATE_ID, "unit");
        Cocos2dxAdNativeTemplateLoaderHelper.load(tag, 3, "ja", 2, 1);
        assertEquals("3", TestHost.requests.get(0).getCustomTargeting().getString("appVersion"));
        // The asset texts arrive in order, with Action inside brackets; true means the size
        // argument equals the byte array's length.
        assertEquals("[ad " + tag + " 0 Head Text Shop PR [Go] true 40.0 30.0]", TestHost.calls.toString());
        byte[] jpeg = TestHost.TemplateNative.image;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // The bytes decode to the bitmap's 40 by 30 and begin with FF D8, the JPEG start marker,
        // so the image is sent as an unscaled JPEG.
        assertEquals(Arrays.asList(40, 30, (byte) 0xFF, (byte) 0xD8), Arrays.asList(options.outWidth, options.outHeight, jpeg[0], jpeg[1]));

        Cocos2dxAdNativeTemplateLoaderHelper.recordImpression(tag);
        // With HookEventNo 0 and a URL asset, the click opens the URL in an ACTION_VIEW activity.
        Cocos2dxAdNativeTemplateLoaderHelper.performClick(tag, -1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
        assertEquals("impression", TestHost.calls.get(1));
    }

    @Test
    public void hookEventsListAdsFailuresAndRemoval() {
        TestHost.answer = new TemplateAd("HeadLine", "H", "Body", "B", "Provider", "P", "AdMark", "M",
                "HookEventNo", "5", "URL2", "page=2");
        // This loader uses a template id other than the helper's constant and still receives the
        // ad.
        int tag = Cocos2dxAdNativeTemplateLoaderHelper.createAdNativeTemplateLoader("t", "unit");
        Cocos2dxAdNativeTemplateLoaderHelper.load(tag, 1, "en", 0, 0);
        // With HookEventNo 5, the click with 2 raises hook event 5 with the URL2 text; the click
        // with 9 reports nothing, and neither click opens an activity.
        Cocos2dxAdNativeTemplateLoaderHelper.performClick(tag, 2);
        Cocos2dxAdNativeTemplateLoaderHelper.performClick(tag, 9);
        // The underscore entry point is passed straight to native code; the shadow records only
        // some of its arguments.
        Cocos2dxAdNativeTemplateLoaderHelper._didListReceiveAd(tag, 1, "H", "D", "T", "B", "P", "M", "pr", 4, new byte[1], 1, 1, 1);
        TestHost.answer = PublisherAdRequest.ERROR_CODE_NETWORK_ERROR;
        Cocos2dxAdNativeTemplateLoaderHelper.load(tag, 1, "en", 0, 0);
        assertEquals(Arrays.asList("ad " + tag + " 0 H B P M [] true 40.0 30.0", "hook " + tag + " 5 page=2",
                "list " + tag + " 1 H D T 4", "adFail " + tag), TestHost.calls);
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestHost.calls.clear();
        Cocos2dxAdNativeTemplateLoaderHelper.removeAdNativeTemplateLoader(tag);
        // After removal, the callbacks and load for the tag no longer reach native code.
        Cocos2dxAdNativeTemplateLoaderHelper._didFailToReceiveAdWithError(tag);
        Cocos2dxAdNativeTemplateLoaderHelper._didHookEvent(tag, 5, "x");
        Cocos2dxAdNativeTemplateLoaderHelper.load(tag, 1, "en", 0, 0);
        assertTrue(TestHost.calls.isEmpty());
    }
}
