/*
 * Loads the city list shipped in the app's database and checks its size, each city's zone,
 * coordinate bounds and empty country, with Bandung and the last entry checked exactly.
 */
package pt.alarm.alqurantafsir.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import pt.alarm.alqurantafsir.Assets;

@RunWith(RobolectricTestRunner.class)
public class LocationTextTest {

    @Test
    public void shippedCitiesComeWithNamesCoordinatesAndTimeZones() throws Exception {
        LocationText locationText = new LocationText();
        // A new LocationText holds no cities until load runs; for the shipped file the test
        // expects load to return false.
        assertEquals(0, locationText.getCitiesArray().size());
        assertFalse(locationText.load(Assets.copy("sally_db_alarm.db")));
        ArrayList<City> cities = locationText.getCitiesArray();
        assertEquals(12, cities.size());
        for (City city : cities) {
            // Zones must be 07.00, 08.00 or 09.00; latitudes within 11 degrees of the equator,
            // longitudes between 94 and 142.
            assertTrue(city.getTimezone(), city.getTimezone().matches("0[789]\\.00"));
            assertTrue(Math.abs(Double.parseDouble(city.getLatitude())) < 11);
            assertTrue(Math.abs(Double.parseDouble(city.getLongitude()) - 118) < 24);
            // the row id is not a country
            assertEquals("", city.getCountry());
        }
        City bandung = cities.get(1);
        assertEquals("Bandung, Jawa Barat", bandung.toString());
        assertEquals("-6.9175", bandung.getLatitude());
        assertEquals("107.6191", bandung.getLongitude());
        assertEquals("07.00", bandung.getTimezone());
        assertEquals("09.00", cities.get(11).getTimezone());
    }
}
