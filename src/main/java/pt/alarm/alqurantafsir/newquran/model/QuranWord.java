package pt.alarm.alqurantafsir.newquran.model;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * The word-by-word database kata.db: table kata(sura, aya, word, arabic, meaning), the words of
 * each ayah numbered from 1 in reading order.
 */
public class QuranWord {
    // opens and holds the database the same way the text databases are held
    private final QuranText db = new QuranText();

    /**
     * Unlike QuranText.load, true means the database is open.
     */
    public boolean load(String path) {
        return !db.load(path);
    }

    /**
     * The words of one ayah in order, each as {arabic, meaning}; empty when nothing is loaded.
     */
    public ArrayList<String[]> getWords(int sura, int aya) {
        ArrayList<String[]> words = new ArrayList<>();
        if (db.mDB == null) return words;
        try (Cursor c = db.mDB.rawQuery("SELECT arabic, meaning FROM kata WHERE sura = ? AND aya = ? ORDER BY word",
                new String[]{String.valueOf(sura), String.valueOf(aya)})) {
            while (c.moveToNext()) {
                words.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return words;
    }
}
