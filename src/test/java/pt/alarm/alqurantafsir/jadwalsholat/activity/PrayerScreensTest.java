/*
 * Robolectric tests of the Sholat schedule, its help sheet and SettingSholatActivity. defaults
 * runs before and after each test: it nulls the UserConfig and PreferenceHandler singletons and
 * AthanService's clock through reflection and marks the app exempt, so no test sees another's
 * settings or fixed time. day works out the expected schedule text directly from PrayersTimes,
 * MiladiTime and HijriTime, in the same order and spacing that shown reads from the screen, so
 * whole strings can be compared. choose and dragToEnd change one setting and then require an
 * AthanService start through restarted.
 */
package pt.alarm.alqurantafsir.jadwalsholat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.warkiz.widget.IndicatorSeekBar;

import cv.alarmadzan.otomatis.R;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.fragment.DialogBantuan;
import pt.alarm.alqurantafsir.jadwalsholat.util.HijriTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/** The prayer screens as a user runs them: Jakarta, default settings, the app exempt from battery optimisation. */
@RunWith(RobolectricTestRunner.class)
public class PrayerScreensTest {

    /**
     * The Application Robolectric created for this test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    @After
    public void defaults() throws Exception {
        // the settings and what is saved of them as on a new install
        set(UserConfig.class, "singleton", null);
        set(PreferenceHandler.class, "singleton", null);
        set(AthanService.class, "clock", null);
        // Exempt by default, so only the battery test sees the optimised state.
        exempt(true);
    }

    /**
     * Uses reflection to write a private static field. A null singleton is rebuilt on its next
     * getSingleton call.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The first argument is null because the field is static.
        field.set(null, value);
    }

    private void exempt(boolean exempt) {
        // The shadow power manager reports this package as exempt or not from battery
        // optimisation.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), exempt);
    }

    private static String texts(Activity a, int... ids) {
        String s = "";
        // Each text is followed by one space, so two views showing "04:30" and "05:50" give "04:30
        // 05:50 ".
        for (int id : ids) s += ((TextView) a.findViewById(id)).getText() + " ";
        return s;
    }

    /** The six times and the two dates on the schedule. */
    private static String shown(Activity a) {
        // The order is fajr, sunrise, dhuhr, asr, maghrib, isha, then the Gregorian and Hijri
        // dates, which is the same order day uses.
        return texts(a, R.id.fajrTime, R.id.shoroukTime, R.id.duhrTime, R.id.asrTime, R.id.maghribTime,
                R.id.ishaaTime, R.id.miladi_time, R.id.hijri_time);
    }

    /** The same, worked out for the day this many days from today. */
    private String day(int offset) throws Exception {
        // -1 gives yesterday and 1 gives tomorrow. Calendar.add rolls over months and years.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Uses the current UserConfig singleton, so the expected times follow any setting the test
        // has changed.
        PrayersTimes times = new PrayersTimes(c, UserConfig.getSingleton());
        String s = "";
        // Final times 0 to 5 follow the same prayer order as shown.
        for (int i = 0; i < 6; i++) s += times.getFinalTime(i) + " ";
        return s + new MiladiTime(c, app).getMiladiTime() + " " + new HijriTime(c, app).getHijriTime() + " ";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog now open. */
    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Runs the work queued on the main looper by the item click.
        idle();
    }

