/*
 * Checks that Bookmark keeps its entries through the context. Entries added on one instance are
 * seen by a new instance after load, and an entry added twice is kept once. An entry removed
 * through one instance is also gone from another once that instance loads again.
 */
package pt.alarm.alqurantafsir.newquran.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Test
    public void bookmarksAreThereAfterANewLoad() {
        Context context = ApplicationProvider.getApplicationContext();
        Bookmark bookmark = new Bookmark();
        bookmark.load(context);
        bookmark.add(2, 255);
        bookmark.add(1, 1);
        // Adding 2:255 a second time leaves the count at two.
        bookmark.add(2, 255);

        Bookmark reloaded = new Bookmark();
        reloaded.load(context);
        assertEquals(2, reloaded.getList().size());
        // Entries keep their insertion order, so the first one added is listed first as a
        // sura-and-ayah pair.
        assertArrayEquals(new int[]{2, 255}, reloaded.getList().get(0));
        assertTrue(reloaded.contains(1, 1));
        assertFalse(reloaded.contains(1, 2));

        reloaded.remove(2, 255);
        // The older instance must load again before it sees the removal made through the other
        // instance.
        bookmark.load(context);
        assertEquals(1, bookmark.getList().size());
        assertFalse(bookmark.contains(2, 255));
    }
}
