/*
 * Adds banner ads to a given layout and manages one shared interstitial ad. Each banner call
 * builds a new AdView, sets its size and the banner unit id from resources, starts a load, and
 * adds the view to the layout. loadInterstitial stores a new interstitial in the static field and
 * attaches a listener that reloads it with the same request. showInterstitial reads that field, so
 * it does nothing until loadInterstitial has run.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

    /**
     * Written only by loadInterstitial and read by showInterstitial and the listener; each
     * loadInterstitial call replaces the previous instance.
     */
    static InterstitialAd interstitialAd = null;

    /**
     * The view is added to viewGroup right after its load starts, and every call adds another
     * AdView, so calling twice on one layout stacks two banners.
     */
    public static void loadBanner(Context context, LinearLayout viewGroup) {
        AdView bannerView = new AdView(context);
        bannerView.setAdSize(AdSize.g);
        bannerView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest adRequest = new AdRequest.Builder().a();
        bannerView.loadAd(adRequest);
        viewGroup.addView(bannerView);
    }

    /**
     * Same steps as loadBanner, but with a different size constant and the same banner unit id.
     */
    public static void loadLargeBanner(Context context, LinearLayout viewGroup) {
        AdView bannerView = new AdView(context);
        bannerView.setAdSize(AdSize.e);
        bannerView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest adRequest = new AdRequest.Builder().a();
        bannerView.loadAd(adRequest);
        viewGroup.addView(bannerView);
    }

    public static void loadInterstitial(Activity activity) {

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        // Declared final so the anonymous listener below can capture it and reuse this same
        // request for every reload.
        final AdRequest adRequest = new AdRequest.Builder().a();
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public final void c() {
                super.c();
                // Load the next interstitial
                if (interstitialAd != null) {
                    // Reads the static field rather than a captured instance, so it reloads
                    // whichever interstitial loadInterstitial stored last.
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * Returns without effect when no interstitial has been created, so callers may invoke it at
     * any point.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.a.a()) {
            interstitialAd.a.c();
        }

    }
}
