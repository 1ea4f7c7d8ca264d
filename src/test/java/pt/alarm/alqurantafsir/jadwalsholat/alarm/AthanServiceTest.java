/*
 * Drives the prayer alarm service against a fixed clock on 11 March 2024 in Jakarta, whose six
 * times are listed in the class comment. Each test sets the static clock, then either calls
 * refreshTime directly and reads the static fields it fills, or starts the service through
 * Robolectric and inspects the alarm it schedules and the alert it raises. The place and
 * calculation method are written to the shared config singleton before each test, and the clock is
 * cleared after.
 */
package pt.alarm.alqurantafsir.jadwalsholat.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import androidx.test.core.app.ApplicationProvider;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/** Jakarta, 11 March 2024, SihatKemenagIndonesia: 04:40 05:58 12:03 15:08 18:07 19:17 (PrayersTimesTest). */
@RunWith(RobolectricTestRunner.class)
public class AthanServiceTest {

    /**
     * The same instance getSingleton returns everywhere, so values written here reach any code
     * that reads the singleton.
     */
    private final UserConfig config = UserConfig.getSingleton();

    @Before
    public void jakarta() {
        config.setLatitude("-6.2088");
        config.setLongitude("106.8456");
        config.setTimezone("07.00");
        config.setCalculationMethod("SihatKemenagIndonesia");
        config.setMazhab("shafi3i");
        config.setTypetime("standard");
    }

    @After
    public void systemClock() {
        // The clock is static; clearing it keeps a fixed time from leaking into later tests.
        AthanService.clock = null;
    }

    private static GregorianCalendar at(int hour, int minute, int second) {
        // Month 2 is March, as Calendar months count from 0.
        return new GregorianCalendar(2024, 2, 11, hour, minute, second);
    }

    /** refreshTime at that clock time: "actual next flags hh:mm:ss". */
    private static String refresh(int hour, int minute, int second) {
        AthanService.clock = at(hour, minute, second);
        AthanService.refreshTime();
        return AthanService.actualPrayerCode + " " + AthanService.nextPrayerCode + " "
                + (AthanService.ifActualSalatTime ? "now " : "") + (AthanService.isFajrForNextDay ? "tomorrow " : "")
                + String.format("%02d:%02d:%02d", AthanService.missing_hours_to_nextPrayer,
                AthanService.missing_minutes_to_nextPrayer, AthanService.missing_seconds_to_nextPrayer);
    }

    @Test
    public void nextPrayerAtSeveralTimes() {
        // At 3:00:00 fajr at 4:40 is 1:40:00 away; at 13:00:30 asr at 15:08 is 2:07:30 away; at
        // 12:03:20 duhr has begun, and asr is 15:08:00 minus 12:03:20, so 3:04:40 away.
        assertEquals("1020 1020 01:40:00", refresh(3, 0, 0));
        assertEquals("1023 1023 02:07:30", refresh(13, 0, 30));
        assertEquals("1022 1023 now 03:04:40", refresh(12, 3, 20));
        // After isha the next fajr is tomorrow: from 19:17:05 to midnight is 4:42:55, plus 4:40
        // gives 9:22:55; from 20:00 it is 4:00 plus 4:40, so 8:40:00.
        assertEquals("1025 1020 now tomorrow 09:22:55", refresh(19, 17, 5));
        assertEquals("1020 1020 tomorrow 08:40:00", refresh(20, 0, 0));
    }

    private void start(Intent intent) {
        // Builds a fresh service on each call and delivers the intent with flags 0 and start id 1,
        // so each start runs the whole onStartCommand path.
        Robolectric.buildService(AthanService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void alarmAtTheNextPrayerRunsItsAlert() {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Gives every media source a 1500 ms duration with no preparation delay, so the athan
        // player can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));

        AthanService.clock = at(3, 0, 0);
        start(new Intent(context, AthanService.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Started at 3:00, the service schedules its alarm for fajr at 4:40 the same day.
        assertEquals(at(4, 40, 0).getTimeInMillis(), alarm.triggerAtTime);
        // The alarm's saved intent is copied so the same firing can be delivered once for each
        // alert mode below.
        Intent fired = new Intent(shadowOf(alarm.operation).getSavedIntent());

        // fajr's alarm fires
        AthanService.clock = at(4, 40, 0);
        // With no alert, nothing plays, vibrates or notifies, yet the following alarm is still
        // set.
        config.setFajr_athan("none");
        start(fired);
        assertNull(AthanService.player);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, shadowOf(notifications).size());
        // and the next alarm is set for sunrise
        assertEquals(at(5, 58, 0).getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // The same firing is redelivered under each mode in turn, and each mode is checked only by
        // its own effect.
        config.setFajr_athan("notification");
        start(fired);
        assertEquals("Subuh", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        config.setFajr_athan("vibration");
        start(fired);
        assertTrue(shadowOf(vibrator).isVibrating());

        config.setFajr_athan("athan");
        start(fired);
        assertTrue(AthanService.player.isPlaying());
    }
}
