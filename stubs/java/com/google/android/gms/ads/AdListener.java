// Stand-in for the Play Services ads library, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when the ad is closed. */
    public void c() {
    }
}
