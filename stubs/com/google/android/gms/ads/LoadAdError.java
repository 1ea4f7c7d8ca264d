/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it serves no ad. */
package com.google.android.gms.ads;

/** The failure every request gets from this stand-in: no ad to show. */
public class LoadAdError {
    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