    @Test
    public void scheduleShowsTodayMarksTheComingPrayerAndStepsThroughTheDays() throws Exception {
        // Only the hour is fixed at 10. The date and minutes stay those of the current moment.
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        set(AthanService.class, "clock", ten);
        ActivityController<Sholat> controller = Robolectric.buildActivity(Sholat.class).setup();
        Sholat sholat = controller.get();
        // Right after opening, the screen must show today.
        assertEquals(day(0), shown(sholat));
        // at ten in Jakarta dhuhr comes next
        assertEquals(R.drawable.list_main_border_select,
                shadowOf(sholat.findViewById(R.id.line_duhr).getBackground()).getCreatedFromResId());
        // The rows that are not next keep the plain border.
        assertEquals(R.drawable.list_main_border,
                shadowOf(sholat.findViewById(R.id.line_fajr).getBackground()).getCreatedFromResId());

        View next = sholat.findViewById(R.id.next_day_prayers_times);
        View today = sholat.findViewById(R.id.actual_day_prayers_times);
        sholat.findViewById(R.id.previous_day_prayer_times).performClick();
        assertEquals(day(-1), shown(sholat));
        // The today button shows only while another day is displayed.
        assertEquals(View.VISIBLE, today.getVisibility());
        today.performClick();
        assertEquals(day(0), shown(sholat));
        assertEquals(View.GONE, today.getVisibility());

        // back on the screen after another day was shown: today, and the next day after it
        next.performClick();
        // Pause and resume after moving to tomorrow must bring the screen back to today.
        controller.pause().resume();
        assertEquals(day(0), shown(sholat));
        assertEquals(View.GONE, today.getVisibility());
        next.performClick();
        // Next after the resume gives tomorrow, so the day offset was reset along with the
        // display.
        assertEquals(day(1), shown(sholat));
    }

    @Test
    public void alertChosenForAPrayerShowsAndIsWhatTheServiceReads() {
        Sholat sholat = Robolectric.buildActivity(Sholat.class).setup().get();
        ImageView asr = sholat.findViewById(R.id.asr_athan_button);
        // The indexes line up: alerts[i] and icons[i] belong to list item i, for example 0 is
        // athan with sound_on and 3 is none with sound_off.
        String[] alerts = {"athan", "vibration", "notification", "none"};
        int[] icons = {R.drawable.sound_on, R.drawable.sound_vibrate, R.drawable.sound_nothing, R.drawable.sound_off};
        // Picks the items from none back to athan.
        for (int i = 3; i >= 0; i--) {
            asr.performClick();
            pick(i);
            assertEquals(icons[i], shadowOf(asr.getDrawable()).getCreatedFromResId());
            // what AthanService reads at its next start
            UserConfig.getSingleton().setAsr_athan("");
            PreferenceHandler.getSingleton().getUserConfig();
            assertEquals(alerts[i], UserConfig.getSingleton().getAsr_athan());
        }
    }

    private void choose(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        pick(item);
        restarted();
    }

