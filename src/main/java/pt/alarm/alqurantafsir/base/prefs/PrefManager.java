/*
 * Stores and reads user settings in SharedPreferences, mostly through static or Context-taking
 * methods that each reload the default preference file before use. The pref and editor fields are
 * static, so every instance and static method shares them. Whichever method ran last decides which
 * file isNightMode reads and setDarkMode writes: the constructor sets quran_indonesia, most
 * methods set the default file, and getIntPref sets intType. Several public static Boolean flags
 * hold in-memory display options that this class never persists. One unrelated helper animates a
 * view with a spin followed by a bounce.
 */
package pt.alarm.alqurantafsir.base.prefs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.preference.PreferenceManager;

public class PrefManager
{
    /**
     * Shared across all instances; reassigned by nearly every method, so their current file
     * depends on call order rather than on the instance used.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    /**
     * Only getAlarmHours and getAlarmMints use this; the other instance getters take their own
     * Context argument.
     */
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * The file name is used only by the constructor, so only isNightMode and setDarkMode can reach
     * it, and only until another method repoints pref.
     */
    private static final String PREF_NAME = "quran_indonesia";
    private static final String PREF_TEXTSIZE_ARAB = "fontSizePrefArab";
    private static final String PREF_TEXTSIZE_ARTI = "fontSizePrefArti";
    private static final String PREF_TEXTSIZE_LATIN = "fontSizePrefLatin";
    private static final String LAST_READ_SURAH = "lastReadSurah";
    private static final String LAST_READ_AYAH = "lastReadAyah";
    private static final String LAST_READ_PAGING = "lastReadPaging";
    private static final String DEFAULT_TEKSARABIC = "default_teksarabic";
    private static final String DEFAULT_TEKSTERJEMAH = "default_teksterjemah";
    private static final String AYAH_NOTIFICATION = "ayah_notification_new";
    private static final String AYAH_TIME_HOUR = "notification_hour";
    private static final String AYAH_TIME_MINT = "notification_mint";
    private static final String KEY_QORI_NAME = "key_qori_name";
    private static final String KEY_MURATTAL_NAME = "key_murattal_name";
    private static final String KEY_MURATTAL_POS = "key_murattal_pos";
    private static final String IS_NIGHT_MODE = "IsNightMode";

    /**
     * The bounds are stored as strings, matching the string type used to save and read the text
     * sizes.
     */
    public static final String TEXTSIZE_MIN_ARTI = "14";
    public static final String TEXTSIZE_MAX_ARTI = "30";
    public static final String TEXTSIZE_MIN_LATIN = "14";
    public static final String TEXTSIZE_MAX_LATIN = "30";
    public static final String TEXTSIZE_MIN_ARAB = "18";
    public static final String TEXTSIZE_MAX_ARAB = "36";
    /**
     * Plain static fields: they live only in memory, reset to these values when the process
     * restarts, and are shared app-wide.
     */
    public static Boolean isKeepScreenOn = true;
    private static final String defaultArabic = "27";
    private static final String defaultLatin = "14";
    private static final String defaultArti = "14";
    public static Boolean isKata = false;
    public static Boolean isTranslation = false;
    private static final String defaulttajwid = "true";
    public static Boolean isTransliteration = false;
    public static Boolean isRTL = true;
    /**
     * Default asset names, returned by getArabic, getTerjemah and getLatin when nothing has been
     * saved.
     */
    private static final String defaultTeksArabic = "al-quran-indopak.db";
    private static final String defaultTeksTerjemah = "terjemahan.db";
    private static final String defaultTeksLatin = "latin_biasa.db";
    public static Boolean isNomor = true;
    private static final String defaultQori = "Mishary Rashid Al-Afasy";
    private static final String defaultMurattal = "alafasy";
    private static final int defaultMurattalpos = 0;

    private static final String DEFAULT_LATIN = "default_tekslatin";

    /**
     * The interpolators are stateless, so one instance of each is reused by every animation; a
     * tension of 4 makes the scale overshoot past 1 before settling.
     */
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    public PrefManager(Context context)
    {
        this._context = context;
        // Sets the static pref and editor for the whole class, not just this instance, replacing
        // whatever a previous call left there.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // setter getter arabic font size
    public static void saveTextSizeArab(Context ctx, String sizeArab)
    {
        // apply writes asynchronously; a getter called right after still sees the new value,
        // because SharedPreferences updates its in-memory copy at once.
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(PREF_TEXTSIZE_ARAB, sizeArab);
        editor.apply();
    }
    public static String getSavedTextSizeArab(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns "27" when nothing is saved; callers receive a string and must parse it
        // themselves.
        return pref.getString(PREF_TEXTSIZE_ARAB, defaultArabic);
    }

    // setter getter arti font size
    public static void saveTextSizeArti(Context ctx, String sizeArti)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(PREF_TEXTSIZE_ARTI, sizeArti);
        editor.apply();
    }
    public static String getSavedTextSizeArti(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(PREF_TEXTSIZE_ARTI, defaultArti);
    }

