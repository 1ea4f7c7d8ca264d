/*
 * Exercises the location dialog opened from the settings screen in its three ways of choosing a
 * place: picking a city from the shipped list, taking a GPS position turned into an address by a
 * shadowed Geocoder, and asking for the location permissions first. After a choice, tests check
 * the config singleton and the city saved in the user_config preferences, and run the prayer alarm
 * service with the intent the dialog started. The config and preference singletons and the default
 * time zone are reset before and after every test, so no test sees another's place.
 */
package pt.alarm.alqurantafsir.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cv.alarmadzan.otomatis.R;
import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.activity.Setting;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/**
 * The shadow applies to every Geocoder the code under test creates in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogLocationTest.AnswerGeocoder.class)
public class DialogLocationTest {

    /** Any Geocoder answers the position with an address in Bandung. */
    @Implements(Geocoder.class)
    public static class AnswerGeocoder {
        /**
         * Records where the latest lookup ran; byPosition needs it false, meaning the lookup left
         * the main thread.
         */
        static boolean onMainThread;

        /**
         * Ignores the asked position and count and returns the one Bandung address; its
         * coordinates differ from the simulated fix, so the saved ones show which source was used.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            Address a = new Address(Locale.getDefault());
            a.setSubLocality("Coblong");
            a.setLocality("Bandung");
            a.setSubAdminArea("Kota Bandung");
            a.setAdminArea("Jawa Barat");
            a.setCountryName("Indonesia");
            a.setLatitude(-6.8915);
            a.setLongitude(107.6107);
            return Collections.singletonList(a);
        }
    }

    /**
     * The running application, reached through its static field.
     */
    private final App app = App.app;
    private UserConfig config;
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The location manager's shadow lets tests switch GPS on or off, feed a position and count
     * registered listeners.
     */
    private final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private Setting host;
    private DialogLocation dialog;

    /** Each test starts from the default place, saved nowhere, in the machine's zone. */
    @Before
    @After
    public void defaultPlace() throws Exception {
        // Clears the private static singleton field of both classes by reflection, so the next
        // getSingleton builds a new instance with nothing carried over.
        for (Class<?> c : new Class<?>[]{UserConfig.class, PreferenceHandler.class}) {
            java.lang.reflect.Field singleton = c.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        config = UserConfig.getSingleton();
        // Null restores the JVM's own default zone after byPosition set another.
        TimeZone.setDefault(null);
    }

    private void open() {
        // The settings screen is set up through resume before the location bar is clicked.
        host = Robolectric.buildActivity(Setting.class).setup().get();
        host.findViewById(R.id.location_bar).performClick();
        // Idling runs the pending fragment transaction, so the dialog can be found next.
        idle();
        // The dialog lives in the child fragment manager of the screen's content fragment, under
        // the tag DialogLocation.
        dialog = (DialogLocation) host.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag("DialogLocation");
        // Forgets services started while opening, so startedAthanService sees only what the choice
        // starts.
        shadowApp.clearStartedServices();
    }

    private <T extends View> T view(int id) {
        return dialog.getView().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started service, checks it is AthanService and runs it with that intent,
     * which leaves its static prayer times computed for the chosen place.
     */
    private void startedAthanService() {
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(AthanService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(AthanService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void byCity() throws Exception {
        // The shipped city database is copied out of the assets and loaded before the dialog
        // opens.
        app.locationText.load(Assets.copy("sally_db_alarm.db"));
        // Starting from Jayapura at zone 09.00 means the chosen city must overwrite latitude,
        // longitude and zone alike.
        config.setLatitude("-2.5337");
        config.setLongitude("140.7181");
        config.setTimezone("09.00");
        open();
        AutoCompleteTextView field = view(R.id.dialog_manual_view);
        field.setText("band");
        // Polls up to 200 times 10 ms, about two seconds, idling the main looper so the filter
        // result is delivered; for band two cities match, Banda Aceh second.
        for (int i = 0; i < 200 && field.getAdapter().getCount() != 2; i++) { // filtered on a worker thread
            Thread.sleep(10);
            idle();
        }
        assertEquals("Banda Aceh, Aceh", field.getAdapter().getItem(1).toString());
        field.showDropDown();
        idle();
        // Clicks the second entry of the drop-down as a user would.
        shadowApp.getLatestListPopupWindow().performItemClick(1);
        idle();

        assertEquals("Banda Aceh, Aceh", field.getText().toString());
        // The saved country is empty, as in the shipped rows, so the joined text ends in a space.
        assertEquals("Aceh Banda Aceh 07.00 5.5483 95.3238 ", config.getState() + " " + config.getCity() + " "
                + config.getTimezone() + " " + config.getLatitude() + " " + config.getLongitude() + " " + config.getCountry());
        // Only the city name is written to the preferences file, not the province.
        assertEquals("Banda Aceh", app.getSharedPreferences("user_config", 0).getString("city", null));
        startedAthanService();
        // duhr in Banda Aceh (45 degrees west of Jayapura, 2 hours less) comes after noon, in Jayapura before
        int duhr = AthanService.prayerTimes.getMinutes(2);
        // Duhr, as minutes after midnight, must lie between 735 and 785, that is 12:15 and 13:05.
        assertTrue(String.valueOf(duhr), duhr > 12 * 60 + 15 && duhr < 13 * 60 + 5);
    }

    @Test
    public void byPosition() throws Exception {
        // A half-hour offset west of UTC, so both the sign and the minutes of the saved zone are
        // tested.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Permission is granted but GPS is off, which must lead to the system location settings.
        gps.setProviderEnabled(GPS_PROVIDER, false);
        open();
        view(R.id.dialog_location_auto).performClick();
        idle();
        // GPS is off: the location settings open
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1001, settings.requestCode);

        // back without turning it on: the prompt, and the spinner stops
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Aktifkan lokasi untuk mendapatkam lokasi anda saat ini", ((TextView) view(R.id.location_txt)).getText().toString());
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());

        // there the user turns it on, and a position comes
        gps.setProviderEnabled(GPS_PROVIDER, true);
        // The fix is near, not at, the geocoder's coordinates.
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(-6.89);
        here.setLongitude(107.61);
        gps.simulateLocation(here);
        idle();
        TextView place = view(R.id.location_txt);
        // Polls for up to about two seconds, as the address does not arrive within one idle.
        for (int i = 0; i < 200 && !place.getText().toString().startsWith("Coblong"); i++) { // geocoded on a worker thread
            Thread.sleep(10);
            idle();
        }
        assertFalse(AnswerGeocoder.onMainThread);

        // The line joins sublocality, locality, subadmin area and admin area; the country is left
        // out and stored on its own.
        assertEquals("Coblong, Bandung, Kota Bandung, Jawa Barat", ((TextView) view(R.id.location_txt)).getText().toString());
        // the device's zone, UTC-09:30; the address's coordinates
        assertEquals("-09.30 -6.8915 107.6107 Indonesia", config.getTimezone() + " " + config.getLatitude() + " "
                + config.getLongitude() + " " + config.getCountry());
        // The saved city keeps only sublocality and locality.
        assertEquals("Coblong, Bandung", app.getSharedPreferences("user_config", 0).getString("city", null));
        startedAthanService();
    }

    @Test
    public void withoutPermissionAsksForIt() {
        // Without permission, the auto button shows a dialog whose izin button starts the request.
        shadowApp.denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        open();
        view(R.id.dialog_location_auto).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.izin).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Fine and coarse location are requested together, fine first.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, asked.requestedPermissions);

        // the user allows it: the dialog, still open, looks for the position
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // The result goes to the host activity, with 0 meaning granted for each permission; the
        // dialog must receive it and register a location listener.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        idle();
        assertTrue(dialog.isAdded());
        assertFalse(gps.getLocationUpdateListeners().isEmpty());

        // asked twice, then closed before a position came: nothing is left listening
        view(R.id.dialog_location_auto).performClick();
        view(R.id.dialog_cancel).performClick();
        idle();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }
}
