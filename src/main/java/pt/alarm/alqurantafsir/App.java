/*
 * Holds process-wide state for the app: Quran text, translation, transliteration, word and
 * location holders, bookmarks, typefaces and a static reference to the running instance. onCreate
 * sets the static fields, loads bookmarks and fonts, tries to start the athan and widget services,
 * sets a VM policy, starts Mobile Ads and creates the app-open manager. The static sura lookups
 * read string arrays through that instance. loadAllData later reads each data holder from a file
 * under the app's external files directory.
 */
package pt.alarm.alqurantafsir;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import cv.alarmadzan.otomatis.R;

import java.io.File;

import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.AppOpenManager;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProviderService;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProviderService;
import pt.alarm.alqurantafsir.location.LocationText;
import pt.alarm.alqurantafsir.newquran.model.Bookmark;
import pt.alarm.alqurantafsir.newquran.model.MetaData;
import pt.alarm.alqurantafsir.newquran.model.QuranText;
import pt.alarm.alqurantafsir.newquran.model.QuranWord;
import pt.alarm.alqurantafsir.newquran.tajweed.FontCache;

public class App extends Application {
    public final Bookmark bookmark = new Bookmark();
    public final MetaData metaData = new MetaData();
    public final QuranText quranText = new QuranText();
    public final QuranText transliterasi = new QuranText();
    public final QuranText translation = new QuranText();
    public final QuranWord quranWord = new QuranWord();
    public final LocationText locationText= new LocationText();
    public Typeface faceLatin;
    public Typeface faceArti;
    public Typeface faceBismillah;
    public Typeface faceIndopak;
    public Typeface faceUthmani;
    public Typeface lpmqArabic;
    /**
     * Both are set in onCreate. Until then the static sura lookups, which go through app, throw
     * NullPointerException.
     */
    public static String PACKAGE_NAME;
    public static App app;


    /**
     * The sura number is 1-based. Sura 1 reads element 0, and 0 or a number above the array length
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getSuraName(int sura) {
        return app.getResources().getStringArray(R.array.sura_name_id)[sura - 1];
    }


    public static String getSuraTranslation(int sura) {
        return app.getResources().getStringArray(R.array.sura_translation_id)[sura - 1];
    }


    /**
     * The verse count comes back as the resource string, not a number, so callers must parse it
     * themselves.
     */
    public static String getSuraCount(int sura) {
        return app.getResources().getStringArray(R.array.total_ayat)[sura - 1];
    }


    public static String getSuraLocation(int sura) {
        return app.getResources().getStringArray(R.array.lokasi)[sura - 1];
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // app is assigned before loadFont, because loadFont passes the static app to FontCache
        // rather than this.
        PACKAGE_NAME = getPackageName();
        app = this;
        bookmark.load(this);
        loadFont();
        // Android 8 and later refuse to start a service while the app is in the background, as
        // when a widget update or a broadcast starts the process; the app then runs without them.
        try {
            startService(new Intent(getApplicationContext(), AthanService.class));
            // A widget service starts only when its provider's isEnabled flag is already true at
            // process start.
            if (LargeWidgetProvider.isEnabled) startService(new Intent(this, LargeWidgetProviderService.class));
            if (SmallWidgetProvider.isEnabled) startService(new Intent(this, SmallWidgetProviderService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The builder enables no detections or penalties, so this replaces any earlier VM policy
        // with an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The callback is empty, so the outcome of ad initialization is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Kept in a field so the manager stays referenced for the life of the process.
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The file name comes from PrefManager on each call, so a changed preference takes effect at
     * the next loadAllData.
     */
    private String getQuranTextPath() {
        return new File(getExternalFilesDir(null), PrefManager.getArabic(app)).toString();
    }

    private String getTranslationPath() {
        return new File(getExternalFilesDir(null), PrefManager.getTerjemah(app)).toString();
    }

    private String getTransliterasiPath() {
        return new File(getExternalFilesDir(null), PrefManager.getLatin(app)).toString();
    }

    /**
     * Unlike the three text files, the word and city databases use fixed file names.
     */
    private String getQuranWordPath() {
        return new File(getExternalFilesDir(null), "kata.db").toString();
    }

    private String getCityPath() {
        return new File(getExternalFilesDir(null), "sally_db_alarm.db").toString();
    }

    AppOpenManager appOpenManager;

    /**
     * Each typeface is looked up by its asset path. The method always returns true, so callers
     * cannot detect a font that failed to load.
     */
    public boolean loadFont() {
        faceLatin = FontCache.get().getFont(app, "fonts/latin.ttf");
        faceArti = FontCache.get().getFont(app, "fonts/arti.ttf");
        faceBismillah = FontCache.get().getFont(app, "fonts/bismillah.ttf");
        faceIndopak = FontCache.get().getFont(app, "fonts/qalammajeed3.ttf");
        faceUthmani = FontCache.get().getFont(app, "fonts/hafs.ttf");
        lpmqArabic = FontCache.get().getFont(app, "fonts/lpmq_isep_misbah.ttf");
        return true;
    }

    public boolean loadAllData() {
        // Every file is loaded, even after one fails; the result is true when any of them failed.
        // loadFont always returns true, so its term is always false, and the quranWord term is
        // true only when its load returns false.
        return !loadFont() | (quranText.load(getQuranTextPath())) | (translation.load(getTranslationPath())) | (transliterasi.load(getTransliterasiPath())) | (locationText.load(getCityPath())) | (!quranWord.load(getQuranWordPath()));
    }
}
