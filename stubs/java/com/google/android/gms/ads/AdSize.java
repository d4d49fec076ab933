// Stand-in for the Play Services ads library, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

/** Banner sizes in dp. */
public final class AdSize {
    /** Banner, 320x50. */
    public static final AdSize g = new AdSize(320, 50);
    /** Large banner, 320x100. */
    public static final AdSize e = new AdSize(320, 100);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
