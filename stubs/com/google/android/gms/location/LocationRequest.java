/* Stand-in for the Google Play services location client (the Play services app is not on these machines): Android's own LocationManager does the work. */
package com.google.android.gms.location;

/** How often positions are wanted. */
public class LocationRequest {
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
