package pt.alarm.alqurantafsir.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.location.LocationRequest;

/**
 * Checks whether GPS is on before the position is asked for. When it is off, the location
 * settings are opened for the user to turn it on, with request code 1001.
 */
public class GpsUtils {
    private final Activity activity;
    private final LocationManager locationManager;
    private final LocationRequest locationRequest;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A position every 10 seconds
        locationRequest = LocationRequest.create().setInterval(10 * 1000);
    }

    public void turnGPSOn(onGpsListener listener) {
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        listener.gpsStatus(enabled, locationRequest);
        if (!enabled) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1001);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable, LocationRequest locationRequest);
    }
}
