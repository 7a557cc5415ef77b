/*
 * Manages one ad-manager banner for a Cocos2d-x game. The constructor creates the banner hidden,
 * maps an integer size code to an ad size, and attaches a listener that reports loads and failures
 * to the helper under this view's tag. setFrame stores the frame, and fitAd scales and shifts the
 * banner to fit it; fitAd runs on each frame change and on each load while the banner is visible.
 * load sends a request with targeting values, and the remaining methods forward to the banner
 * view.
 */
package com.zennovio.uilib;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvovia.dfpfivecustomevent.DfpFiveCustomEventAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxAdBannerView {
	private static final String TAG = Cocos2dxAdBannerView.class.getSimpleName();

	private int posX;
	private int posY;
	private int frameWidth;
	private int frameHeight;

	private boolean _isSetup = false;

	private int _viewTag;
	private int _adSize;
	private PublisherAdView _bannerView;
	private float adjustPosY;

	/**
	 * Size codes passed to the constructor: only 3, 4 and 5 pick a special size, and every other
	 * code, including 1 and 2, falls back to the standard banner.
	 */
	private static final int AdSizeBottomBanner = 1;
	private static final int AdSizeBanner = 2;
	private static final int AdSizeMediumRectangle = 3;
	private static final int AdSizeFluid = 4;
	private static final int AdSizeSmartBanner = 5;

	public Cocos2dxAdBannerView() {
	}

	public Cocos2dxAdBannerView(int viewTag, String adUnitId, int adSize) {
		_viewTag = viewTag;
		_bannerView = new PublisherAdView(Cocos2dxHelper.getActivity());
		_bannerView.setAdUnitId(adUnitId);
		_adSize = adSize;

		// Starting invisible means a load that finishes before show() is neither fitted nor
		// reported, because of the visibility check in onAdLoaded.
		_bannerView.setVisibility(View.INVISIBLE);

		AdSize size = AdSize.BANNER;
		if(adSize == AdSizeFluid)
			size = AdSize.FLUID;
		else if(adSize == AdSizeMediumRectangle)
			size = AdSize.MEDIUM_RECTANGLE;
		else if(adSize == AdSizeSmartBanner)
			size = AdSize.SMART_BANNER;

        _bannerView.setAdSizes(size);

		_bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A load is fitted and reported only while the banner is visible, so loads that
				// finish while it is INVISIBLE or GONE are not passed on to the game.
				if(_bannerView.getVisibility() == View.VISIBLE) {
					fitAd();
					Cocos2dxAdBannerViewHelper._didReceiveAd(_viewTag);
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Unlike a successful load, a failure is reported whatever the visibility.
				Cocos2dxAdBannerViewHelper._didFailToReceiveAdWithError(_viewTag);
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
	}

	/*
	 * aspect-fitする
	 */
	public void fitAd() {
		// Wrapped size with horizontal centring means the frame only sets the vertical position;
		// posX is stored but not applied here.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		_bannerView.setLayoutParams(params);
		
		int w = _bannerView.getAdSize().getWidthInPixels(Cocos2dxHelper.getActivity());
		int h = _bannerView.getAdSize().getHeightInPixels(Cocos2dxHelper.getActivity());
		
		float adjustWidth = frameWidth;
		float adjustHeight = frameHeight;
		
		// Fits inside the frame with the aspect ratio kept, and is capped at 1 so the ad is never
		// enlarged. A 320x50 ad in a 160x100 frame gives min(0.5, 2.0) = 0.5. A zero-width frame
		// gives scale 0. A fluid ad has no fixed size (-1 pixels) and is not scaled.
		float adjustScale = Math.min(adjustWidth / w, adjustHeight / h);
		if(adjustScale > 1.0f || adjustScale < 0.0f)
			adjustScale = 1.0f;
		_bannerView.setScaleX(adjustScale);
		_bannerView.setScaleY(adjustScale);
		// Scaling uses the view's default centre pivot, so a shrunk banner has an empty band of (h
		// - h*scale)/2 above it; subtracting that puts the visible top edge at posY. With h=100
		// and scale 0.5, the translation is posY - 25.
		_bannerView.setTranslationY(posY - (h - h * adjustScale) * 0.5f);
	}

	public PublisherAdView getBannerView() {
		return _bannerView;
	}
	
	public boolean isSetup() {
		return _isSetup;
	}
	
	public void setSetup(boolean isSetup) {
		_isSetup = isSetup;
	}
	
	public void setFrame(int x, int y, int width, int height) {
		posX = x;
		posY = y;
		frameWidth = width;
		frameHeight = height;
		
		// _bannerView is null only when the no-argument constructor was used, so the frame is then
		// just stored.
		if(_bannerView != null) {
			fitAd();
		}
	}

	public void load(int appVersion, String lang, int gender, int adEnableFlag) {
        Bundle customEventExtra = new Bundle();
        // The extras bundle is attached only for the custom event adapter class, while the
        // targeting pairs below go to every request as strings, with numbers converted by
        // String.valueOf.
        customEventExtra.putString("five_banner_slot_id", "YOUR_FIVE_SLOT_ID");

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addCustomEventExtrasBundle(DfpFiveCustomEventAdapter.class, customEventExtra)
                .addCustomTargeting("appVersion", String.valueOf(appVersion))
                .addCustomTargeting("lang", lang)
                .addCustomTargeting("gender", String.valueOf(gender))
                .addCustomTargeting("adEnableFlag", String.valueOf(adEnableFlag))
                .build();
		_bannerView.loadAd(adRequest);
	}

	public void show() {
		_bannerView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE also keeps later onAdLoaded calls from being fitted or reported until show() is
		// called again.
		_bannerView.setVisibility(View.GONE);
	}

	public void pause() {
		_bannerView.pause();
	}

	public void resume() {
		_bannerView.resume();
	}

	public void destroy() {
		_bannerView.destroy();
	}

}
