/*
 * Robolectric tests of the Kiblat screen. They check the qibla bearing and place label it builds
 * from the UserConfig location, and how sensor events turn its dial and needle. open writes the
 * location into the shared UserConfig singleton before building the activity, so the screen reads
 * it during setup. The shown bearing is parsed from the label and compared within one degree to
 * the reference values. The second test registers an accelerometer and a magnetometer on the
 * shadow sensor manager, feeds one reading of each, checks the rotations, and checks that pausing
 * removes the listeners.
 */
package pt.alarm.alqurantafsir.compasskiblat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cv.alarmadzan.otomatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class KiblatTest {

    // Reference bearings to the Kaaba (21.4225 N, 39.8262 E), worked out apart from the app with
    // the great-circle initial-course formula: Jakarta (-6.2088, 106.8456) 295.15, London (51.5074, -0.1278) 118.99.
    private static final double JAKARTA = 295.15, LONDON = 118.99;

    /**
     * The values must be set before buildActivity, because setup is when the screen reads them.
     */
    private static Kiblat open(String lat, String lon, String city, String state) {
        UserConfig config = UserConfig.getSingleton();
        config.setLatitude(lat);
        config.setLongitude(lon);
        config.setCity(city);
        config.setState(state);
        return Robolectric.buildActivity(Kiblat.class).setup().get();
    }

    private static double shownDegrees(Kiblat activity) {
        String text = ((TextView) activity.findViewById(R.id.tv_kiblat_degree)).getText().toString();
        // Matches the first number with one digit after a point or comma. For example, "295.15°"
        // yields "295.1", which is inside the one-degree tolerance.
        Matcher m = Pattern.compile("\\d+[.,]\\d").matcher(text);
        // On failure the message is the full label text.
        assertTrue(text, m.find());
        // The comma is replaced so parseDouble accepts a decimal comma from a locale format.
        return Double.parseDouble(m.group().replace(',', '.'));
    }

    private static String place(Kiblat activity) {
        return ((TextView) activity.findViewById(R.id.tv_kiblat_place)).getText().toString();
    }

    @Test
    public void showsTheGreatCircleBearingAndThePlace() {
        Kiblat jakarta = open("-6.2088", "106.8456", "none", "none");
        assertEquals(JAKARTA, shownDegrees(jakarta), 1);
        // With city "none" the label must carry the coordinates instead.
        assertTrue(place(jakarta), place(jakarta).contains("-6.2088") && place(jakarta).contains("106.8456"));

        Kiblat london = open("51.5074", "-0.1278", "London", "England");
        assertEquals(LONDON, shownDegrees(london), 1);
        // A named place is shown as city, a comma, then state.
        assertEquals("London, England", place(london));
    }

    @Test
    public void deviceHeadingTurnsTheCompassUntilPaused() {
        SensorManager sm = (SensorManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        // Both sensors are added to the shadow before the activity is built, so they exist when it
        // registers its listeners.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accel);
        shadow.addSensor(magnet);
        UserConfig.getSingleton().setLatitude("-6.2088");
        UserConfig.getSingleton().setLongitude("106.8456");
        ActivityController<Kiblat> controller = Robolectric.buildActivity(Kiblat.class).setup();
        Kiblat activity = controller.get();
        // After setup the activity must be listening to both sensors.
        assertTrue(shadow.hasListener(activity, accel) && shadow.hasListener(activity, magnet));

        // phone lying flat, its top pointing east (heading 90): magnetic north is to its left, field dipping down
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accel).setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(1).build());
        // The horizontal field has only an x part, and it is negative, so north lies along the
        // device's -x axis, a quarter turn from its top.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnet).setValues(new float[]{-20f, 0f, -30f}).setTimestamp(2).build());

        // north mark at 270 on screen (to the left), qibla mark at 295.15 - 90
        assertEquals(270, activity.findViewById(R.id.img_kiblat_dial).getRotation(), 1);
        // The needle sits at the bearing minus the heading: 295.15 - 90 = 205.15.
        assertEquals(JAKARTA - 90, activity.findViewById(R.id.img_kiblat_needle).getRotation(), 1);

        controller.pause();
        // Pausing must unregister every listener the activity holds.
        assertFalse(shadow.hasListener(activity));
    }
}
