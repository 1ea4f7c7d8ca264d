package pt.alarm.alqurantafsir.jadwalsholat.util;

import android.content.Context;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.util.Calendar;

/** The Gregorian date of a day as Indonesian text, e.g. "Rabu, 10 April 2024". */
public class MiladiTime {

    private final Calendar calendar;
    private final Context context;

    public MiladiTime(Calendar calendar, Context context) {
        this.calendar = calendar;
        this.context = context;
    }

    /** Declares IOException for the callers' catch blocks; reading the names is all it does. */
    public String getMiladiTime() throws IOException {
        String[] days = context.getResources().getStringArray(R.array.miladi_days);
        String[] months = context.getResources().getStringArray(R.array.miladi_months);
        return context.getString(R.string.miladi_date, days[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                calendar.get(Calendar.DAY_OF_MONTH), months[calendar.get(Calendar.MONTH)],
                calendar.get(Calendar.YEAR));
    }
}
