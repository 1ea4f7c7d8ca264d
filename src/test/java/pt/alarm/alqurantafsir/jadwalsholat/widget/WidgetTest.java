/*
 * Places one large and one small home screen widget, lets the widget state provider restore their
 * enabled flags as on a fresh process, then has both widget services draw their views. The shown
 * names and times are checked against a PrayersTimes computed for today. The services run while
 * the config asks for the 12-hour form, and the config is set back to 24 before checking, so
 * 12-hour text in the views can only come from that run.
 */
package pt.alarm.alqurantafsir.jadwalsholat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cv.alarmadzan.otomatis.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Reads the text of one view inside a widget's inflated layout.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @After
    public void noWidgetPlaced() {
        // the flags are static: the apps of the next tests have no widget
        LargeWidgetProvider.isEnabled = false;
        SmallWidgetProvider.isEnabled = false;
    }

    @Test
    public void placedWidgetsShowTodaysTimes() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        UserConfig config = UserConfig.getSingleton();
        config.setTime12or24("24");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Each call places an instance of the provider with its layout and returns the widget id
        // used to fetch its view later.
        int large = widgets.createWidget(LargeWidgetProvider.class, R.layout.widget_large);
        int small = widgets.createWidget(SmallWidgetProvider.class, R.layout.widget_small);

        // as at the next process start, before any widget callback
        LargeWidgetProvider.isEnabled = false;
        SmallWidgetProvider.isEnabled = false;
        // Creating the provider must turn both flags on again from the widgets already placed.
        Robolectric.setupContentProvider(WidgetState.class);
        assertTrue(LargeWidgetProvider.isEnabled && SmallWidgetProvider.isEnabled);

        // the services push the new form
        config.setTime12or24("12");
        Robolectric.buildService(LargeWidgetProviderService.class).create().startCommand(0, 1);
        Robolectric.buildService(SmallWidgetProviderService.class).create().startCommand(0, 1);
        config.setTime12or24("24");

        Calendar today = Calendar.getInstance();
        // Expected values come from a separate computation set to the 12-hour form the services
        // saw.
        PrayersTimes times = new PrayersTimes(today, config);
        times.setTime12or24(12);
        View view = widgets.getViewFor(large);
        assertEquals("Subuh", text(view, R.id.widget_fajr_name));
        assertEquals(times.getFajrFinalTime(), text(view, R.id.widget_fajr_time));
        assertEquals(times.getAsrFinalTime(), text(view, R.id.widget_asr_time));
        assertEquals(times.getIshaaFinalTime(), text(view, R.id.widget_ishaa_time));
        // Compared by prefix, as the widget may add text after the Gregorian date.
        assertTrue(text(view, R.id.widget_date).startsWith(new MiladiTime(today, context).getMiladiTime()));

        view = widgets.getViewFor(small);
        // The next prayer's code less 1020 indexes the prayer names, so 1020 picks the first name;
        // the field is static and read after the services ran.
        int next = AthanService.nextPrayerCode - 1020;
        assertEquals(context.getResources().getStringArray(R.array.prayer_names)[next], text(view, R.id.widget_next_name));
        // When the next fajr belongs to tomorrow, today's fajr time would not match, so the time
        // is checked only otherwise.
        if (!AthanService.isFajrForNextDay) assertEquals(times.getFinalTime(next), text(view, R.id.widget_next_time));
        assertTrue(text(view, R.id.widget_next_time).endsWith("M"));
    }
}
