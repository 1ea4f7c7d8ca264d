package pt.alarm.alqurantafsir.newquran.tajweed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, each created once and then shared.
 */
public class FontCache {
    private static final FontCache INSTANCE = new FontCache();
    private final HashMap<String, Typeface> fonts = new HashMap<>();

    public static FontCache get() {
        return INSTANCE;
    }

    /** The typeface of the font file at assetPath, for example "fonts/hafs.ttf". */
    public synchronized Typeface getFont(Context context, String assetPath) {
        Typeface face = fonts.get(assetPath);
        if (face == null) {
            face = Typeface.createFromAsset(context.getAssets(), assetPath);
            fonts.put(assetPath, face);
        }
        return face;
    }
}
