package pt.alarm.alqurantafsir.location;

/**
 * One row of the city database. Coordinates and time zone stay text, as the database holds them.
 */
public class City {
    private String name;
    private String state;
    private String latitude;
    private String longitude;
    private String timezone;

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLatitude() {
        return latitude;
    }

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

    /** Empty: the city table has no country column. */
    public String getCountry() {
        return "";
    }

    /** What the location list shows and matches typed text against, e.g. "Bandung, Jawa Barat". */
    @Override
    public String toString() {
        return name + ", " + state;
    }
}
