package pt.alarm.alqurantafsir.newquran.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;

import pt.alarm.alqurantafsir.newquran.activity.SearchActivity;

/**
 * Read-only access to one text database: the Arabic text, a translation or a transliteration.
 * Each holds the table quran(sura, aya, text), numbered from 1.
 */
public class QuranText {
    SQLiteDatabase mDB;
    private String mPath;

    /**
     * Like LocationText.load, true means failure (file missing or open error) and false means the
     * database is open. Loading the same path again keeps the open handle.
     */
    public boolean load(String path) {
        if (!new File(path).exists()) return true;
        if (!path.equals(mPath)) {
            try {
                if (mDB != null) mDB.close();
                mDB = null;
                mPath = null;
                mDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                mPath = path;
            } catch (SQLiteException e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    /**
     * The text of one ayah, or an empty string when nothing is loaded or the ayah is not there.
     */
    public String get(int sura, int aya) {
        if (mDB == null) return "";
        try (Cursor c = mDB.rawQuery("SELECT text FROM quran WHERE sura = ? AND aya = ?",
                new String[]{String.valueOf(sura), String.valueOf(aya)})) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Every ayah whose text holds the query (see search); empty when nothing is loaded.
     */
    public ArrayList<SearchActivity.SearchElement> getSearchList(String query) {
        ArrayList<SearchActivity.SearchElement> list = new ArrayList<>();
        if (mDB == null) return list;
        try (Cursor c = search(query)) {
            while (c.moveToNext()) {
                SearchActivity.SearchElement element = new SearchActivity.SearchElement();
                element.setSura(c.getInt(0));
                element.setAyah(c.getInt(1));
                element.setText(c.getString(2));
                list.add(element);
            }
        }
        return list;
    }

    /**
     * Sura, ayah and text of every ayah whose text holds the query, ignoring the case of Latin
     * letters, in Qur'an order.
     */
    Cursor search(String query) {
        return mDB.rawQuery("SELECT sura, aya, text FROM quran WHERE instr(lower(text), lower(?)) > 0 ORDER BY sura, aya",
                new String[]{query});
    }
}
