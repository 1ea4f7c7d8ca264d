/*
 * Turns the saved coordinates into a qibla bearing once at creation, then follows accelerometer
 * and magnetometer readings while the screen is in front. Each reading updates the last gravity or
 * field vector. Once both exist, they give the phone's heading, which turns the dial and needle
 * relative to the fixed bearing. Sensors are registered in onResume and released in onPause.
 */
package pt.alarm.alqurantafsir.compasskiblat;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/**
 * Qibla compass. The bearing to the Kaaba from the saved place is the great-circle initial course;
 * the dial turns so its north mark points north and the needle so it points at the qibla.
 */
public class Kiblat extends AppCompatActivity implements SensorEventListener {
    private static final double KAABA_LAT = 21.4225;
    private static final double KAABA_LON = 39.8262;

    private SensorManager sensorManager;
    private ImageView dial, needle;
    /**
     * Latest readings of each sensor; each is null until that sensor first reports, and both are
     * needed for a heading.
     */
    private float[] gravity, geomagnetic;
    private double bearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiblat);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        dial = findViewById(R.id.img_kiblat_dial);
        needle = findViewById(R.id.img_kiblat_needle);

        UserConfig config = UserConfig.getSingleton();
        double lat = Double.parseDouble(config.getLatitude());
        double lon = Double.parseDouble(config.getLongitude());
        bearing = qiblaBearing(lat, lon);

        // the city (with its state when known), else the coordinates
        String place = getString(R.string.kiblat_coordinates, config.getLatitude(), config.getLongitude());
        // "none" marks a city or state that is not known.
        if (!"none".equals(config.getCity())) {
            place = "none".equals(config.getState()) ? config.getCity() : config.getCity() + ", " + config.getState();
        }
        ((TextView) findViewById(R.id.tv_kiblat_place)).setText(place);
        ((TextView) findViewById(R.id.tv_kiblat_degree)).setText(getString(R.string.kiblat_degree, bearing));
        // Until the sensors report, the needle shows the bearing as if the phone's top pointed
        // north.
        needle.setRotation((float) bearing);
    }

    /** Initial great-circle bearing from (lat, lon) to the Kaaba, degrees clockwise from true north. */
    private static double qiblaBearing(double lat, double lon) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(KAABA_LAT);
        double dl = Math.toRadians(KAABA_LON - lon);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        // Worked for Jakarta (-6.2, 106.8): y is about -0.857 and x about 0.402, so atan2 gives
        // -64.8, and adding 360 before the modulo turns it into about 295.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing sensor is skipped; its vector then stays null and the dial never moves.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Cloned because the framework may reuse the event's array for later events.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        if (gravity == null || geomagnetic == null
                || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // heading of the top of the phone, degrees clockwise from magnetic north (-180..180)
        double heading = Math.toDegrees(orientation[0]);
        dial.setRotation((float) ((360 - heading) % 360));
        // With bearing 295 and heading 90, the needle sits at 205, while the dial at 270 keeps
        // north to the left of the phone's top.
        needle.setRotation((float) ((bearing - heading + 360) % 360));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
