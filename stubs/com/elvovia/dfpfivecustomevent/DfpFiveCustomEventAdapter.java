// Stand-in for the ad network's custom-event adapter, which no registry serves: asked for a
// banner it reports no fill, so the SDK falls through to its other ad sources.
package com.elvovia.dfpfivecustomevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class DfpFiveCustomEventAdapter implements CustomEventBanner {
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize size, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
