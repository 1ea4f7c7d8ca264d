package pt.alarm.alqurantafsir.layout;

/**
 * An hour and minute of the day, as SunriseSunsetView takes them.
 */
public class Time {
    public final int hour;
    public final int minute;

    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    int toMinutes() {
        return hour * 60 + minute;
    }
}
