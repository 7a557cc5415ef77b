package com.zennovio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennovio.kounotori.KounotoriJobService;
import com.zennovio.uilib.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The parts that the host plays in tests (robolectric.properties lists these shadows): the game's
 * native side, the ad server's answers, the media scanner's callback, and a record of the calls that
 * reach Firebase Analytics. Every call lands in {@link #calls} as words joined by spaces.
 */
public class TestHost {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final List<PublisherAdRequest> requests = new ArrayList<PublisherAdRequest>();
    /** The ad server's answer to the next load: an ad (NativeCustomTemplateAd, or any other object for a banner) or an Integer failure code. */
    public static Object answer;

    static void call(Object... words) {
        StringBuilder b = new StringBuilder();
        for (Object w : words) b.append(b.length() > 0 ? " " : "").append(w);
        calls.add(b.toString());
    }

    /** Waits up to five seconds for calls from another thread. */
    public static void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) Thread.sleep(10);
    }

    @Implements(KounotoriJobService.class)
    public static class PushNative {
        @Implementation protected static void callRemoteNotificationDeviceToken(String token) { call("token", token); }
        @Implementation protected static void callReceiveNotification(String locKey, int type, String exData) { call("receive", locKey, type, exData); }
    }

    @Implements(Cocos2dxTextViewHelper.class)
    public static class TextNative {
        @Implementation protected static void didBeginEditing(int index, int length) { call("begin", index, length); }
        @Implementation protected static void didEndEditing(int index, int length) { call("end", index, length); }
        @Implementation protected static void didChange(int index, int length) { call("change", index, length); }
    }

    @Implements(Cocos2dxDatePickerHelper.class)
    public static class DateNative {
        @Implementation protected static void didChange(int tag, int year, int month, int day) { call("date", tag, year, month, day); }
    }

    @Implements(Cocos2dxAdBannerViewHelper.class)
    public static class BannerNative {
        @Implementation protected static void didSetupAd(int tag) { call("setup", tag); }
        @Implementation protected static void didReceiveAd(int tag) { call("banner", tag); }
        @Implementation protected static void didFailToReceiveAdWithError(int tag) { call("bannerFail", tag); }
    }

    @Implements(Cocos2dxAdNativeTemplateLoaderHelper.class)
    public static class TemplateNative {
        public static byte[] image;

        @Implementation protected static void didReceiveAd(int tag, int no, String headLine, String body, String provider, String adMark, String action, byte[] bytes, int size, float w, float h) {
            image = bytes;
            call("ad", tag, no, headLine, body, provider, adMark, "[" + action + "]", size == bytes.length, w, h);
        }
        @Implementation protected static void didListReceiveAd(int tag, int no, String headLine, String decorative, String title, String body, String provider, String adMark, String adMarkType, int order, byte[] bytes, int size, float w, float h) {
            call("list", tag, no, headLine, decorative, title, order);
        }
        @Implementation protected static void didFailToReceiveAdWithError(int tag) { call("adFail", tag); }
        @Implementation protected static void didHookEvent(int tag, int type, String str) { call("hook", tag, type, str); }
    }

    @Implements(Cocos2dxPhotoWriterHelper.class)
    public static class PhotoNative {
        @Implementation protected static void callback(int tag, String path, String url, float w, float h) { call("saved", tag, path, url, w, h); }
        @Implementation protected static void errorCallback(int tag) { call("saveError", tag); }
    }

    /** The ad server: a banner load answers with a loaded ad or the failure code in {@link #answer}. */
    @Implements(PublisherAdView.class)
    public static class BannerServer extends ShadowViewGroup {
        @RealObject PublisherAdView view;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            requests.add(request);
            if (answer instanceof Integer) view.getAdListener().onAdFailedToLoad((Integer) answer);
            else view.getAdListener().onAdLoaded();
        }

        @Implementation protected void pause() { call("pause"); }
        @Implementation protected void resume() { call("resume"); }
        @Implementation protected void destroy() { call("destroy"); }
    }

    /** Keeps the listeners that a native template loader is built with. */
    @Implements(AdLoader.Builder.class)
    public static class TemplateLoaderBuilder {
        public static NativeCustomTemplateAd.OnCustomClickListener click;
        static NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loaded;
        static AdListener listener;
        @RealObject AdLoader.Builder builder;

        @Implementation
        protected AdLoader.Builder forCustomTemplateAd(String id, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener l, NativeCustomTemplateAd.OnCustomClickListener c) {
            loaded = l;
            click = c;
            return builder;
        }

        @Implementation
        protected AdLoader.Builder withAdListener(AdListener l) {
            listener = l;
            return builder;
        }
    }

    /** The ad server: a template load answers with the ad or the failure code in {@link #answer}. */
    @Implements(AdLoader.class)
    public static class TemplateServer {
        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            requests.add(request);
            if (answer instanceof Integer) TemplateLoaderBuilder.listener.onAdFailedToLoad((Integer) answer);
            else TemplateLoaderBuilder.loaded.onCustomTemplateAdLoaded((NativeCustomTemplateAd) answer);
        }
    }

    /** Set by a test: the media scanner fails and hands back no URI. */
    public static boolean scanFails;

    /** The media scanner indexes the file at once and hands back its file URI on its own thread. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            call("scan", paths[0]);
            Uri uri = scanFails ? null : Uri.fromFile(new File(paths[0]));
            new Thread(() -> callback.onScanCompleted(paths[0], uri)).start();
        }
    }

    /** Records the calls that reach Firebase Analytics, then lets Firebase run them. */
    @Implements(FirebaseAnalytics.class)
    public static class Analytics {
        @RealObject FirebaseAnalytics real;

        @Implementation
        protected void setUserId(String id) {
            call("userId", id);
            reflector(Real.class, real).setUserId(id);
        }

        @Implementation
        protected void setUserProperty(String key, String value) {
            call("property", key, value);
            reflector(Real.class, real).setUserProperty(key, value);
        }

        @Implementation
        protected void logEvent(String event, Bundle params) {
            call("event", event, params.getString("k"), params.getString("k2"), params.size());
            reflector(Real.class, real).logEvent(event, params);
        }

        @Implementation
        protected void setCurrentScreen(Activity activity, String name, String override) {
            call("screen", name);
            reflector(Real.class, real).setCurrentScreen(activity, name, override);
        }

        @ForType(FirebaseAnalytics.class)
        interface Real {
            @Direct void setUserId(String id);
            @Direct void setUserProperty(String key, String value);
            @Direct void logEvent(String event, Bundle params);
            @Direct void setCurrentScreen(Activity activity, String name, String override);
        }
    }
}