    private void restarted() {
        // getNextStartedService takes the oldest recorded start not yet consumed, so each setting
        // change must have started AthanService.
        assertEquals(AthanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Opens a row's adjust sheet and drags its bar to the right end. */
    private void dragToEnd(Activity a, int row) {
        a.findViewById(row).performClick();
        idle();
        // The seek bar's first child is the view that receives the touches.
        View bar = ((IndicatorSeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.skBar_value)).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at the middle, then a move and an up at the right edge, so the value ends at
            // the bar's maximum.
            float x = action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : bar.getWidth();
            // The arguments are down time, event time, action, x, y and meta state.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        ShadowDialog.getLatestDialog().dismiss();
        // The service start is checked once the sheet is closed.
        restarted();
    }

    @Test
    public void eachSettingIsSavedShownRestartsTheServiceAndMovesTheSchedule() throws Exception {
        // Today's schedule under the default settings, kept for the final comparison.
        String before = day(0);
        AthanService.refreshTime();
        // Clears the recorded starts, so restarted sees only starts made after this point.
        shadowOf(app).clearStartedServices();
        SettingSholatActivity settings = Robolectric.buildActivity(SettingSholatActivity.class).setup().get();
        // List item indexes: 4 for the calculation method, 1 for the mazhab, 1 for the time type
        // and 0 for the clock format.
        choose(settings, R.id.row_calculationMethod, 4);
        choose(settings, R.id.row_mazhab, 1);
        choose(settings, R.id.row_type_time, 1);
        choose(settings, R.id.row_time12or24, 0);
        dragToEnd(settings, R.id.row_hijri_time);
        dragToEnd(settings, R.id.fajr_time_row);
        // At the bar maximum, the Hijri adjustment shows 6 and the fajr value shows 60.
        assertEquals("Liga Muslim Dunia Hanafi Musim panas (+1 jam) 12 Jam 6 60 ", texts(settings, R.id.calculationMethod_value,
                R.id.mazhab_value, R.id.type_time_value, R.id.time12or24_value, R.id.hijri_time_value, R.id.fajr_time_value));

        set(UserConfig.class, "singleton", null);
        UserConfig c = PreferenceHandler.getSingleton().getUserConfig();
        // The stored values differ from the display labels; for example, "sayfi" is stored where
        // "Musim panas (+1 jam)" is shown.
        assertEquals("MuslimWorldLeague hanafi sayfi 12 6 60", String.join(" ", c.getCalculationMethod(), c.getMazhab(),
                c.getTypetime(), c.getTime12or24(), c.getHijri(), c.getFajr_time()));

        Sholat sholat = Robolectric.buildActivity(Sholat.class).setup().get();
        // day(0) now uses the reloaded settings, so the screen must follow them.
        assertEquals(day(0), shown(sholat));
        // The changed settings must move at least one time or date on the schedule.
        assertNotEquals(before, shown(sholat));
    }

    @Test
    public void batteryRowShowsTheExemptionAndAsksForIt() {
        exempt(false);
        SettingSholatActivity settings = Robolectric.buildActivity(SettingSholatActivity.class).setup().get();
        // The row shows the optimized label while the app is not exempt.
        assertEquals(settings.getString(R.string.optimized) + " ", texts(settings, R.id.battery_value));
        settings.findViewById(R.id.row_battery).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.getAction());
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());
        // The exemption request is started for a result with request code 70.
        assertEquals(70, asked.requestCode);

        // the user allows it
        exempt(true);
        // RESULT_OK for that request makes the row read the exemption again.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.not_optimized) + " ", texts(settings, R.id.battery_value));
        settings.findViewById(R.id.row_battery).performClick();
        // Once exempt, a tap starts no new request and shows a toast instead.
        assertEquals(settings.getString(R.string.application_already_optimized), ShadowToast.getTextOfLatestToast());
    }

    private int res(String name, String type) {
        // Looks a resource up by name; getIdentifier returns 0 when it does not exist.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    @Test
    public void helpSheetOpensTheHelpAndEachArticle() throws Exception {
        Sholat sholat = Robolectric.buildActivity(Sholat.class).setup().get();
        new DialogBantuan().show(sholat.getSupportFragmentManager(), "bantuan");
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Entries 1 to 5 use the ids menu_artikel1 to 5 and the titles artikel1_title to
        // artikel5_title.
        for (int i = 1; i <= 5; i++) {
            TextView entry = sheet.findViewById(res("menu_artikel" + i, "id"));
            assertEquals(app.getString(res("artikel" + i + "_title", "string")), entry.getText().toString());
            entry.performClick();
            // Entry 1 opens a dialog with bantuan1's HTML as plain text instead of starting an
            // activity.
            if (i == 1) {
                TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                assertEquals(Html.fromHtml(app.getString(R.string.bantuan1)).toString(), help.getText().toString());
                continue;
            }
            Intent started = shadowOf(sholat).getNextStartedActivity();
            assertEquals("pt.alarm.alqurantafsir.artikel.Artikel" + i, started.getComponent().getClassName());
            // Built from the recorded intent, so the article screen receives the extras the sheet
            // put on it.
            Activity article = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            // The trailing space comes from texts.
            assertEquals(app.getString(res("artikel" + i + "_text", "string")) + " ", texts(article, R.id.artikel_text));
        }
    }
}
