/*
 * Tests the Quran display settings screen: its six switches and the static PrefManager flags they
 * set, the text size dialogs, the choice of Arabic, translation and transliteration databases
 * together with the app reading them, and the tajweed legend screen with its on and off switch.
 * Each test gets a fresh activity, built and set up when JUnit creates the test instance. Static
 * values the tests change, such as the switch flags and the ads counter, are put back before the
 * test ends.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cv.alarmadzan.otomatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.layout.SwitchButton;
import pt.alarm.alqurantafsir.newquran.model.QuranText;
import pt.alarm.alqurantafsir.newquran.tajweed.QuranArabicUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingQuranActivityTest {
    /**
     * A new controller is made for each test, since JUnit creates a new instance per test method.
     */
    private final ActivityController<SettingQuranActivity> controller =
            Robolectric.buildActivity(SettingQuranActivity.class).setup();
    private final SettingQuranActivity activity = controller.get();

    @Test
    public void switchesSetTheirFlagsAndShowThemOnReturn() {
        // Same order as flags(), so index i pairs a switch with its flag.
        int[] ids = {R.id.switch_kata, R.id.switch_translation, R.id.switch_transliteration,
                R.id.switch_screen, R.id.switch_nomor, R.id.switch_tampilan};
        Boolean[] before = flags();
        for (int id : ids) {
            // Each click must flip its flag.
            activity.findViewById(id).performClick();
        }
        Boolean[] after = flags();
        // While paused, the switches are set back from code; the flags must stay as clicked, which
        // shows only clicks write them.
        controller.pause();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!before[i], after[i]);
            // set from code, a switch does not call its listener
            ((SwitchButton) activity.findViewById(ids[i])).setChecked(before[i]);
        }
        assertArrayEquals(after, flags());
        // Resume must show the flags on the switches again; the second click per switch then
        // restores the original flags for later tests.
        controller.resume();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(after[i], ((SwitchButton) activity.findViewById(ids[i])).isChecked());
            activity.findViewById(ids[i]).performClick();
        }

        // the third back press goes through the interstitial, which finishes the screen
        int count = Constant.adsCount;
        // The counter is static: it is set so this press counts as the third, and restored after.
        Constant.adsCount = 2;
        activity.findViewById(R.id.backPres).performClick();
        assertTrue(activity.isFinishing());
        Constant.adsCount = count;
    }

    @Test
    public void eachSizeRowSavesTheChosenSizeWithinItsBounds() {
        // A stored translation size of 5 is the starting value for that row's dialog.
        PrefManager.saveTextSizeArti(activity, "5");
        int[] rows = {R.id.cardsizeArabic, R.id.cardsizeTerjemahan, R.id.cardsizeLatin};
        // Rows are Arabic, translation, Latin; a move of -1 leaves the seek bar untouched.
        int[] moves = {100, -1, 3};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (moves[i] >= 0) {
                ((SeekBar) dialog.findViewById(R.id.fontsize_seek)).setProgress(moves[i]);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Arabic moved to 100 is saved as 36, translation left at its stored 5 as 14, Latin moved
        // to 3 as 17.
        assertEquals("36", PrefManager.getSavedTextSizeArab(activity));
        assertEquals("14", PrefManager.getSavedTextSizeArti(activity));
        assertEquals("17", PrefManager.getSavedTextSizeLatin(activity));
    }

    @Test
    public void chosenSourcesAreSavedShownAndReadByTheApp() throws Exception {
        // Each row holds the card to click, the list position to pick, the label view, and the
        // string the label must then show.
        int[][] choices = {{R.id.cardArabic, 2, R.id.arabicText, R.string.kemenag},
                {R.id.cardTerjemah, 1, R.id.terjemahText, R.string.jalalain_ri},
                {R.id.cardLatin, 1, R.id.latinText, R.string.latin_kemenag}};
        for (int[] choice : choices) {
            activity.findViewById(choice[0]).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice[1], 0);
            assertEquals(activity.getString(choice[3]), ((TextView) activity.findViewById(choice[2])).getText());
        }
        // The stored choices are the database file names, in the order read below.
        String[] dbs = {"al-quran-kemenag.db", "jalalayn.db", "latin_kemenag.db"};
        assertArrayEquals(dbs, new String[]{PrefManager.getArabic(activity), PrefManager.getTerjemah(activity),
                PrefManager.getLatin(activity)});

        App app = (App) activity.getApplication();
        for (String db : dbs) {
            // Each chosen database is copied out of the assets before the app loads its data.
            Assets.copy(db);
        }
        app.loadAllData();
        QuranText[] read = {app.quranText, app.translation, app.transliterasi};
        for (int i = 0; i < dbs.length; i++) {
            QuranText own = new QuranText();
            own.load(Assets.copy(dbs[i]));
            // Surah 112 ayah 1 read by the app must match the same database loaded independently,
            // showing the app opened the chosen files.
            assertEquals(own.get(112, 1), read[i].get(112, 1));
        }
    }

    @Test
    public void tajweedLegendIsColouredAndItsSwitchTurnsTajweedOnAndOff() {
        activity.findViewById(R.id.cardTajwid).performClick();
        // The legend screen is built from the intent the card click started.
        TajweedActivity screen = Robolectric.buildActivity(TajweedActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        int[] examples = {R.id.ghunnaex, R.id.ikhfaex, R.id.ikhfasyaex, R.id.qalqex, R.id.idghamex,
                R.id.idghambiex, R.id.idghamiex, R.id.iqlabex};
        int[] colours = {R.color.color_ghunna, R.color.color_ikhfa, R.color.color_ikhfasya, R.color.color_qalqala,
                R.color.color_idgham, R.color.color_idghamwo, R.color.color_idghammistlain, R.color.color_iqlab};
        for (int i = 0; i < examples.length; i++) {
            // Each example must carry exactly one coloured span, in its rule's colour.
            ForegroundColorSpan[] spans = spans(((TextView) screen.findViewById(examples[i])).getText());
            assertEquals(1, spans.length);
            assertEquals(screen.getColor(colours[i]), spans[0].getForegroundColor());
        }

        String ayah = ((TextView) screen.findViewById(R.id.ghunnaex)).getText().toString();
        SwitchButton on = screen.findViewById(R.id.switch_tajwid);
        // The first click turns tajweed off, so the same ayah gets no spans; the second turns it
        // back on and restores the stored flag.
        on.performClick();
        assertFalse(PrefManager.getIsTajweed(screen));
        assertEquals(0, spans(QuranArabicUtils.getTajweed(screen, ayah)).length);
        on.performClick();
        assertTrue(PrefManager.getIsTajweed(screen));
        assertEquals(1, spans(QuranArabicUtils.getTajweed(screen, ayah)).length);
    }

    private static ForegroundColorSpan[] spans(CharSequence text) {
        // Wrapping in SpannedString lets plain and spanned text alike be searched; a plain String
        // yields no spans.
        return new SpannedString(text).getSpans(0, text.length(), ForegroundColorSpan.class);
    }

    private static Boolean[] flags() {
        // Order matches the ids array of the switch test.
        return new Boolean[]{PrefManager.isKata, PrefManager.isTranslation, PrefManager.isTransliteration,
                PrefManager.isKeepScreenOn, PrefManager.isNomor, PrefManager.isRTL};
    }
}
