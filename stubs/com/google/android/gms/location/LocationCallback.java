/* Stand-in for the Google Play services location client (the Play services app is not on these machines): Android's own LocationManager does the work. */
package com.google.android.gms.location;

/** Receives the positions asked for with FusedLocationProviderClient.requestLocationUpdates. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
