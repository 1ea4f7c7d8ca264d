/*
 * Checks that QuranText and QuranWord load the copied databases and answer lookups. Each text
 * database must give the first and last ayah, and a missing file or a place out of range gives an
 * empty string. QuranText's search is checked through a helper that collects each hit as
 * "sura:ayah" and asserts that every returned row really holds the query.
 */
package pt.alarm.alqurantafsir.newquran.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.prefs.Constant;

@RunWith(RobolectricTestRunner.class)
public class QuranTextTest {

    @Test
    public void everyTextDatabaseGivesTheFirstAndTheLastAya() throws Exception {
        QuranText uthmani = new QuranText();
        for (String name : new String[]{"al-quran-utsmani.db", "al-quran-indopak.db", "al-quran-kemenag.db",
                "terjemahan.db", "jalalayn.db", "latin_biasa.db", "latin_kemenag.db"}) {
            // The Uthmani instance is created once outside the loop, so it stays loaded for the
            // comparisons after the loop.
            QuranText text = name.contains("utsmani") ? uthmani : new QuranText();
            // load reports false for a file that opens; for a missing path, below, it reports
            // true.
            assertFalse(name, text.load(Assets.copy(name)));
            assertFalse(name, text.get(1, 1).isEmpty());
            assertFalse(name, text.get(114, 6).isEmpty());
        }
        // An ayah beyond the sura's end gives an empty string rather than failing.
        assertEquals("", uthmani.get(114, 7));
        QuranText indopak = new QuranText();
        indopak.load(Assets.copy("al-quran-indopak.db"));
        // the same ayah in IndoPak orthography, char for char
        assertEquals(Constant.fixArabicIndo(uthmani.get(114, 6)), indopak.get(114, 6));

        QuranText translation = new QuranText();
        translation.load(Assets.copy("terjemahan.db"));
        assertEquals("Dengan nama Allah Yang Maha Pengasih, Maha Penyayang.", translation.get(1, 1));
        QuranText latin = new QuranText();
        latin.load(Assets.copy("latin_biasa.db"));
        assertEquals("Minal jinnati wan naas", latin.get(114, 6));

        assertTrue(new QuranText().load("/no/such/file.db"));
        // A QuranText that was never loaded also answers with an empty string.
        assertEquals("", new QuranText().get(1, 1));

        QuranWord words = new QuranWord();
        // QuranWord's load reports true on success, which is the opposite of QuranText's.
        assertTrue(words.load(Assets.copy("kata.db")));
        // Each word is an array whose index 0 holds the Arabic word and index 1 its meaning.
        List<String[]> basmala = words.getWords(1, 1);
        assertEquals(4, basmala.size());
        assertEquals("\u0628\u0650\u0633\u06e1\u0645\u0650", basmala.get(0)[0]);
        assertEquals("Allah", basmala.get(1)[1]);
    }

    @Test
    public void searchFindsEveryAyaHoldingTheWordAndNothingElse() throws Exception {
        QuranText translation = new QuranText();
        translation.load(Assets.copy("terjemahan.db"));
        List<String> expected = Arrays.asList("114:1", "114:2", "114:3", "114:5", "114:6");
        assertEquals(expected, hits(translation, "manusia"));
        // The search ignores case, so the upper-case query must return the same ayat.
        assertEquals(expected, hits(translation, "MANUSIA"));
        assertEquals(Arrays.asList("1:2", "113:1", "114:1"), hits(translation, "Tuhan"));
        // A lone % must match nothing, so it is not taken as a pattern that matches every ayah.
        assertEquals(Arrays.asList(), hits(translation, "%"));
    }

    private static List<String> hits(QuranText text, String query) {
        List<String> hits = new ArrayList<>();
        // Cursor columns are 0 for the sura, 1 for the ayah and 2 for the text. Try-with-resources
        // closes the cursor even when an assertion fails.
        try (Cursor c = text.search(query)) {
            while (c.moveToNext()) {
                assertTrue(c.getString(2).toLowerCase().contains(query.toLowerCase()));
                hits.add(c.getInt(0) + ":" + c.getInt(1));
            }
        }
        return hits;
    }
}
