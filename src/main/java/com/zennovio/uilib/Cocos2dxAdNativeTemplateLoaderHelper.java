/*
 * Holds a static registry of native template loaders keyed by integer tag, in the same pattern as
 * the banner helper. Creation and each per-tag call post to the UI thread and ignore unknown tags.
 * The underscore-prefixed callbacks look up the tag again before calling native code, so events
 * for a removed loader are dropped. The constructor must run first, because it creates the map
 * that every other method reads.
 */
package com.zennovio.uilib;

import android.util.SparseArray;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxAdNativeTemplateLoaderHelper {
	private static final String TAG = Cocos2dxAdNativeTemplateLoaderHelper.class.getSimpleName();

	private static SparseArray<Cocos2dxAdNativeTemplateLoader> loaders;
	private static int loaderTag = 0;
    /**
     * Template ids offered to callers as strings; the feature and carousel constants hold the same
     * id.
     */
    public static final String DFP_NATIVE_POPUP = "11745540";
    public static final String DFP_CASE_NATIVE_TEMPLATE_ID        = "11745319";
    public static final String DFP_CASE_NATIVE_FEATURE_TEMPLATE_ID = "11745307";
    public static final String DFP_CASE_NATIVE_CAROUSEL_TEMPLATE_ID = "11745307";
    public static final String DFP_LIST_NATIVE_TEMPLATE_ID = "11847194";

	public Cocos2dxAdNativeTemplateLoaderHelper() {
		loaders = new SparseArray<Cocos2dxAdNativeTemplateLoader>();
	}

	//call from Cocos2dxAdNativeTemplateLoader
	public static void _didReceiveAd(final int loaderTag,final int no, final String headLine, final String body, final String provider, final String adMark, final String action,final byte[] _bAry,final int size,final float _ImageWidth,final float _ImageHeight) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The lookup runs on the UI thread, so an event for a loader removed before this
				// runnable runs is dropped.
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null)
					didReceiveAd(loaderTag,no, headLine, body, provider, adMark, action,_bAry,size,_ImageWidth,_ImageHeight);
			}
		});
	}

	/**
	 * Same pattern as _didReceiveAd, but it carries the extra list fields and an order value
	 * through to native code.
	 */
	public static void _didListReceiveAd(final int loaderTag,final int no, final String headLine,final String decorative,final String title,final String body,final String provider,final String adMark,final String adMarkType,final int order,final byte[] _bAry,final int size,final float _ImageWidth,final float _ImageHeight) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null)
					didListReceiveAd(loaderTag,no,  headLine,decorative, title, body, provider,adMark,adMarkType,order,_bAry,size, 	_ImageWidth,	_ImageHeight);
			}
		});
	}

	public static void _didFailToReceiveAdWithError(final int loaderTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null)
					didFailToReceiveAdWithError(loaderTag);
			}
		});
	}
	
	public static void _didHookEvent(final int loaderTag, final int type, final String str) {
		// Unlike the other callbacks, this does the lookup and the native call on the calling
		// thread without posting.
		Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
		if(loader != null)
			didHookEvent(loaderTag, type, str);
	}
	

	public static int createAdNativeTemplateLoader(final String templateId, final String adUnitId) {
		final int tempTag = loaderTag;

		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Constructed on the UI thread because the loader builds its AdLoader with the
				// activity.
				Cocos2dxAdNativeTemplateLoader loader = new Cocos2dxAdNativeTemplateLoader(tempTag, templateId, adUnitId);
				loaders.put(tempTag, loader);
			}
		});

		// Returns the same number captured in tempTag; calls posted later with it run after the
		// loader is registered.
		return loaderTag++;
	}

	public static void removeAdNativeTemplateLoader(final int loaderTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null) {
					// Removal only drops the map entry; callbacks from a load still in progress
					// are then ignored by the tag checks above.
					loaders.remove(loaderTag);
				}
			}
		});
	}

	public static void load(final int loaderTag, final int appVersion, final String lang, final int gender, final int adEnableFlag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null) {
					loader.load(appVersion, lang, gender, adEnableFlag);
				}
			}
		});
	}
	
	public static void recordImpression(final int loaderTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null)
					loader.recordImpression();
			}
		});
	}
	
	public static void performClick(final int loaderTag, final int _no) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdNativeTemplateLoader loader = loaders.get(loaderTag);
				if(loader != null)
					loader.performClick(_no);
			}
		});
	}
	
    /**
     * Implemented in native code; each callback receives the tag returned by
     * createAdNativeTemplateLoader.
     */
    private static native void didReceiveAd(int loaderTag,int no, String HeadLine,String body,String provider,String AdMark,String Action,final byte[] _bAry,final int size,float bmpWidth,float bmpHeight);
	private static native void didListReceiveAd(int loaderTag,int no, String headLine,String decorative,String title,String body,String provider,String adMark,String adMarkType,int order,final byte[] _bAry,final int size,float bmpWidth,float bmpHeight);

    private static native void didFailToReceiveAdWithError(int loaderTag);
	private static native void didHookEvent(int loaderTag, int type, String str);
}
