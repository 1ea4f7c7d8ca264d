package pt.alarm.alqurantafsir.base.util;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * AdMob helpers shared by the screens: a banner in a screen's ad container, and an interstitial
 * shown when a screen is left.
 */
public class Methods {

    // AdMob's published sample units, which never bill.
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTER_ID = "ca-app-pub-3940256099942544/1033173712";

    private final Context context;

    public Methods(Context context) {
        this.context = context;
    }

    // Puts a banner in the given container and asks it for an ad; the container stays empty
    // when none comes.
    public void bannerAdmobPusat(Activity activity, final FrameLayout adContainer) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adContainer.removeView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Asks for an interstitial; the activity finishes after it is shown, or at once when none
    // comes.
    public void loadIklanInter(final Activity activity) {
        InterstitialAd.load(context, INTER_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.show(activity);
                activity.finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                activity.finish();
            }
        });
    }
}
