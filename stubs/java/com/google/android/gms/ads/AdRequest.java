// Stand-in for the Play Services ads library, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
