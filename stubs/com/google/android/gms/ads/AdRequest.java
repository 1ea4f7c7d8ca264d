/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it serves no ad. */
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's error code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
