/*
 * Holds the prayer-time and location settings in one lazily created instance, with private fields,
 * plain getters and setters, and defaults in the field initializers. Numbers such as coordinates
 * and minute offsets stay strings, so readers must parse them. Each int field ending in Select
 * sits beside a string setting of the same stem, and the setters do not keep the pair in step.
 * PreferenceHandler stores every non-static field under its own name, so a field's name is its
 * storage key and its type decides between putInt and putString.
 */
package pt.alarm.alqurantafsir.jadwalsholat.util;

/**
 * The prayer and location settings that the screens read and set, held in memory as one object.
 * PreferenceHandler saves it and loads it back when the app starts.
 */
public class UserConfig {

    /**
     * Never reset once created, so every caller shares the same object and its changes.
     */
    private static UserConfig singleton;

    // Jakarta until a place is chosen
    private String latitude = "-6.2088";
    /**
     * Goes with the latitude default above; the two are replaced together when a place is chosen.
     */
    private String longitude = "106.8456";
    // "HH.MM", hours and minutes east of UTC, with an optional minus
    private String timezone = "07.00";
    // "none" until a place is chosen
    private String state = "none";
    /**
     * Same "none" default as state.
     */
    private String city = "none";
    /**
     * Same "none" default as state and city.
     */
    private String country = "none";
    /**
     * Default method name; calculationMethodSelect's default of 12 is set alongside it.
     */
    private String calculationMethod = "SihatKemenagIndonesia";
    // index in calculationMethod_array
    private int calculationMethodSelect = 12;
    // "shafi3i" or "hanafi"
    private String mazhab = "shafi3i";
    /**
     * Default 0, set alongside the default mazhab "shafi3i".
     */
    private int mazhabSelect = 0;
    // "standard" or "sayfi" (summer time)
    private String typetime = "standard";
    /**
     * Default 0, set alongside the default typetime "standard".
     */
    private int typetimeSelect = 0;
    // days added to the computed Hijri date
    private String hijri = "0";
    // "12" or "24"
    private String time12or24 = "24";
    /**
     * Default 1, set alongside the default "24" above.
     */
    private int time12or24Select = 1;
    // minutes added to each prayer
    private String fajr_time = "0";
    /**
     * Kept as text like fajr_time, so PreferenceHandler saves it with putString.
     */
    private String shorouk_time = "0";
    /**
     * Same text minute offset as fajr_time.
     */
    private String duhr_time = "0";
    /**
     * Same text minute offset as fajr_time.
     */
    private String asr_time = "0";
    /**
     * Same text minute offset as fajr_time.
     */
    private String maghrib_time = "0";
    /**
     * Same text minute offset as fajr_time.
     */
    private String ishaa_time = "0";
    // alert at each prayer: "athan", "vibration", "notification" or "none"
    private String fajr_athan = "athan";
    /**
     * Unlike the other five alerts, sunrise defaults to a notification rather than an athan.
     */
    private String shorouk_athan = "notification";
    private String duhr_athan = "athan";
    private String asr_athan = "athan";
    private String maghrib_athan = "athan";
    private String ishaa_athan = "athan";

    /**
     * Lazy creation with no locking, so this relies on first use coming from a single thread.
     */
    public static UserConfig getSingleton() {
        if (singleton == null) singleton = new UserConfig();
        return singleton;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Changes only the object in memory; nothing is persisted until
     * PreferenceHandler.addUserConfig is called.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(String calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public int getCalculationMethodSelect() {
        return calculationMethodSelect;
    }

    /**
     * Not checked against calculationMethod, so a caller that changes one must also change the
     * other.
     */
    public void setCalculationMethodSelect(int calculationMethodSelect) {
        this.calculationMethodSelect = calculationMethodSelect;
    }

    public String getMazhab() {
        return mazhab;
    }

    public void setMazhab(String mazhab) {
        this.mazhab = mazhab;
    }

    public int getMazhabSelect() {
        return mazhabSelect;
    }

    public void setMazhabSelect(int mazhabSelect) {
        this.mazhabSelect = mazhabSelect;
    }

    public String getTypetime() {
        return typetime;
    }

    public void setTypetime(String typetime) {
        this.typetime = typetime;
    }

    public int getTypetimeSelect() {
        return typetimeSelect;
    }

    public void setTypetimeSelect(int typetimeSelect) {
        this.typetimeSelect = typetimeSelect;
    }

    public String getHijri() {
        return hijri;
    }

    public void setHijri(String hijri) {
        this.hijri = hijri;
    }

    public String getTime12or24() {
        return time12or24;
    }

    public void setTime12or24(String time12or24) {
        this.time12or24 = time12or24;
    }

    public int getTime12or24Select() {
        return time12or24Select;
    }

    /**
     * Not checked against time12or24, so a caller must set the two together.
     */
    public void setTime12or24Select(int time12or24Select) {
        this.time12or24Select = time12or24Select;
    }

    public String getFajr_time() {
        return fajr_time;
    }

    public void setFajr_time(String fajr_time) {
        this.fajr_time = fajr_time;
    }

    public String getShorouk_time() {
        return shorouk_time;
    }

    public void setShorouk_time(String shorouk_time) {
        this.shorouk_time = shorouk_time;
    }

    public String getDuhr_time() {
        return duhr_time;
    }

    public void setDuhr_time(String duhr_time) {
        this.duhr_time = duhr_time;
    }

    public String getAsr_time() {
        return asr_time;
    }

    public void setAsr_time(String asr_time) {
        this.asr_time = asr_time;
    }

    public String getMaghrib_time() {
        return maghrib_time;
    }

    public void setMaghrib_time(String maghrib_time) {
        this.maghrib_time = maghrib_time;
    }

    public String getIshaa_time() {
        return ishaa_time;
    }

    public void setIshaa_time(String ishaa_time) {
        this.ishaa_time = ishaa_time;
    }

    public String getFajr_athan() {
        return fajr_athan;
    }

    public void setFajr_athan(String fajr_athan) {
        this.fajr_athan = fajr_athan;
    }

    public String getShorouk_athan() {
        return shorouk_athan;
    }

    public void setShorouk_athan(String shorouk_athan) {
        this.shorouk_athan = shorouk_athan;
    }

    public String getDuhr_athan() {
        return duhr_athan;
    }

    public void setDuhr_athan(String duhr_athan) {
        this.duhr_athan = duhr_athan;
    }

    public String getAsr_athan() {
        return asr_athan;
    }

    public void setAsr_athan(String asr_athan) {
        this.asr_athan = asr_athan;
    }

    public String getMaghrib_athan() {
        return maghrib_athan;
    }

    public void setMaghrib_athan(String maghrib_athan) {
        this.maghrib_athan = maghrib_athan;
    }

    public String getIshaa_athan() {
        return ishaa_athan;
    }

    /**
     * The value is stored as given and not checked against the four alert kinds listed above.
     */
    public void setIshaa_athan(String ishaa_athan) {
        this.ishaa_athan = ishaa_athan;
    }
}
