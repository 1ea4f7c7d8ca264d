package pt.alarm.alqurantafsir.jadwalsholat.util;

import android.content.Context;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.util.Calendar;

/**
 * The Hijri date of a day as text, e.g. "1 Syawal 1445 H", by the tabular (civil) Islamic
 * calendar, moved by UserConfig's hijri day offset.
 */
public class HijriTime {

    private final Calendar calendar;
    private final Context context;

    public HijriTime(Calendar calendar, Context context) {
        this.calendar = calendar;
        this.context = context;
    }

    /** Declares IOException for the callers' catch blocks; reading the month names is all it does. */
    public String getHijriTime() throws IOException {
        int offset;
        try {
            offset = Integer.parseInt(UserConfig.getSingleton().getHijri().trim());
        } catch (RuntimeException e) {
            offset = 0;
        }
        // Julian day number of the Gregorian date, then the civil Hijri date of that day
        int y = calendar.get(Calendar.YEAR), m = calendar.get(Calendar.MONTH) + 1;
        int a = (14 - m) / 12;
        y = y + 4800 - a;
        m = m + 12 * a - 3;
        int jd = calendar.get(Calendar.DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
                + offset;
        int l = jd - 1948440 + 10632;
        int n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        int j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        int month = (24 * l) / 709;
        int day = l - (709 * month) / 24;
        int year = 30 * n + j - 30;
        String[] months = context.getResources().getStringArray(R.array.hijri_months);
        return context.getString(R.string.hijri_date, day, months[month - 1], year);
    }
}
