/*
 * Prepares the app before the main screen. It applies night mode first, copies each missing
 * database from the assets, then loads data and settings. It finishes after starting MainActivity,
 * so back never returns here.
 */
package pt.alarm.alqurantafsir.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;

/**
 * The launcher. It applies the saved night mode, puts the databases from the assets into the app's
 * external files folder when they are not there, loads them and the saved settings, then opens
 * the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String[] DATABASES = {"al-quran-indopak.db", "al-quran-utsmani.db",
            "al-quran-kemenag.db", "terjemahan.db", "jalalayn.db", "latin_biasa.db",
            "latin_kemenag.db", "kata.db", "sally_db_alarm.db"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created in the chosen mode rather than
        // recreated.
        AppCompatDelegate.setDefaultNightMode(new PrefManager(this).isNightMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        for (String name : DATABASES) {
            File file = new File(getExternalFilesDir(null), name);
            // An existing file is never overwritten, so only first launches or lost files pay for
            // the copy.
            if (!file.exists()) copyAsset(name, file);
        }
        ((App) getApplication()).loadAllData();
        PreferenceHandler.getSingleton().getUserConfig();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void copyAsset(String name, File file) {
        try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file would pass the exists check on the next launch, so it is deleted to
            // let the copy be retried.
            file.delete();
        }
    }
}
