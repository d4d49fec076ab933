// Stand-in for the Play Services ads library, which no registry here serves: no ad network is reached.
// A load completes at once; showing closes the ad at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public final Ad a = new Ad();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Tells no listener of the load, unlike the real InterstitialAd, which calls onAdLoaded once
     * the ad arrives.
     */
    public void loadAd(AdRequest request) {
        a.loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public final class Ad {
        private boolean loaded;

        /** Whether an ad is loaded. */
        public boolean a() {
            return loaded;
        }

        /** Shows the loaded ad. */
        public void c() {
            loaded = false;
            if (listener != null) {
                listener.c();
            }
        }
    }
}
