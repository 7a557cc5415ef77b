/*
 * Holds a static registry of banner views keyed by integer tag and connects native game code to
 * them. Native code calls the static methods, and each one posts its work to the UI thread, looks
 * up the tag, and does nothing for a tag that is not present. Banner events come back through the
 * underscore-prefixed methods, which call the native callbacks. The constructor must run before
 * anything else, because it sets the shared parent layout and creates the map.
 */
package com.zennovio.uilib;

import android.util.SparseArray;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class Cocos2dxAdBannerViewHelper {
	private static final String TAG = Cocos2dxAdBannerViewHelper.class.getSimpleName();

	/**
	 * The parent every banner is added to; it and the map below are shared by all static methods.
	 */
	private static ResizeLayout mFrameLayout;
	private static SparseArray<Cocos2dxAdBannerView> bannerViews;
	/**
	 * Next tag to hand out; it rises by one on each create and is never reused.
	 */
	private static int viewTag = 0;

	public Cocos2dxAdBannerViewHelper(ResizeLayout rl) {
		mFrameLayout = rl;
		bannerViews = new SparseArray<Cocos2dxAdBannerView>();
	}

	//call from Cocos2dxAdBannerView
	public static void _didSetupAd(final int viewTag) {
		// Calls native code on the caller's thread, whereas the two methods below post to the UI
		// thread first.
		didSetupAd(viewTag);
	}

	public static void _didReceiveAd(final int viewTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				didReceiveAd(viewTag);
			}
		});
	}

	public static void _didFailToReceiveAdWithError(final int viewTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				didFailToReceiveAdWithError(viewTag);
			}
		});
	}



	public static int createAdBannerView(final String adUnitID, final int adSize) {
		// The tag is captured before the increment, so the runnable registers the same number that
		// is returned. The return happens before the view exists, but calls posted later with this
		// tag run after creation. If construction throws, the stack trace is printed and the tag
		// is never registered, so later calls with it do nothing.
		final int tempTag = viewTag;

		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Cocos2dxAdBannerView bannerView = new Cocos2dxAdBannerView(tempTag, adUnitID, adSize);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					mFrameLayout.addView(bannerView.getBannerView(), params);
					bannerViews.put(tempTag, bannerView);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		return viewTag++;
	}

	public static void removeAdBannerView(final int viewTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdBannerView bannerView = bannerViews.get(viewTag);
				if(bannerView != null) {
					// Taking the entry out of the map before destroy means any later call with
					// this tag finds nothing.
					bannerViews.remove(viewTag);
					mFrameLayout.removeView(bannerView.getBannerView());
					bannerView.destroy();
				}
			}
		});
	}

	public static void setFrame(final int viewTag, final int x, final int y, final int width, final int height) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdBannerView bannerView = bannerViews.get(viewTag);
				if(bannerView != null) {
					// Only the first setFrame for a tag reports setup to native code; the flag
					// stops later frames from reporting it again.
					if(!bannerView.isSetup()) {
						didSetupAd(viewTag);
						bannerView.setSetup(true);
					}

					bannerView.setFrame(x, y, width, height);
				}
			}
		});
	}

	public static void load(final int viewTag, final int appVersion, final String lang, final int gender, final int adEnableFlag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdBannerView bannerView = bannerViews.get(viewTag);
				if(bannerView != null) {
					bannerView.load(appVersion, lang, gender, adEnableFlag);
				}
			}
		});
	}

	public static void show(final int viewTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdBannerView bannerView = bannerViews.get(viewTag);
				if(bannerView != null) {
					bannerView.show();
				}
			}
		});
	}

	public static void hide(final int viewTag) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxAdBannerView bannerView = bannerViews.get(viewTag);
				if(bannerView != null) {
					bannerView.hide();
				}
			}
		});
	}

	/**
	 * These three loop over every registered banner directly on the calling thread, without
	 * posting to the UI thread.
	 */
	public static void pause() {
		for(int i=0; i<bannerViews.size(); i++) {
		    Cocos2dxAdBannerView bannerView = bannerViews.valueAt(i);
			if(bannerView != null) {
				bannerView.pause();
			}
		}
	}

	public static void resume() {
		for(int i=0; i<bannerViews.size(); i++) {
			Cocos2dxAdBannerView bannerView = bannerViews.valueAt(i);
			if(bannerView != null) {
				bannerView.resume();
			}
		}
	}

	public static void destroy() {
		for(int i=0; i<bannerViews.size(); i++) {
		    Cocos2dxAdBannerView bannerView = bannerViews.valueAt(i);
			if(bannerView != null) {
				bannerView.destroy();
			}
		}
	}

    /**
     * Implemented in native code; each callback receives the tag that createAdBannerView returned.
     */
    private static native void didSetupAd(int viewTag);
	private static native void didReceiveAd(int viewTag);
	private static native void didFailToReceiveAdWithError(int viewTag);
}
