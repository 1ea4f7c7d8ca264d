/*
 * Lets the user set the location stored for AthanService, either by picking a city from a
 * searchable list or by taking one device position and reverse-geocoding it. Both paths fill the
 * shared UserConfig singleton, persist it with setUserConfig, then restart AthanService with
 * refreshService. The automatic path runs findCurrentLocation, which checks permissions, gets a
 * LocationRequest from GpsUtils, takes the first fused-location fix, geocodes it on a worker
 * thread and applies the result on the UI thread. Permission and settings answers come back
 * through onRequestPermissionsResult and onActivityResult, and both call findCurrentLocation
 * again. The host must be a BaseActivity, captured in onAttach before onCreateView uses it.
 */
package pt.alarm.alqurantafsir.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;

public class DialogLocation extends DialogFragment {

    public static final String TAG = DialogLocation.class.getSimpleName();
    private BaseActivity baseActivity;
    private LocationCallback locationCallback;
    /**
     * Static, so each new instance overwrites it in onCreateView and the value outlives the
     * dialog; it supplies the city list and the color resources.
     */
    public static App app;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private Location mLastKnownLocation;
    private Geocoder geocoder;
    /**
     * Filled by the background geocoder thread and read by the UI runnable that the thread posts
     * afterwards.
     */
    private List<Address> addresses = null;
    /**
     * Boxed coordinates of the latest fix; the geocoder thread reads them, so they are set before
     * that thread starts.
     */
    private Double lat, lng;
    private TextViewSFProDisplayMedium dialog_location_manual;
    private TextViewSFProDisplayMedium dialog_location_auto;
    private AppCompatTextView actif_txt, location_txt;
    private ProgressBar progress_bar;
    private CardView card_manual_view;
    private RelativeLayout dialog_auto_view;
    private AutoCompleteTextView autoCompleteTextView;
    boolean isGPS = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a BaseActivity; every later step
        // uses this reference as its context.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the no-title theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_location, container, false);

        // app must be set before the adapter below reads app.locationText, and the location client
        // is needed later by findCurrentLocation and onDestroy.
        app = (App) baseActivity.getApplication();
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(baseActivity);

        progress_bar = view.findViewById(R.id.progress_bar);
        location_txt = view.findViewById(R.id.location_txt);
        actif_txt = view.findViewById(R.id.actif_txt);
        dialog_auto_view = view.findViewById(R.id.dialog_auto_view);
        // The automatic panel starts hidden and the manual tab is colored active further down, so
        // the dialog opens in manual mode.
        dialog_auto_view.setVisibility(View.GONE);

        autoCompleteTextView = view.findViewById(R.id.dialog_manual_view);
        card_manual_view = view.findViewById(R.id.card_manual_view);

        // Suggestions come from LocationText.getCitiesArray, which yields an empty list while its
        // database is not open; the adapter filters them as the user types.
        ArrayAdapter adapter = new ArrayAdapter(baseActivity, R.layout.auto_complete_item, app.locationText.getCitiesArray());
        autoCompleteTextView.setAdapter(adapter);
        // Suggestions appear after one typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's filtered list, so getItem returns the City the
                // user tapped, not the one at that index in the full list.
                City city = (City) adapterView.getAdapter().getItem(position);

                String latitudeSpi = city.getLatitude();
                String longitudeSpi = city.getLongitude();
                String citySpi = city.getName();
                String provinceSpi = city.getState();
                String timeZoneSpi = city.getTimezone();
                String country = city.getCountry();

                // All six fields go into the singleton first because setUserConfig saves the
                // singleton as a whole; the city's timezone string is stored exactly as the
                // database holds it.
                UserConfig.getSingleton().setState(provinceSpi);
                UserConfig.getSingleton().setCity(citySpi);
                UserConfig.getSingleton().setTimezone(timeZoneSpi);
                UserConfig.getSingleton().setLongitude(longitudeSpi);
                UserConfig.getSingleton().setLatitude(latitudeSpi);
                UserConfig.getSingleton().setCountry(country);

