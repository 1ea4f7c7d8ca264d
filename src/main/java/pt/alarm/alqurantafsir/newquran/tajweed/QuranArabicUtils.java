package pt.alarm.alqurantafsir.newquran.tajweed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import cv.alarmadzan.otomatis.R;

import java.util.ArrayList;

import pt.alarm.alqurantafsir.base.prefs.PrefManager;

/**
 * Colours the tajweed rules of the TajweedActivity legend in Arabic text. A letter is taken with
 * the marks written after it; a rule between a nun or mim and the next letter colours both
 * letters and what stands between them, as the legend's examples do.
 */
public class QuranArabicUtils {
    // plain and open fathatan, dammatan, kasratan, in both encodings (see Constant)
    private static final String TANWEEN = "\u064b\u064c\u064d\u0657\u065e\u0656\u08f0\u08f1\u08f2";
    // small meem above or below: the written sign of iqlab
    private static final String IQLAB = "\u06e2\u06ed";
    private static final String SUKUN = "\u0652\u06e1";
    // marks that give a letter a sound of its own, so that it is not sakinah
    private static final String VOICED = "\u064e\u064f\u0650\u0651\u0653\u0670" + TANWEEN + IQLAB;
    private static final String IKHFA = "\u062a\u062b\u062c\u062f\u0630\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0641\u0642\u0643";
    private static final String QALQALAH = "\u0642\u0637\u0628\u062c\u062f";
    private static final char NUN = '\u0646', MIM = '\u0645', BA = '\u0628';

    /**
     * The text with the eight rules coloured (ghunnah, ikhfa', ikhfa' syafawi, qalqalah, idgham
     * bighunnah, idgham bilaghunnah, idgham mitslain, iqlab) while the tajweed setting is on;
     * the plain text while it is off.
     */
    public static CharSequence getTajweed(Context context, String text) {
        if (!PrefManager.getIsTajweed(context)) return text;
        SpannableString tajweed = new SpannableString(text);
        // where each letter (or space, digit, sign) starts; its marks run up to the next start
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            if (Character.getType(text.charAt(i)) != Character.NON_SPACING_MARK) starts.add(i);
        }
        starts.add(text.length());
        int count = starts.size() - 1;
        for (int i = 0; i < count; i++) {
            int start = starts.get(i);
            int end = starts.get(i + 1);
            char letter = text.charAt(start);
            String marks = text.substring(start + 1, end);
            boolean tanween = has(marks, TANWEEN) || has(marks, IQLAB);
            boolean sakinah = !has(marks, VOICED);
            // the next letter: past the silent alef after fathatan, and past spaces
            int j = i + 1;
            if (tanween && j < count && "\u0627\u0649".indexOf(text.charAt(starts.get(j))) >= 0
                    && starts.get(j + 1) == starts.get(j) + 1) j++;
            boolean nextWord = false;
            while (j < count && text.charAt(starts.get(j)) == ' ') {
                j++;
                nextWord = true;
            }
            char next = j < count ? text.charAt(starts.get(j)) : 0;

            int colour = 0;
            if (tanween || letter == NUN && sakinah) {
                if (next == BA || has(marks, IQLAB)) colour = R.color.color_iqlab;
                else if (IKHFA.indexOf(next) >= 0) colour = R.color.color_ikhfa;
                else if (nextWord && "\u064a\u0646\u0645\u0648".indexOf(next) >= 0) colour = R.color.color_idgham;
                else if (nextWord && "\u0644\u0631".indexOf(next) >= 0) colour = R.color.color_idghamwo;
            } else if (letter == MIM && sakinah) {
                if (next == BA) colour = R.color.color_ikhfasya;
                else if (next == MIM) colour = R.color.color_idghammistlain;
            }
            if (colour != 0 && (colour != R.color.color_iqlab || next == BA)) {
                // the rule takes in the next letter, which then starts no rule of its own
                end = starts.get(j + 1);
                i = j;
            } else if (colour == 0) {
                if ((letter == NUN || letter == MIM) && marks.indexOf('\u0651') >= 0) colour = R.color.color_ghunna;
                else if (QALQALAH.indexOf(letter) >= 0 && has(marks, SUKUN)) colour = R.color.color_qalqala;
            }
            if (colour != 0) {
                tajweed.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colour)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return tajweed;
    }

    private static boolean has(String marks, String set) {
        for (int i = 0; i < marks.length(); i++) {
            if (set.indexOf(marks.charAt(i)) >= 0) return true;
        }
        return false;
    }
}
