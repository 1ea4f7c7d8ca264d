/*
 * Checks that QuranArabicUtils.getTajweed colours tajweed rules on Arabic text. Ayat from the
 * Uthmani database must get exactly the expected coloured runs, in text order, and nothing once
 * the preference is off. Legend examples, passed through both fix functions, must get one span of
 * the right colour over a fixed range. The colour helper resolves resource ids, and coloured turns
 * every span into "text=colour" so that whole runs can be compared as lists.
 */
package pt.alarm.alqurantafsir.newquran.tajweed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import cv.alarmadzan.otomatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.newquran.model.QuranText;

@RunWith(RobolectricTestRunner.class)
public class QuranArabicUtilsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void ayahsGetTheirRuleColoursOnlyWhileTajweedIsOn() throws Exception {
        QuranText quran = new QuranText();
        quran.load(Assets.copy("al-quran-utsmani.db"));
        // as the last-read card builds it
        String ayah = Constant.fixArabicUsma(quran.get(112, 4)) + " \uFD3F" + Constant.intToArabic(4) + "\uFD3E";
        // This pins the ayah-number marker built from intToArabic(4) to the same ending the viewer
        // test expects.
        assertTrue(ayah.endsWith("\uFD3F\u0664\uFD3E"));
        // yakun lahu: nun then lam, idgham without ghunnah; ahad with the small meem of iqlab
        assertEquals(Arrays.asList("\u0646 \u0644\u0651\u064e=" + colour(R.color.color_idghamwo),
                "\u062f\u064f\u06e2=" + colour(R.color.color_iqlab)), coloured(QuranArabicUtils.getTajweed(context, ayah)));
        // lam yalid wa lam yulad: two dal with sukun, qalqalah
        String qalqalah = "\u062f\u06e1=" + colour(R.color.color_qalqala);
        // Here the raw ayah is passed with no fix and no number marker, and it must still yield
        // the two qualqalah runs.
        assertEquals(Arrays.asList(qalqalah, qalqalah), coloured(QuranArabicUtils.getTajweed(context, quran.get(112, 3))));

        PrefManager.setIsTajweed(context, false);
        // With the preference off, the same text comes back unchanged and carries no colours.
        CharSequence plain = QuranArabicUtils.getTajweed(context, ayah);
        assertEquals(ayah, plain.toString());
        assertEquals(Arrays.asList(), coloured(plain));
    }

    @Test
    public void legendExamplesGetEachRuleColourOnTheLegendRange() {
        // the opening words of TajweedActivity's examples, with the range and colour its legend gives each
        Object[][] examples = {
            {"أَلۡقِيَا فِي جَهَنَّمَ", 18, 21, R.color.color_ghunna},
            {"وَمَا يَنطِقُ", 8, 11, R.color.color_ikhfa},
            {"فَمَا ظَنُّكُم بِرَبِّ", 13, 17, R.color.color_ikhfasya},
            {"قَالُوٓاْ إِنَّا كُنَّا قَبۡلُ", 26, 28, R.color.color_qalqala},
            {"وَأَعۡطَىٰ قَلِيلٗا وَأَكۡدَىٰٓ", 16, 22, R.color.color_idgham},
            {"فَوَيۡلٞ يَوۡمَئِذٖ لِّلۡمُكَذِّبِينَ", 17, 23, R.color.color_idghamwo},
            {"يُرۡسِلِ ٱلسَّمَآءَ عَلَيۡكُم مِّدۡرَارٗا", 29, 34, R.color.color_idghammistlain},
            {"جَزَآءَۢ بِمَا", 6, 12, R.color.color_iqlab},
        };
        // Each row holds the example text, the span start, the span end, and the colour resource
        // id.
        for (Object[] example : examples) {
            String text = (String) example[0];
            // the legend shows them through fixArabicIndo, and the Uthmani faces through fixArabicUsma
            for (String fixed : new String[]{Constant.fixArabicIndo(text), Constant.fixArabicUsma(text)}) {
                // The fixes must keep the length, so the legend's offsets fit both fixed forms.
                assertEquals(text.length(), fixed.length());
                Spanned tajweed = (Spanned) QuranArabicUtils.getTajweed(context, fixed);
                // one rule, no other colour laid over it
                ForegroundColorSpan[] spans = tajweed.getSpans((int) example[1], (int) example[2], ForegroundColorSpan.class);
                assertEquals(fixed, 1, spans.length);
                assertEquals(example[1], tajweed.getSpanStart(spans[0]));
                assertEquals(example[2], tajweed.getSpanEnd(spans[0]));
                assertEquals(colour((int) example[3]), spans[0].getForegroundColor());
            }
        }
    }

    private int colour(int id) {
        return ContextCompat.getColor(context, id);
    }

    // "coloured text=colour" for each colour span, in text order
    private static List<String> coloured(CharSequence text) {
        List<String> ranges = new ArrayList<>();
        // Plain text has no spans, so it gives an empty list.
        if (!(text instanceof Spanned)) return ranges;
        Spanned spanned = (Spanned) text;
        for (ForegroundColorSpan span : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            ranges.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)) + "=" + span.getForegroundColor());
        }
        return ranges;
    }
}
