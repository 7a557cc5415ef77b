/*
 * Loads custom-template native ads for one tag. The constructor builds an AdLoader for a single
 * template id with three parts: a load listener that reads text assets and the main image, encodes
 * the image as JPEG and passes everything to the helper; a click listener that either opens the
 * clicked asset as a URL or forwards a hook event number; and a listener that reports failures.
 * recordImpression and performClick act on the most recently loaded ad, so a load must succeed
 * before they are called.
 */
package com.zennovio.uilib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Cocos2dxAdNativeTemplateLoader {
	private static final String TAG = Cocos2dxAdNativeTemplateLoader.class.getSimpleName();

	private int _loaderTag;
	private String _templateId;
	private AdLoader _adLoader;
	private NativeCustomTemplateAd _nativeCustomTemplateAd;

	public Cocos2dxAdNativeTemplateLoader() {
	}

	public Cocos2dxAdNativeTemplateLoader(int loaderTag, String templateId, String adUnitId) {
		_loaderTag = loaderTag;
		_templateId = templateId;
		
		_adLoader = new AdLoader.Builder(Cocos2dxHelper.getActivity(), adUnitId)
				.forCustomTemplateAd(_templateId,
						new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
							@Override
							public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
								// The stored ad is used later by recordImpression, performClick
								// and the click listener's hook branch.
								_nativeCustomTemplateAd = ad;
								
								String strHeadLine = _nativeCustomTemplateAd.getText("HeadLine").toString();
								String strBody = _nativeCustomTemplateAd.getText("Body").toString();
								String strProvider = _nativeCustomTemplateAd.getText("Provider").toString();
								String strAdMark = _nativeCustomTemplateAd.getText("AdMark").toString();
								
								// Action が取れる場合･･･
								CharSequence csAction = _nativeCustomTemplateAd.getText("Action");
								String strAction = "";
								if(csAction != null) {
									strAction = csAction.toString();
								}
								
								// The main image's bitmap is re-encoded as JPEG at quality 100, so
								// native code gets encoded bytes plus the bitmap's pixel width and
								// height.
								Bitmap bmp = ((BitmapDrawable)(_nativeCustomTemplateAd.getImage("MainImage").getDrawable())).getBitmap();
                                ByteArrayOutputStream baos = null;
                                try {
                                    baos = new ByteArrayOutputStream();

                                    boolean bCov = bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    baos.flush();

                                    // The ad is reported only if compression succeeds; if it fails
                                    // or throws, neither the received nor the failure callback is
                                    // sent.
                                    if (bCov) {
                                        byte[] bAry = baos.toByteArray();
                                        // The second argument is passed as 0, and size is the byte
                                        // count of the encoded image.
                                        Cocos2dxAdNativeTemplateLoaderHelper._didReceiveAd(_loaderTag, 0, strHeadLine, strBody, strProvider, strAdMark, strAction, bAry, bAry.length, bmp.getWidth(), bmp.getHeight());
                                    }
                                } catch (Exception e) {
                                } finally {
                                    if (bmp != null) {
                                        bmp.recycle();
                                    }

                                    try {
                                        if (baos != null) {
                                            baos.close();
                                        }
                                    } catch (IOException ignored) {
                                    }
                                }
							}

						},
						new NativeCustomTemplateAd.OnCustomClickListener() {
							@Override
							public void onCustomClick(NativeCustomTemplateAd ad, String id) {
								String hookEventNo = ad.getText("HookEventNo").toString();
								// HookEventNo "0" opens the clicked asset's text as a URI in an
								// ACTION_VIEW activity. Any other value is parsed as an int and
								// sent with the clicked asset's text, so HookEventNo "3" on asset
								// "URL2" yields _didHookEvent(tag, 3, text of URL2).
								if (hookEventNo.compareTo("0") == 0) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getText(id).toString()));
									Cocos2dxHelper.getActivity().startActivity(intent);	
								} else {
									String texts = _nativeCustomTemplateAd.getText(id).toString();
									if (texts.length() <= 0) {
										texts = "";
									}
									Cocos2dxAdNativeTemplateLoaderHelper._didHookEvent(_loaderTag, Integer.parseInt(hookEventNo), texts);
								}
							}
						})
				.withAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// The failure is reported before the superclass call.
						Cocos2dxAdNativeTemplateLoaderHelper._didFailToReceiveAdWithError(_loaderTag);
						super.onAdFailedToLoad(errorCode);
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
				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
						.build()).build();
	}

	public void load(int appVersion, String lang, int gender, int adEnableFlag) {
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
																.addCustomTargeting("appVersion", String.valueOf(appVersion))
																.addCustomTargeting("lang", lang)
																.addCustomTargeting("gender", String.valueOf(gender))
																.addCustomTargeting("adEnableFlag", String.valueOf(adEnableFlag))
																.build();
		
		// Each call starts a new request; a successful result replaces the stored ad.
		_adLoader.loadAd(adRequest);		
	}
	
	public void recordImpression() {
		// This requires a loaded ad, because the field stays null until the first successful load.
		_nativeCustomTemplateAd.recordImpression();
	}
	
	public void performClick(int no) {
        try {
            // -1 clicks the asset "URL", and any other n clicks "URL" followed by n, so 2 clicks
            // "URL2". Any exception, including one from a call made before an ad has loaded, is
            // swallowed.
            if (no == -1) {
                _nativeCustomTemplateAd.performClick("URL");
            } else {
                String id = "URL" + no;
                _nativeCustomTemplateAd.performClick(id);
            }
        } catch (Exception e){

        }
	}
}
