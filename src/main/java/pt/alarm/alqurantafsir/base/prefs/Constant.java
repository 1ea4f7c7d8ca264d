package pt.alarm.alqurantafsir.base.prefs;

/**
 * Shared constants and the rewriting of Qur'an text for the Arabic faces. Each rewrite swaps one
 * char for one char, so every offset into the text stays where it was.
 */
public class Constant {
    /** Request code of the location permission request. */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 100;
    /** Back presses counted towards the next interstitial ad. */
    public static int adsCount = 0;
    /** An interstitial ad is shown on every adsDisplay-th back press. */
    public static final int adsDisplay = 3;

    // Uthmani marks as the texts write them: sukun as a small head of khah, alef wasla, and the
    // open (staggered) fathatan, dammatan and kasratan in the older Uthmani encoding
    private static final String UTHMANI = "\u06e1\u0671\u0657\u065e\u0656";

    /**
     * For the IndoPak face: plain sukun, plain alef and plain tanween, as IndoPak script writes
     * them.
     */
    public static String fixArabicIndo(String text) {
        return swap(text, UTHMANI, "\u0652\u0627\u064b\u064c\u064d");
    }

    /**
     * For the Uthmani faces: the open tanween of the older encoding as the Unicode open tanween
     * (U+08F0 to U+08F2) that the faces draw.
     */
    public static String fixArabicUsma(String text) {
        return swap(text, UTHMANI.substring(2), "\u08f0\u08f1\u08f2");
    }

    /** The number in Arabic-Indic digits, for example 12 as "\u0661\u0662". */
    public static String intToArabic(int number) {
        return swap(String.valueOf(number), "0123456789", "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669");
    }

    // Replaces each char of text found in from with the char at the same place in to
    private static String swap(String text, String from, String to) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = from.indexOf(chars[i]);
            if (k >= 0) chars[i] = to.charAt(k);
        }
        return new String(chars);
    }
}
