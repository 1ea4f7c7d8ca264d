/* Stand-in for the Google Play services location client (the Play services app is not on these machines): Android's own LocationManager does the work. */
package com.google.android.gms.location;

import android.location.Location;

/** One reported position. */
public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
