/*
 * Builds the folder path for the selected reciter's audio and checks whether a surah's audio is
 * present there. The folder lies under external storage when it is mounted, and otherwise under
 * the app's internal files directory. The reciter name is read from PrefManager on each call, so a
 * changed preference takes effect on the next lookup.
 */
package pt.alarm.alqurantafsir.player;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import pt.alarm.alqurantafsir.base.prefs.PrefManager;

public class LocalAudioManager {

    private final Context mcontext;
    private final PrefManager mPreferences;


    public LocalAudioManager(Context baseContext) {
        this.mcontext =  baseContext;
        mPreferences = new PrefManager(baseContext);
    }

    public String getPathAudio() {
        if (isExternalStorageWritable()) {
            // Both branches end with a slash so that a file name can be appended directly.
            return Environment.getExternalStorageDirectory() + "/data/" + mcontext.getPackageName() + "/murottal/" + mPreferences.getMurattalName(mcontext) + "/";
        } else {
            return mcontext.getFilesDir() + "/data/" + mcontext.getPackageName() + "/murottal/" + mPreferences.getMurattalName(mcontext) + "/";
        }
    }

    /**
     * Checks whether the audio file of the last aya of the surah exists in the audio directory
     */
    public Boolean checkStatusFiles(int surahID) {

        ParamService paramService = new ParamService();
        // File names are the surah and aya numbers as three zero-padded digits each, so surah 2
        // with 286 ayas gives 002286.mp3. Only this last file is tested, so a gap earlier in the
        // surah is not detected.
        String fPath = String.format("%03d%03d.mp3", surahID, paramService.getAyaCount(surahID));
        File file = new File(getPathAudio() + fPath);
        return file.exists();
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


}
