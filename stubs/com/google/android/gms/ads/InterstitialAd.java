// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: loadAd reports onAdFailedToLoad, isLoaded is false and show does nothing. */
public class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
