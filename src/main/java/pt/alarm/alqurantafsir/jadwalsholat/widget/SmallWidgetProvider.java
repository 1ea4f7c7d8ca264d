/*
 * Shows the name and time of the coming prayer on every placed small widget. update first calls
 * AthanService.refreshTime and then reads AthanService.nextPrayerCode and isFajrForNextDay, so the
 * refresh must come first or stale values are shown. The isEnabled flag follows the same onUpdate,
 * onEnabled and onDisabled rules as the large widget.
 */
package pt.alarm.alqurantafsir.jadwalsholat.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import cv.alarmadzan.otomatis.R;

import java.util.Calendar;

import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

/** The small home-screen widget: the coming prayer and its time. */
public class SmallWidgetProvider extends AppWidgetProvider {

    /** A small widget is placed (WidgetState sets it when the process starts). */
    public static boolean isEnabled;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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

    /** Puts the coming prayer on every placed small widget. */
    public static void update(Context context) {
        AthanService.refreshTime();
        // Turns the code into a 0-based prayer index; a code of 1022 gives 2, which selects the
        // third name and getFinalTime(2). The result must lie within prayer_names and the range
        // that getFinalTime accepts.
        int next = AthanService.nextPrayerCode - 1020;
        Calendar day = Calendar.getInstance();
        // When the coming prayer is tomorrow's fajr, its time is computed for tomorrow's date
        // rather than today's.
        if (AthanService.isFajrForNextDay) day.add(Calendar.DATE, 1);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        // This reads the name and time for the same index next, so the two lines always describe
        // the same prayer.
        views.setTextViewText(R.id.widget_next_name, context.getResources().getStringArray(R.array.prayer_names)[next]);
        views.setTextViewText(R.id.widget_next_time, new PrayersTimes(day, UserConfig.getSingleton()).getFinalTime(next));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, SmallWidgetProvider.class)), views);
    }
}