                // setUserConfig catches its own save errors, so this catch mainly guards
                // refreshService.
                try {
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The field ends up showing the city name, a comma and the state, and the keyboard
                // is closed because the choice is complete.
                autoCompleteTextView.setText(citySpi + ", " + provinceSpi);
                hideSoftKeyboard();
            }
        });

        TextViewSFProDisplayMedium dialog_cancel = view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextViewSFProDisplayMedium dialog_okay = view.findViewById(R.id.dialog_okay);
        dialog_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host and starts it again with the intent it was launched with, so
                // the host begins anew after the settings are saved.
                Intent intent = baseActivity.getIntent();
                baseActivity.finish();
                startActivity(intent);
            }
        });

        dialog_location_manual = view.findViewById(R.id.dialog_location_manual);
        dialog_location_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualSelected();
            }
        });

        dialog_location_auto = view.findViewById(R.id.dialog_location_auto);
        dialog_location_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                autoSelected();
                // autoSelected shows the progress bar before the lookup starts. It is hidden again
                // after a successful geocode or a geocoder error.
                findCurrentLocation();
            }
        });

        // newaccentColor marks the active tab and transnewaccentColor the inactive one;
        // autoSelected and manualSelected swap them.
        dialog_location_manual.setTextColor(app.getResources().getColor(R.color.newaccentColor));
        dialog_location_auto.setTextColor(app.getResources().getColor(R.color.transnewaccentColor));
        // actif_txt is the retry link shown after a geocoder error; tapping it reruns the lookup
        // without resetting the panel.
        actif_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findCurrentLocation();
            }
        });

        // Back presses and outside taps do not close the dialog; it ends only through cancel,
        // okay, or Batal in the permission dialog.
        setCancelable(false);
        return view;
    }

    /**
     * Closes the keyboard for the dialog's window, found through the AutoCompleteTextView's window
     * token; flag 0 adds no extra conditions.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
    }

    /**
     * Both fine and coarse permissions must already be granted; otherwise only the permission
     * prompt appears, no lookup starts, and the progress bar stays as autoSelected left it.
     */
    private void findCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // GpsUtils receives the host activity and answers through gpsStatus with the
            // LocationRequest to use, so the request parameters are decided there rather than
            // here.
            GpsUtils gpsUtils = new GpsUtils(baseActivity);
            gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
                @Override
                public void gpsStatus(boolean isGPSEnable, LocationRequest locationRequest) {

                    isGPS = isGPSEnable;

                    // Updates are requested whatever isGPSEnable says. The callback is stored in
                    // the same expression so it can remove itself at the end; one asked for
                    // earlier and still waiting is dropped first.
                    if (locationCallback != null) mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
                    // Results are delivered on the main looper, so onLocationResult runs on the UI
                    // thread and may update views directly.
                    mFusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            isGPS = true;

                            // Only the newest location in the delivered batch is used.
                            mLastKnownLocation = locationResult.getLastLocation();
                            lat = mLastKnownLocation.getLatitude();
                            lng = mLastKnownLocation.getLongitude();

                            // The offset is taken from the device's default zone at this moment,
                            // not from the zone of the fix, and includes daylight saving when it
                            // is in effect.
                            TimeZone tz = TimeZone.getDefault();

                            Date now = new Date();

                            // UTC offset of the device as "HH.MM", prefixed with "-" west of UTC
                            int offsetFromUtc = tz.getOffset(now.getTime());
                            // Integer division truncates toward zero and abs drops the sign: at
                            // -3:30 the offset is -12600000 ms, giving hours 3 and minutes |-210 %
                            // 60| = 30, so "03.30", which the sign step turns into "-03.30"; +7:00
                            // gives "07.00".
                            int hours = Math.abs(offsetFromUtc / 3600000);
                            int minutes = Math.abs((offsetFromUtc / 60000) % 60);
                            String resultTimeZone = String.format("%02d.%02d", hours, minutes);

                            String resultTimeZoneAndSign = (offsetFromUtc >= 0 ? "" : "-") + resultTimeZone;

                            // The geocoder waits on the network, so it runs off the main thread and
                            // hands what it finds back to it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A new Geocoder is created for each lookup with the
                                        // device locale, so place names come back in that
                                        // language.
                                        geocoder = new Geocoder(baseActivity, Locale.getDefault());
                                        // At most one address is asked for. On an empty result
                                        // nothing is saved and the progress bar stays visible.
                                        addresses = geocoder.getFromLocation(lat, lng, 1);
                                        baseActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (addresses != null && !addresses.isEmpty()) {
                                                    // State is saved as sub-admin area then admin area,
                                                    // and city as sub-locality then locality, each pair
                                                    // joined by a comma.
                                                    UserConfig.getSingleton().setState(addresses.get(0).getSubAdminArea()
                                                            + ", " + addresses.get(0).getAdminArea() + "");
                                                    UserConfig.getSingleton().setCity(addresses.get(0).getSubLocality()
                                                            + ", " + addresses.get(0).getLocality() + "");
                                                    UserConfig.getSingleton().setTimezone(resultTimeZoneAndSign);
                                                    // The saved coordinates are those of the returned
                                                    // address, not the raw fix.
                                                    UserConfig.getSingleton().setLongitude(String.valueOf(addresses.get(0).
                                                            getLongitude()));
                                                    UserConfig.getSingleton().setLatitude(String.valueOf(addresses.get(0).
                                                            getLatitude()));
                                                    UserConfig.getSingleton().setCountry(addresses.get(0).getCountryName());

                                                    try {
                                                        setUserConfig();
                                                        refreshService();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The label shows city then state, read back from
                                                    // the singleton that was just saved.
                                                    location_txt.setText(UserConfig.getSingleton().getCity()
                                                            + ", " + UserConfig.getSingleton().getState());
                                                    progress_bar.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    } catch (final IOException e) {
                                        e.printStackTrace();
                                        // No answer, as without a network: the spinner stops and
                                        // the error shows with the link to look again.
                                        baseActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                location_txt.setText(e.getMessage());
                                                progress_bar.setVisibility(View.GONE);
                                                actif_txt.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }).start();

                            // Removing the callback after the first fix makes this a one-shot
                            // lookup; the removal runs right after the thread starts, not after
                            // geocoding finishes.
                            mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
                        }
                    }, Looper.getMainLooper());
                }
            });
        } else {
            showPerm();
        }
    }

    /**
     * Batal also dismisses this fragment. Izin asks through this fragment and keeps it open, so
     * the answer reaches onRequestPermissionsResult, which retries the lookup.
     */
    private void showPerm() {
        // The builder is not cancelable, so the user has to choose Batal or Izin.
        final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme);
        final View view = LayoutInflater.from(baseActivity).inflate(
                R.layout.dialog_perm_location,
                null);
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.batal)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dismiss();
                    }
                });

        view.findViewById(R.id.izin)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                Constant.MY_PERMISSIONS_REQUEST_CODE);
                    }
                });
        dialog.show();
    }

    /**
     * Saves the current UserConfig singleton, so callers fill it first. On failure it shows the
     * error message and recreates the host activity.
     */
    public void setUserConfig() {
        try {
            PreferenceHandler.getSingleton().addUserConfig(UserConfig.getSingleton());
        } catch (Exception e) {
            Toast.makeText(baseActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            baseActivity.recreate();
        }
    }

    /**
     * Starts AthanService with a plain intent; if it is already running, Android delivers another
     * start request to the same instance instead of creating a second one.
     */
    public void refreshService() {
        Intent serviceIntent = new Intent(baseActivity, AthanService.class);
        baseActivity.startService(serviceIntent);
    }

    /**
     * Switches to the automatic panel, clears earlier result text, hides the retry link and swaps
     * the tab colors.
     */
    private void autoSelected() {
        dialog_auto_view.setVisibility(View.VISIBLE);
        card_manual_view.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        actif_txt.setVisibility(View.GONE);
        location_txt.setText("");

        dialog_location_manual.setTextColor(app.getResources().getColor(R.color.transnewaccentColor));
        dialog_location_auto.setTextColor(app.getResources().getColor(R.color.newaccentColor));
    }

    /**
     * Mirror of autoSelected: shows the city search card and hides the spinner and retry link. A
     * lookup already running is not stopped, so its result can still be saved.
     */
    private void manualSelected() {
        dialog_auto_view.setVisibility(View.GONE);
        card_manual_view.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        actif_txt.setVisibility(View.GONE);
        location_txt.setText("");

        dialog_location_manual.setTextColor(app.getResources().getColor(R.color.newaccentColor));
        dialog_location_auto.setTextColor(app.getResources().getColor(R.color.transnewaccentColor));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers lead to a retry; any other result stops the spinner and asks the
        // user, in Indonesian, to turn location on.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1001 also sets isGPS before retrying; the permission request code only
            // retries.
            if (requestCode == 1001) {
                isGPS = true;
                findCurrentLocation();
            } else if (requestCode == Constant.MY_PERMISSIONS_REQUEST_CODE) {
                findCurrentLocation();
            } else
                location_txt.setText("2");
        } else {
            location_txt.setText("Aktifkan lokasi untuk mendapatkam lokasi anda saat ini");
            progress_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A position asked for and not yet come is no longer wanted once the dialog is gone.
        if (locationCallback != null) mFusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries whatever grantResults hold; if permission is still missing, findCurrentLocation
        // shows the prompt again.
        findCurrentLocation();
    }
}
