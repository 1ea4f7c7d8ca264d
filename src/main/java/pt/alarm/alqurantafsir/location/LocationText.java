/*
 * Keeps at most one read-only SQLite database of cities open and turns its sally table into City
 * objects for the location search. load opens a path once and keeps it until another path is
 * loaded; getCitiesArray reads every row, or returns an empty list while no database is open.
 */
package pt.alarm.alqurantafsir.location;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

public class LocationText {
    private SQLiteDatabase mDB;
    private String mPath;

    private void close() {
        if ( mDB != null ) {
            mDB.close();
            mDB = null;
            mPath = null;
        }
    }

    /**
     * Returns true on failure, when the file is missing or cannot be opened, and false when the
     * database is open; loading the same path again does not reopen it.
     */
    public boolean load(String path) {
        if (!new File(path).exists()) return true;
        if (!path.equals(mPath)) {
            try {
                close();
                mDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                mPath = path;
            } catch(SQLiteException e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    public ArrayList<City> getCitiesArray() {
        ArrayList<City> list = new ArrayList<>();
        if ( mDB == null ) return list;
        // Column indexes follow the SELECT order: 0 state, 1 city, 2 latitude, 3 longitude, 4
        // timezone; _id is selected but not read.
        try (Cursor c = mDB.rawQuery("SELECT state,city,latitude,longitude,timezone,_id FROM sally", null)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                City city = new City(c.getString(1));
                city.setState(c.getString(0));
                city.setName(c.getString(1));
                city.setLatitude(c.getString(2));
                city.setLongitude(c.getString(3));
                city.setTimezone(c.getString(4));
                list.add(city);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            // After a query error the rows read so far are returned and the database is closed, so
            // later calls return an empty list until load succeeds again.
            close();
        }
        return list;
    }
}
