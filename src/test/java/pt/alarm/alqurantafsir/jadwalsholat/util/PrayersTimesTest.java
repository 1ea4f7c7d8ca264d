package pt.alarm.alqurantafsir.jadwalsholat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrayersTimesTest {

    private static PrayersTimes times(String lat, String lng, String zone, int y, int m, int d,
                                      String method, String mazhab) {
        UserConfig c = new UserConfig();
        c.setLatitude(lat);
        c.setLongitude(lng);
        c.setTimezone(zone);
        c.setCalculationMethod(method);
        c.setMazhab(mazhab);
        return new PrayersTimes(new GregorianCalendar(y, m - 1, d), c);
    }

    /** Within a minute; "H:mm" or "h:mm AM/PM". */
    private static void near(String expected, String actual) {
        assertTrue(expected + " vs " + actual, Math.abs(minutes(expected) - minutes(actual)) <= 1);
    }

    private static int minutes(String t) {
        String[] p = t.split("[: ]");
        int h = Integer.parseInt(p[0]);
        if (p.length > 2) h = h % 12 + (p[2].equals("PM") ? 12 : 0);
        return h * 60 + Integer.parseInt(p[1]);
    }

    /*
     * Reference times: adhan-js 4.4.6 (Jean Meeus' solar algorithms, an implementation independent
     * of this Java), run separately in Node with the same angles, shadow factor and place,
     * no rounding: Jakarta 2024-03-11 at 20/18 degrees gives 4:40:17 5:57:41 12:02:33 15:07:57
     * 18:07:20 19:16:36; at 18/17 with the Hanafi shadow fajr 4:48:22, asr 16:19:05, isha 19:12:33.
     * St. John's (Newfoundland, UTC-3:30) 2024-12-21 at 15/15 gives fajr 6:11:59, asr 13:55:08,
     * maghrib 16:12:10, isha 17:46:30; at 18.5 degrees with isha 90 min after maghrib, isha 17:42:10.
     */
    @Test
    public void sixTimesAgreeWithTheAstronomicalReference() {
        PrayersTimes jakarta = times("-6.2088", "106.8456", "07.00", 2024, 3, 11, "SihatKemenagIndonesia", "shafi3i");
        near("4:40", jakarta.getFajrFinalTime());
        near("5:58", jakarta.getShorou9FinalTime());
        near("12:03", jakarta.getDuhrFinalTime());
        near("15:08", jakarta.getAsrFinalTime());
        near("18:07", jakarta.getMaghribFinalTime());
        near("19:17", jakarta.getIshaaFinalTime());
        assertEquals(5, jakarta.getFajrFinalTime().length());

        PrayersTimes hanafi = times("-6.2088", "106.8456", "07.00", 2024, 3, 11, "MuslimWorldLeague", "hanafi");
        near("4:48", hanafi.getFajrFinalTime());
        near("16:19", hanafi.getAsrFinalTime());
        near("19:13", hanafi.getIshaaFinalTime());

        PrayersTimes ummAlQura = times("47.5615", "-52.7126", "-03.30", 2024, 12, 21, "UmmAlQuraUniv", "shafi3i");
        near("16:12", ummAlQura.getMaghribFinalTime());
        near("17:42", ummAlQura.getIshaaFinalTime());

        // summer time adds an hour, fajr's own offset 5 minutes, in the 12-hour form
        UserConfig c = new UserConfig();
        c.setLatitude("47.5615");
        c.setLongitude("-52.7126");
        c.setTimezone("-03.30");
        c.setCalculationMethod("IslamicSocietyOfNorthAmerica");
        c.setTypetime("sayfi");
        c.setFajr_time("5");
        c.setTime12or24("12");
        PrayersTimes stJohns = new PrayersTimes(new GregorianCalendar(2024, 11, 21), c);
        near("7:17 AM", stJohns.getFajrFinalTime());
        near("2:55 PM", stJohns.getAsrFinalTime());
        near("6:47 PM", stJohns.getIshaaFinalTime());
        stJohns.setTime12or24(24);
        near("18:47", stJohns.getIshaaFinalTime());
    }

    @Test
    public void datesAsIndonesianText() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GregorianCalendar day = new GregorianCalendar(2024, 3, 10);
        assertEquals("Rabu, 10 April 2024", new MiladiTime(day, context).getMiladiTime());
        // 1 Shawwal 1445 (Eid al-Fitr 2024) in ICU's islamic-civil and islamic-umalqura calendars alike
        UserConfig.getSingleton().setHijri("0");
        assertEquals("1 Syawal 1445 H", new HijriTime(day, context).getHijriTime());
        UserConfig.getSingleton().setHijri("-1");
        assertEquals("30 Ramadhan 1445 H", new HijriTime(day, context).getHijriTime());
        UserConfig.getSingleton().setHijri("2");
        assertEquals("3 Syawal 1445 H", new HijriTime(day, context).getHijriTime());
        UserConfig.getSingleton().setHijri("0");
    }
}
