package pt.alarm.alqurantafsir.layout;

/**
 * Gives the label text that SunriseSunsetView shows at each end of its arc.
 */
public interface SunriseSunsetLabelFormatter {
    String formatSunriseLabel(Time sunrise);

    String formatSunsetLabel(Time sunset);
}
