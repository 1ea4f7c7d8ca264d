/* Stand-in for the Google Play services location client (the Play services app is not on these machines): Android's own LocationManager does the work. */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
