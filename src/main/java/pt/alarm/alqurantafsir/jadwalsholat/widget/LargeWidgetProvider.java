/*
 * Puts the six prayer names with today's times, plus a Gregorian and a Hijri date line, into one
 * RemoteViews applied to every placed large widget. onUpdate sets isEnabled and redraws, and
 * onEnabled and onDisabled flip the flag when the first widget is placed and the last removed.
 * update is static, so services and other code can redraw with any Context. Times come from the
 * UserConfig singleton, so saved settings must be loaded before update, or the widget shows the
 * defaults.
 */
package pt.alarm.alqurantafsir.jadwalsholat.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.util.Calendar;

import pt.alarm.alqurantafsir.jadwalsholat.util.HijriTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/** The large home-screen widget: today's six prayer times and the date. */
public class LargeWidgetProvider extends AppWidgetProvider {

    /** A large widget is placed (WidgetState sets it when the process starts). */
    public static boolean isEnabled;

    /**
     * Index i of NAMES, TIMES, the prayer_names array and getFinalTime(i) must all refer to the
     * same prayer, so reordering one breaks the pairing.
     */
    private static final int[] NAMES = {R.id.widget_fajr_name, R.id.widget_shorouk_name, R.id.widget_duhr_name,
            R.id.widget_asr_name, R.id.widget_maghrib_name, R.id.widget_ishaa_name};
    private static final int[] TIMES = {R.id.widget_fajr_time, R.id.widget_shorouk_time, R.id.widget_duhr_time,
            R.id.widget_asr_time, R.id.widget_maghrib_time, R.id.widget_ishaa_time};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An update can only arrive for a placed widget, so the flag is set here as well as in
        // onEnabled.
        isEnabled = true;
        update(context);
    }

    @Override
    public void onEnabled(Context context) {
        isEnabled = true;
    }

    @Override
    public void onDisabled(Context context) {
        isEnabled = false;
    }

    /** Puts today's times and date on every placed large widget. */
    public static void update(Context context) {
        Calendar today = Calendar.getInstance();
        // Built from today's date and the current settings each time, so a settings change shows
        // on the next update.
        PrayersTimes times = new PrayersTimes(today, UserConfig.getSingleton());
        String[] names = context.getResources().getStringArray(R.array.prayer_names);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_large);
        // The loop assumes that prayer_names holds at least six entries.
        for (int i = 0; i < 6; i++) {
            views.setTextViewText(NAMES[i], names[i]);
            views.setTextViewText(TIMES[i], times.getFinalTime(i));
        }
        try {
            views.setTextViewText(R.id.widget_date, new MiladiTime(today, context).getMiladiTime()
                    + "\n" + new HijriTime(today, context).getHijriTime());
        } catch (IOException e) {
            // A failed date lookup blanks only the date; the prayer times set above are still
            // shown.
            views.setTextViewText(R.id.widget_date, "");
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A single RemoteViews is pushed to all large widget ids at once, so every instance shows
        // the same content.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, LargeWidgetProvider.class)), views);
    }
}
