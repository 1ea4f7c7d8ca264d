/*
 * Checks MetaData's tables: the ayah counts add up to the Quran's total, and every page start is a
 * valid ayah in Quran order. It also pins the last page, juz and hizb starts to known places.
 */
package pt.alarm.alqurantafsir.newquran.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MetaDataTest {

    @Test
    public void startsRunInQuranOrderOverValidAyahs() {
        int total = 0;
        for (int count : MetaData.SURA_NUM_AYAHS) total += count;
        // The per-sura ayah counts must add up to 6236.
        assertEquals(6236, total);
        assertEquals(114, new MetaData().getSura(114).index);
        int previous = 0;
        for (int page = 1; page <= MetaData.PAGE_COUNT; page++) {
            int[] start = MetaData.getPageStart(page);
            assertTrue("page " + page, start[1] >= 1 && start[1] <= MetaData.getNumAyahs(start[0]));
            // Each start is encoded as sura times 1000 plus ayah, for example 2:255 becomes 2255.
            // Ayah numbers stay under 1000, so comparing these keys follows Quran order. Requiring
            // each key to be strictly larger means no two pages can start at the same place.
            assertTrue("page " + page, start[0] * 1000 + start[1] > previous);
            previous = start[0] * 1000 + start[1];
        }
        // The last page, the thirtieth juz and the last hizb must start at these fixed places.
        assertArrayEquals(new int[]{112, 1}, MetaData.getPageStart(604));
        assertArrayEquals(new int[]{78, 1}, MetaData.getJuzStart(30));
        assertArrayEquals(new int[]{87, 1}, MetaData.getHizbStart(MetaData.HIZB_COUNT));
    }
}
