/*
 * Checks that LocalAudioManager puts the reciter's files in a murottal/alafasy folder and counts a
 * sura as downloaded only once the file for its last ayah exists.
 */
package pt.alarm.alqurantafsir.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioManagerTest {

    @Test
    public void suraCountsAsOnTheDeviceOnceItsLastAyaFileIsThere() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        LocalAudioManager audio = new LocalAudioManager(context);
        String folder = audio.getPathAudio();
        assertTrue(folder, folder.endsWith("/murottal/alafasy/"));
        // A sura with no files at all is not counted.
        assertFalse(audio.checkStatusFiles(2));

        // File names are the sura and ayah as three digits each: 002001 is sura 2, ayah 1.
        File first = new File(folder, "002001.mp3");
        // mkdirs returns false when the folder already exists, so the isDirectory check covers
        // that case.
        assertTrue(first.getParentFile().mkdirs() || first.getParentFile().isDirectory());
        assertTrue(first.createNewFile());
        // Having only the first ayah's file is not enough.
        assertFalse(audio.checkStatusFiles(2));

        assertTrue(new File(folder, "002286.mp3").createNewFile());
        // Adding 002286.mp3, the file for ayah 286, makes sura 2 count, while sura 114, which has
        // no files, still does not.
        assertTrue(audio.checkStatusFiles(2));
        assertFalse(audio.checkStatusFiles(114));
    }
}