    // setter getter latin font size
    public static void saveTextSizeLatin(Context ctx, String sizeLatin)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(PREF_TEXTSIZE_LATIN, sizeLatin);
        editor.apply();
    }
    public static String getSavedTextSizeLatin(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(PREF_TEXTSIZE_LATIN, defaultLatin);
    }

    /**
     * These instance methods ignore _context and read the default preference file from the Context
     * they are given, returning the Mishary Rashid Al-Afasy name when unset.
     */
    public String getQoriName(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(KEY_QORI_NAME, defaultQori);
    }

    public void setQoriName(Context ctx, String key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(KEY_QORI_NAME, key);
        editor.apply();
    }

    public String getMurattalName(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(KEY_MURATTAL_NAME, defaultMurattal);
    }

    public void setMurattalName(Context ctx, String key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(KEY_MURATTAL_NAME, key);
        editor.apply();
    }

    public int getMurattalPos(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to 0 when no position has been saved.
        return pref.getInt(KEY_MURATTAL_POS, defaultMurattalpos);
    }

    public void setMurattalPos(Context ctx, int key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(KEY_MURATTAL_POS, key);
        editor.apply();
    }

    public static void saveArabic(Context ctx, String str)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(DEFAULT_TEKSARABIC, str);
        editor.apply();
    }

    public static String getArabic(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(DEFAULT_TEKSARABIC, defaultTeksArabic);
    }

    public static void saveTerjemah(Context ctx, String str)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(DEFAULT_TEKSTERJEMAH, str);
        editor.apply();
    }

    public static String getTerjemah(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(DEFAULT_TEKSTERJEMAH, defaultTeksTerjemah);
    }

    public static void saveLatin(Context ctx, String str)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(DEFAULT_LATIN, str);
        editor.apply();
    }

    public static String getLatin(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(DEFAULT_LATIN, defaultTeksLatin);
    }

    public int getLastReadSurah(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Surah, ayah and page all default to 1 when nothing has been saved.
        return pref.getInt(LAST_READ_SURAH, 1);
    }

    public void setLastReadSurah(Context ctx, int key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(LAST_READ_SURAH, key);
        editor.apply();
    }

    public int getLastReadAyah(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getInt(LAST_READ_AYAH, 1);
    }

    public void setLastReadAyah(Context ctx, int key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(LAST_READ_AYAH, key);
        editor.apply();
    }

    public int getLastReadPaging(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getInt(LAST_READ_PAGING, 1);
    }

    public void setLastReadPaging(Context ctx, int key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(LAST_READ_PAGING, key);
        editor.apply();
    }

    public static void setIsTajweed(Context ctx, Boolean key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        // The value is stored under the literal key "true", and getIsTajweed reads the same key;
        // changing one without the other loses the saved setting.
        editor.putBoolean("true", key);
        editor.apply();
    }

    public static Boolean getIsTajweed(Context ctx)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The default is parsed from defaulttajwid, so an unset key reads as true.
        return pref.getBoolean("true", Boolean.parseBoolean(defaulttajwid));
    }

    public void setString(Context ctx, String key, String value)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns the empty string when the key is absent; when it is present, the stored string is
     * returned, so the "TRUE" default only applies if the stored value is null.
     */
    public String getString(Context ctx, String key)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (pref.contains(key))
        {
            return pref.getString(key, "TRUE");
        }
        else
            return "";
    }

    public int getAlarmHours() {
        // Reads from the Context given to the constructor; it returns 6 when unset, and together
        // with getAlarmMints gives 6:00.
        pref = PreferenceManager.getDefaultSharedPreferences(_context);
        return (pref.getInt(AYAH_TIME_HOUR, 6));
    }

    public void setAlarmHours(Context ctx, int h) {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(AYAH_TIME_HOUR, h);
        editor.apply();
    }

    public int getAlarmMints() {
        pref = PreferenceManager.getDefaultSharedPreferences(_context);
        // The default time is 6:00.
        return (pref.getInt(AYAH_TIME_MINT, 0));
    }

    public void setAlarmMints(Context ctx, int m) {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = pref.edit();
        editor.putInt(AYAH_TIME_MINT, m);
        editor.apply();
    }

    // view animation methods
    public void animateHeartButton(View view)
    {
        // Runs a 300 ms spin from 0 to 360 degrees with acceleration; once it ends, scaleX and
        // scaleY grow together from 0.2 to 1 over another 300 ms with overshoot, about 600 ms in
        // all.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }
        });

        // play().with() starts both scale animators together, and after() holds them until the
        // rotation has finished.
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();
    }

    public void setDarkMode(boolean isDark) {
        // Writes through the static editor, which belongs to whichever file was loaded last.
        // commit saves synchronously, so the flag is stored before the settings screen restarts
        // the app.
        editor.putBoolean(IS_NIGHT_MODE, isDark);
        editor.commit();
    }

    // Fungsi buat mengambil status night mode (true or false)
    public boolean isNightMode() {
        // Defaults to true when unset, so dark mode is on until the user changes it; it reads
        // through the shared static pref.
        return pref.getBoolean(IS_NIGHT_MODE, true);
    }

    public static int getIntPref(Context ctx,String key,int defaultvalue)
    {
        // This reads a third file named "intType". Values there are separate from both other
        // preference files.
        pref =ctx.getSharedPreferences("intType", Context.MODE_PRIVATE);
        return pref.getInt(key,defaultvalue);
    }

}
