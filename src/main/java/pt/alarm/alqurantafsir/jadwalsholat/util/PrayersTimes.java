package pt.alarm.alqurantafsir.jadwalsholat.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * One day's six times (fajr, shorouk, duhr, asr, maghrib, ishaa) for the place, method, mazhab,
 * summer time and offsets of a UserConfig. The sun's declination and equation of time give noon;
 * the hour angle at each twilight angle gives the times around it (the common astronomical method).
 */
public class PrayersTimes {

    // the six times in minutes from that day's midnight, offsets included (may pass 0 or 1440)
    private final int[] minutes = new int[6];
    private int time12or24;

    private final double lat;
    private final double lng;
    private final double jDate;

    public PrayersTimes(Calendar calendar, UserConfig config) {
        lat = Double.parseDouble(config.getLatitude());
        lng = Double.parseDouble(config.getLongitude());
        jDate = julian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)) - lng / (15 * 24);
        time12or24 = "12".equals(config.getTime12or24()) ? 12 : 24;

        // {fajr angle, isha angle, isha minutes after maghrib (0 = by angle), maghrib angle (0 = sunset)}
        double[] m = method(config.getCalculationMethod());
        double asrFactor = "hanafi".equalsIgnoreCase(config.getMazhab()) ? 2 : 1;

        // times as fractions of the day, refined twice from rough guesses
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++) {
            double[] p = new double[7];
            for (int k = 0; k < 7; k++) p[k] = t[k] / 24;
            t[0] = sunAngleTime(m[0], p[0], true);
            t[1] = sunAngleTime(0.833, p[1], true);
            t[2] = midDay(p[2]);
            t[3] = sunAngleTime(asrAngle(asrFactor, p[3]), p[3], false);
            t[4] = sunAngleTime(0.833, p[4], false);
            t[5] = m[3] > 0 ? sunAngleTime(m[3], p[5], false) : t[4];
            t[6] = sunAngleTime(m[1], p[6], false);
        }
        // far from the equator a twilight angle may never be reached: keep fajr and isha
        // within half the night from sunrise and sunset
        double night = 24 - (t[4] - t[1]);
        if (Double.isNaN(t[0]) || t[1] - t[0] > night / 2) t[0] = t[1] - night / 2;
        if (Double.isNaN(t[6]) || t[6] - t[4] > night / 2) t[6] = t[4] + night / 2;
        if (m[2] > 0) t[6] = t[5] + m[2] / 60;

        double zone = zone(config.getTimezone()) - lng / 15
                + ("sayfi".equalsIgnoreCase(config.getTypetime()) ? 1 : 0);
        String[] offsets = {config.getFajr_time(), config.getShorouk_time(), config.getDuhr_time(),
                config.getAsr_time(), config.getMaghrib_time(), config.getIshaa_time()};
        int[] index = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < 6; i++) {
            minutes[i] = (int) Math.round((t[index[i]] + zone) * 60) + number(offsets[i]);
        }
    }

    private static double[] method(String name) {
        switch (name == null ? "" : name) {
            case "UmmAlQuraUniv": return new double[]{18.5, 0, 90, 0};
            case "EgytionGeneralAuthorityofSurvey": return new double[]{19.5, 17.5, 0, 0};
            case "UnivOfIslamicScincesKarachi": return new double[]{18, 18, 0, 0};
            case "IslamicSocietyOfNorthAmerica": return new double[]{15, 15, 0, 0};
            case "FederationofIslamicOrganizationsinFrance": return new double[]{12, 12, 0, 0};
            case "TheMinistryofAwqafandIslamicAffairsinKuwait": return new double[]{18, 17.5, 0, 0};
            case "InstituteOfGeophysicsUniversityOfTehran": return new double[]{17.7, 14, 0, 4.5};
            case "ShiaIthnaAshariLevaInstituteQum": return new double[]{16, 14, 0, 4};
            case "GulfRegion": return new double[]{19.5, 0, 90, 0};
            case "Qatar": return new double[]{18, 0, 90, 0};
            case "MajlisUgamaIslamSingapuraSingapore":
            case "SihatKemenagIndonesia": return new double[]{20, 18, 0, 0};
            case "SpiritualAdministrationOfMuslimsOfRussia": return new double[]{16, 15, 0, 0};
            default: return new double[]{18, 17, 0, 0}; // MuslimWorldLeague, Turkey
        }
    }

    /** "HH.MM" with an optional minus to hours, e.g. "-03.30" = -3.5. */
    private static double zone(String text) {
        String s = text.trim();
        double sign = s.startsWith("-") ? -1 : 1;
        if (s.startsWith("-") || s.startsWith("+")) s = s.substring(1);
        int dot = s.indexOf('.');
        if (dot < 0) return sign * Integer.parseInt(s);
        return sign * (Integer.parseInt(s.substring(0, dot)) + Integer.parseInt(s.substring(dot + 1)) / 60.0);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} at Julian day jd. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = fix(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{decl, q / 15 - ra};
    }

    /** Noon in hours (UTC less the longitude). */
    private double midDay(double part) {
        return fix(12 - sunPosition(jDate + part)[1], 24);
    }

    /** When the sun is angle degrees below the horizon, before noon if ccw. */
    private double sunAngleTime(double angle, double part, boolean ccw) {
        double decl = sunPosition(jDate + part)[0];
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return midDay(part) + (ccw ? -t : t);
    }

    /** The (negative) sun angle at which a shadow is factor times its object plus the noon shadow. */
    private double asrAngle(double factor, double part) {
        double decl = sunPosition(jDate + part)[0];
        return -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
    }

    private static double fix(double a, double b) {
        a = a - b * Math.floor(a / b);
        return a < 0 ? a + b : a;
    }

    private static double sin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double cos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    /** 12 or 24: the form of the texts below. */
    public void setTime12or24(int time12or24) {
        this.time12or24 = time12or24;
    }

    /** The time of prayer i (0 fajr .. 5 ishaa) in minutes from that day's midnight. */
    public int getMinutes(int i) {
        return minutes[i];
    }

    /** Prayer i (0 fajr .. 5 ishaa) as "HH:mm", or "h:mm AM" in the 12-hour form. */
    public String getFinalTime(int i) {
        int m = (minutes[i] % 1440 + 1440) % 1440;
        if (time12or24 != 12) return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
        int h = m / 60 % 12;
        return String.format(Locale.US, "%d:%02d %s", h == 0 ? 12 : h, m % 60, m < 720 ? "AM" : "PM");
    }

    public String getFajrFinalTime() {
        return getFinalTime(0);
    }

    public String getShorou9FinalTime() {
        return getFinalTime(1);
    }

    public String getDuhrFinalTime() {
        return getFinalTime(2);
    }

    public String getAsrFinalTime() {
        return getFinalTime(3);
    }

    public String getMaghribFinalTime() {
        return getFinalTime(4);
    }

    public String getIshaaFinalTime() {
        return getFinalTime(5);
    }
}
