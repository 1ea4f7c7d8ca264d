/*
 * Robolectric tests that drive the Quran viewer screen. Each test opens it at a sura and ayah
 * through intent extras, then checks what each row shows under the reading preferences and follows
 * the jump dialog, search and bookmark screens it launches. setUp copies every database these
 * screens read, saves the six static PrefManager flags and then forces a known combination.
 * tearDown writes the saved values back, so a later test does not inherit them. The helpers build
 * the viewer from an intent, find an ayah's row through its view holder, and check where a started
 * intent points.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cv.alarmadzan.otomatis.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.newquran.fragment.DialogJump;
import pt.alarm.alqurantafsir.newquran.model.Bookmark;
import pt.alarm.alqurantafsir.newquran.model.QuranText;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
    /**
     * The application context cast to App, which gives the tests its quranText, typefaces and
     * bookmark for building expected values.
     */
    private App app;
    /**
     * Saved flag values in the fixed order kata, translation, transliteration, nomor, RTL, keep
     * screen on; setFlags reads them back in that same order.
     */
    private Boolean[] flags;

    @Before
    public void setUp() throws Exception {
        // Each database is copied before any viewer is built, because opening the viewer reads
        // them.
        for (String db : new String[]{"al-quran-indopak.db", "al-quran-utsmani.db", "al-quran-kemenag.db", "terjemahan.db",
                "jalalayn.db", "latin_biasa.db", "latin_kemenag.db", "kata.db", "sally_db_alarm.db"}) {
            Assets.copy(db);
        }
        app = ApplicationProvider.getApplicationContext();
        // These are captured before setFlags overwrites them, because the PrefManager fields are
        // static and would otherwise carry over into other tests.
        flags = new Boolean[]{PrefManager.isKata, PrefManager.isTranslation, PrefManager.isTransliteration,
                PrefManager.isNomor, PrefManager.isRTL, PrefManager.isKeepScreenOn};
        // The baseline for every test: word-by-word off and every other flag on.
        setFlags(false, true, true, true, true, true);
    }

    @After
    public void tearDown() {
        setFlags(flags);
    }

    /**
     * The arguments are positional: f[0] to f[5] map onto the six flags in the order of the flags
     * array, and fewer than six arguments throws ArrayIndexOutOfBoundsException.
     */
    private static void setFlags(Boolean... f) {
        PrefManager.isKata = f[0];
        PrefManager.isTranslation = f[1];
        PrefManager.isTransliteration = f[2];
        PrefManager.isNomor = f[3];
        PrefManager.isRTL = f[4];
        PrefManager.isKeepScreenOn = f[5];
    }

    private ViewerActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its list is laid out and
        // rows can be looked up straight away.
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    private ViewerActivity open(int sura, int aya) {
        // Every call here sets PAGING to 1, with the sura and ayah given as the SURA and AYA
        // extras.
        return open(new Intent(app, ViewerActivity.class).putExtra("PAGING", 1).putExtra("SURA", sura).putExtra("AYA", aya));
    }

    private static View row(ViewerActivity viewer, int aya) {
        RecyclerView list = viewer.findViewById(R.id.viewer_list);
        // Adapter positions are zero-based, so ayah 4 is position 3. Only bound rows have a
        // holder; an ayah that is not laid out gives null, and the call then throws.
        return list.findViewHolderForAdapterPosition(aya - 1).itemView;
    }

    private static TextView view(View row, int id) {
        return row.findViewById(id);
    }

    private static int firstShown(ViewerActivity viewer) {
        RecyclerView list = viewer.findViewById(R.id.viewer_list);
        // Turns the zero-based position back into an ayah number: position 3 gives ayah 4.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() + 1;
    }

    private static void assertOpens(Intent intent, int sura, int aya) {
        // An extra that is missing reads as 0, so a started intent without SURA or AYA fails these
        // checks.
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sura, intent.getIntExtra("SURA", 0));
        assertEquals(aya, intent.getIntExtra("AYA", 0));
    }

    @Test
    public void readsTheSuraFromTheAyaAndSavesTheLastReadPlace() {
        // Opening at 114:4 must show the whole sura (six rows) with the title, scrolled so that
        // ayah 4 is the first visible row.
        ViewerActivity viewer = open(114, 4);
        assertEquals("An-Nas", ((TextView) viewer.findViewById(R.id.viewer_title)).getText().toString());
        assertEquals(6, ((RecyclerView) viewer.findViewById(R.id.viewer_list)).getAdapter().getItemCount());
        assertEquals(4, firstShown(viewer));
        View row = row(viewer, 4);
        CharSequence arabic = view(row, R.id.aya_arabic).getText();
        // Under the baseline settings, the expected Arabic is app.quranText's ayah passed through
        // fixArabicIndo, then a space and the ayah-number marker.
        assertEquals(Constant.fixArabicIndo(app.quranText.get(114, 4)) + " \uFD3F\u0664\uFD3E", arabic.toString());
        // min syarri (ikhfa') and khannas (ghunnah) are coloured
        assertTrue(((Spanned) arabic).getSpans(0, arabic.length(), ForegroundColorSpan.class).length >= 2);
        assertEquals("dari kejahatan (bisikan) setan yang bersembunyi,", view(row, R.id.aya_translation).getText().toString());
        assertEquals("Min syarril waswaasil khannaas", view(row, R.id.aya_latin).getText().toString());
        // Just opening the viewer must record 114:4 as the last-read place.
        PrefManager prefs = new PrefManager(app);
        assertEquals(114, prefs.getLastReadSurah(app));
        assertEquals(4, prefs.getLastReadAyah(app));

        // Tapping another row moves the last-read ayah to that row.
        row(viewer, 5).performClick();
        assertEquals(5, prefs.getLastReadAyah(app));
        // With tajweed turned off, a newly opened viewer shows plain text that carries no spans at
        // all.
        PrefManager.setIsTajweed(app, false);
        assertTrue(!(view(row(open(114, 4), 4), R.id.aya_arabic).getText() instanceof Spanned));
    }

    @Test
    public void quranSettingsDecideWhatTheViewerShows() throws Exception {
        // This is the exact opposite of the baseline, so every optional line and the number marker
        // should disappear.
        setFlags(true, false, false, false, false, false);
        // Text sizes are saved as strings and later compared in sp.
        PrefManager.saveTextSizeArab(app, "33");
        PrefManager.saveTextSizeArti(app, "20");
        PrefManager.saveTextSizeLatin(app, "17");
        PrefManager.saveArabic(app, "al-quran-kemenag.db");
        ViewerActivity viewer = open(114, 1);
        View row = row(viewer, 1);
        assertEquals(View.VISIBLE, view(row, R.id.aya_words).getVisibility());
        assertTrue(view(row, R.id.aya_words).getText().toString().contains("manusia"));
        assertEquals(View.GONE, view(row, R.id.aya_translation).getVisibility());
        assertEquals(View.GONE, view(row, R.id.aya_latin).getVisibility());
        TextView arabic = view(row, R.id.aya_arabic);
        // Because isNomor is false, the expected text has no number marker, and because RTL is
        // off, the gravity is expected to be left.
        assertEquals(Constant.fixArabicUsma(app.quranText.get(114, 1)), arabic.getText().toString());
        assertEquals(app.lpmqArabic, arabic.getTypeface());
        assertEquals(Gravity.LEFT, arabic.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // scaledDensity converts sp to pixels, so 33 sp is expected as 33 times scaledDensity.
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(33 * sp, arabic.getTextSize(), 0.01);
        // With isKeepScreenOn false, the window must not carry FLAG_KEEP_SCREEN_ON.
        assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The flags return to the baseline while the Arabic, translation and Latin databases all
        // switch to others.
        setFlags(false, true, true, true, true, true);
        PrefManager.saveArabic(app, "al-quran-utsmani.db");
        PrefManager.saveTerjemah(app, "jalalayn.db");
        PrefManager.saveLatin(app, "latin_kemenag.db");
        viewer = open(114, 1);
        row = row(viewer, 1);
        assertEquals(View.GONE, view(row, R.id.aya_words).getVisibility());
        arabic = view(row, R.id.aya_arabic);
        // A separate QuranText loads the Uthmani file directly, so the expected text does not
        // depend on what the viewer loaded.
        QuranText uthmani = new QuranText();
        uthmani.load(Assets.copy("al-quran-utsmani.db"));
        assertEquals(Constant.fixArabicUsma(uthmani.get(114, 1)) + " \uFD3F\u0661\uFD3E", arabic.getText().toString());
        assertEquals(app.faceUthmani, arabic.getTypeface());
        assertEquals(Gravity.RIGHT, arabic.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(view(row, R.id.aya_translation).getText().toString().startsWith("(Katakanlah, \"Aku berlindung"));
        assertEquals(20 * sp, view(row, R.id.aya_translation).getTextSize(), 0.01);
        assertEquals("qul a\u2018\u016b\u017cu birabbin-n\u0101s(i).", view(row, R.id.aya_latin).getText().toString());
        assertEquals(17 * sp, view(row, R.id.aya_latin).getTextSize(), 0.01);
        assertNotEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the Arabic database changes here, and the typeface must follow it.
        PrefManager.saveArabic(app, "al-quran-indopak.db");
        assertEquals(app.faceIndopak, view(row(open(114, 1), 1), R.id.aya_arabic).getTypeface());
    }

    @Test
    public void jumpDialogReopensTheViewerAtTheChosenPlace() {
        // Confirming the dialog without changing anything must start the viewer at 1:1, even
        // though it was opened at 114:6.
        ViewerActivity viewer = open(114, 6);
        View sheet = showJump(viewer);
        sheet.findViewById(R.id.okey).performClick();
        assertOpens(shadowOf(viewer).getNextStartedActivity(), 1, 1);

        viewer = open(114, 6);
        sheet = showJump(viewer);
        ((Spinner) sheet.findViewById(R.id.sura_spinner)).setSelection(112);
        shadowOf(getMainLooper()).idle();
        ((Spinner) sheet.findViewById(R.id.ayah_spinner)).setSelection(3);
        shadowOf(getMainLooper()).idle();
        sheet.findViewById(R.id.okey).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertOpens(intent, 113, 4);
        // The started intent itself, when opened, must scroll the viewer to ayah 4.
        assertEquals(4, firstShown(open(intent)));
    }

    private static View showJump(ViewerActivity viewer) {
        viewer.findViewById(R.id.viewer_jump).performClick();
        // Idling lets the dialog fragment commit, so it can then be found by its tag.
        shadowOf(getMainLooper()).idle();
        return viewer.getSupportFragmentManager().findFragmentByTag(DialogJump.TAG).getView();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void searchFromTheViewerHighlightsEveryMatchAndOpensIt() {
        ViewerActivity viewer = open(1, 1);
        ((EditText) viewer.findViewById(R.id.viewer_query)).setText("manusia");
        viewer.findViewById(R.id.viewer_search).performClick();
        // The search button only starts SearchActivity, so the test builds that activity from the
        // started intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertEquals("5 ayat memuat \"manusia\"", ((TextView) search.findViewById(R.id.search_area)).getText().toString());
        RecyclerView list = search.findViewById(R.id.results_list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Each result must carry exactly one colour span, and that span must cover the query word
        // itself.
        for (int i = 0; i < 5; i++) {
            Spanned text = (Spanned) view(list.findViewHolderForAdapterPosition(i).itemView, R.id.verseText).getText();
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals("manusia", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        }
        // The fifth result, at position 4, is expected to be 114:6, so the hits are listed in
        // Quran order.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertOpens(shadowOf(search).getNextStartedActivity(), 114, 6);

        // A query with no hits must still show the count line, with zero results and an empty
        // list.
        search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra(SearchActivity.EXTRA_QUERY, "zzzq")).setup().get();
        assertEquals("0 ayat memuat \"zzzq\"", ((TextView) search.findViewById(R.id.search_area)).getText().toString());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.results_list)).getAdapter().getItemCount());
    }

    @Test
    public void ayaBookmarkedInTheViewerIsListedAfterARestartAndOpensTheViewer() {
        ViewerActivity viewer = open(112, 3);
        TextView star = view(row(viewer, 3), R.id.aya_bookmark);
        // Tapping the marker bookmarks 112:3 and changes the marker's text.
        star.performClick();
        assertEquals("\u2605", star.getText().toString());
        // Tapping ayah 4 twice adds and then removes its bookmark, so only one bookmark should
        // remain.
        view(row(viewer, 4), R.id.aya_bookmark).performClick();
        view(row(viewer, 4), R.id.aya_bookmark).performClick();

        // A fresh Bookmark loaded from storage shows that the viewer saved the change and did not
        // just hold it in memory.
        Bookmark restarted = new Bookmark();
        restarted.load(app);
        assertEquals(1, restarted.getList().size());
        // The app's shared Bookmark is reloaded before BookmarkActivity is built.
        app.bookmark.load(app);
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView list = bookmarks.findViewById(R.id.bookmark_list);
        assertEquals(1, list.getCount());
        // Each entry is labelled with the sura name and the ayah number.
        assertEquals("QS. Al-Ikhlas : Ayat 3", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertOpens(shadowOf(bookmarks).getNextStartedActivity(), 112, 3);
    }
}
