/*
 * Robolectric tests that drive MainActivity's home screen, its Quran list and the Setting screen
 * by clicks. They assert what each screen shows and what each entry opens. start places the
 * databases and loads them before building the activity. click performs a click, drains the main
 * looper and returns the next activity start that Robolectric recorded, and opens compares that
 * start's class name. Each MainActivity started is kept so the @After method can pause and stop
 * it. The location text expected on both screens is longitude then latitude of the default place.
 */
package pt.alarm.alqurantafsir.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pt.alarm.alqurantafsir.base.activity.StartTest.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cv.alarmadzan.otomatis.R;
import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.Assets;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.compasskiblat.Kiblat;
import pt.alarm.alqurantafsir.jadwalsholat.activity.Sholat;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.fragment.DialogBantuan;
import pt.alarm.alqurantafsir.location.DialogLocation;
import pt.alarm.alqurantafsir.newquran.activity.BookmarkActivity;
import pt.alarm.alqurantafsir.newquran.activity.SettingQuranActivity;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;
import pt.alarm.alqurantafsir.newquran.fragment.QuranlistFragment;
import pt.alarm.alqurantafsir.jadwalsholat.activity.SettingSholatActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Kept so stop() can shut down every home screen a test built, even when that test failed part
     * way.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * The main screen over the databases the launcher places and loads. (The launcher itself is
     * StartTest's: it sets AppCompat's night mode, which would re-create every screen still open
     * from other tests in this test run.)
     */
    private MainActivity start() throws IOException {
        // These five databases are copied on every start. Assets.copy replaces existing files, so
        // repeated starts in one run do not fail.
        for (String name : new String[]{"al-quran-indopak.db", "terjemahan.db", "latin_biasa.db", "kata.db", "sally_db_alarm.db"}) {
            Assets.copy(name);
        }
        ((App) ApplicationProvider.getApplicationContext()).loadAllData();
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        // Runs the work posted during setup, so the screen is filled before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Stops the home screen's countdown timer, and runs a tick it posted before. */
    @After
    public void stop() {
        for (ActivityController<MainActivity> main : started) main.pause().stop();
        // Moves the looper clock on by one second and runs the tasks that fall due, including an
        // already posted timer tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded start, so each click sees only starts made
        // since the previous one. It returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeShowsThePlaceDatePrayersAndLastReadAndOpensEachEntry() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        // Both values are saved before start, so the home screen shows 112:4 as the last read aya.
        new PrefManager(app).setLastReadSurah(app, 112);
        new PrefManager(app).setLastReadAyah(app, 4);
        MainActivity main = start();

        assertEquals("106.8456 - -6.2088", text(main, R.id.tvlocation));
        // startsWith allows more text after the Gregorian date.
        assertTrue(text(main, R.id.tvDate).startsWith(new pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime(Calendar.getInstance(), main).getMiladiTime()));
        assertEquals(AthanService.prayerTimes.getFajrFinalTime(), text(main, R.id.subuhTime));
        assertEquals(AthanService.prayerTimes.getIshaaFinalTime(), text(main, R.id.isyaTime));
        // On a Friday the dhuhr row shows the jumuah label instead of the duhr label.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals(main.getString(friday ? R.string.jumuah : R.string.duhr), text(main, R.id.zuhurText));
        // The index is nextPrayerCode minus 1020, in the order fajr, sunrise, dhuhr, asr, maghrib,
        // isha. For example, code 1022 selects bg_dzuhur.
        int[] backgrounds = {R.drawable.bg_fajr, R.drawable.bg_terbit, R.drawable.bg_dzuhur, R.drawable.bg_ashar, R.drawable.bg_maghrib, R.drawable.bg_isya};
        assertEquals(((ColorDrawable) main.getDrawable(backgrounds[AthanService.nextPrayerCode - 1020])).getColor(),
                ((ColorDrawable) main.findViewById(R.id.mainBackground).getBackground()).getColor());
        // During an actual prayer time the countdown is not compared.
        if (!AthanService.ifActualSalatTime) {
            // the countdown ticks every second
            String countdown = text(main, R.id.missing_time);
            // Real time is waited out here, not looper time; the text must change within about two
            // seconds.
            Thread.sleep(2100);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(countdown, text(main, R.id.missing_time));
        }

        // the last read aya, with tajweed colours, opening the viewer there
        assertTrue(((Spanned) ((android.widget.TextView) main.findViewById(R.id.arabic_quran)).getText())
                .getSpans(0, 100, ForegroundColorSpan.class).length > 0);
        // The transliteration shown must be the one loaded for 112:4.
        assertEquals(app.transliterasi.get(112, 4), text(main, R.id.latin_textView));
        // Tapping the last read entry must open the viewer at 112:4, carried in the SURA and AYA
        // extras.
        Intent viewer = click(main, main.findViewById(R.id.index_last_read));
        opens(ViewerActivity.class, viewer);
        assertEquals(112, viewer.getIntExtra("SURA", 0));
        assertEquals(4, viewer.getIntExtra("AYA", 0));

        // lmenu2, lmenu3 and lmenu5 start activities. lmenu4 shows the help sheet instead.
        opens(Sholat.class, click(main, main.findViewById(R.id.lmenu2)));
        opens(Kiblat.class, click(main, main.findViewById(R.id.lmenu3)));
        opens(Setting.class, click(main, main.findViewById(R.id.lmenu5)));
        click(main, main.findViewById(R.id.lmenu4));
        // The help sheet is tagged in the activity's fragment manager, while DialogLocation is
        // looked up in the home fragment's child manager.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("DialogBantuan") instanceof DialogBantuan);
        ((DialogBantuan) main.getSupportFragmentManager().findFragmentByTag("DialogBantuan")).dismiss();
        // The home fragment is kept so that, after going back, the test can check it is the same
        // instance and not a new one.
        Fragment home = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        click(main, main.findViewById(R.id.layout_location));
        assertTrue(home.getChildFragmentManager().findFragmentByTag("DialogLocation") instanceof DialogLocation);
        ((DialogLocation) home.getChildFragmentManager().findFragmentByTag("DialogLocation")).dismiss();

        click(main, main.findViewById(R.id.lmenu1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof QuranlistFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the Quran list must restore the original home fragment object.
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) == home);
    }

    @Test
    public void quranListShowsItsFourTabsAndOpensTheViewerAtEachStart() throws IOException {
        MainActivity main = start();
        click(main, main.findViewById(R.id.lmenu1));
        ViewPager pager = main.findViewById(R.id.pager);
        // Tab 0 is the sura list; tabs 1 to 3 are the page, juz and hizb lists checked below.
        assertEquals(4, pager.getAdapter().getCount());

        RecyclerView suras = main.findViewById(R.id.rv_skills);
        // Without measure and layout the RecyclerView creates no row views, so findViewByPosition
        // would return null. 4000 px is tall enough for row 1.
        suras.measure(0, 0);
        suras.layout(0, 0, 1000, 4000);
        assertEquals(114, suras.getAdapter().getItemCount());
        // Position 1 is the second sura.
        View row = suras.getLayoutManager().findViewByPosition(1);
        assertEquals("Al-Baqarah", ((android.widget.TextView) row.findViewById(R.id.sura_name)).getText().toString());
        assertEquals("Madinah - 286 Ayat", ((android.widget.TextView) row.findViewById(R.id.sura_name_arabic)).getText().toString());
        Intent viewer = click(main, row.findViewById(R.id.rootLayout));
        assertEquals(2, viewer.getIntExtra("SURA", 0));

        // Page 604, Juz 30 and Hizb 60 start at 112:1, 78:1 and 87:1
        Fragment quranList = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Each row is {entry count, sura, aya} for the last entry of tabs 1 to 3. For example, the
        // juz tab has 30 entries and its last opens 78:1.
        int[][] lastStarts = {{604, 112, 1}, {30, 78, 1}, {60, 87, 1}};
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            // The tab fragment is found through the tag FragmentPagerAdapter gives it:
            // "android:switcher:" plus the pager id and the position.
            ListView starts = (ListView) quranList.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
            int last = starts.getAdapter().getCount() - 1;
            assertEquals(lastStarts[tab - 1][0], last + 1);
            // The position and the id are both the last index.
            starts.performItemClick(null, last, last);
            viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(lastStarts[tab - 1][1], viewer.getIntExtra("SURA", 0));
            assertEquals(lastStarts[tab - 1][2], viewer.getIntExtra("AYA", 0));
        }
        opens(ViewerActivity.class, click(main, main.findViewById(R.id.index_last_read)));
        opens(BookmarkActivity.class, click(main, main.findViewById(R.id.openGo)));
    }

    @Test
    public void settingShowsThePlaceAndOpensEachEntry() {
        // Setting is built on its own, without a MainActivity behind it.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals("106.8456 - -6.2088", text(setting, R.id.txt_location));
        Fragment fragment = setting.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Setting's location bar opens the same DialogLocation, in the child manager of Setting's
        // content fragment.
        click(setting, setting.findViewById(R.id.location_bar));
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("DialogLocation") instanceof DialogLocation);
        ((DialogLocation) fragment.getChildFragmentManager().findFragmentByTag("DialogLocation")).dismiss();

        opens(SettingQuranActivity.class, click(setting, setting.findViewById(R.id.ll_quran)));
        opens(SettingSholatActivity.class, click(setting, setting.findViewById(R.id.ll_prayer)));
        click(setting, setting.findViewById(R.id.llprivacypolicy));
        // The privacy policy and the disclaimer are shown as dialogs, and their text is read from
        // the message view.
        assertTrue(message().contains("Kebijakan Privasi"));
        click(setting, setting.findViewById(R.id.lldisclaim));
        assertTrue(message().contains("Disclaimer"));
        // Share is a chooser wrapping the actual send intent in EXTRA_INTENT, and that intent's
        // text carries the store link.
        Intent share = click(setting, setting.findViewById(R.id.llshareapp));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("id=cv.alarmadzan.otomatis"));
        assertEquals("market://details?id=cv.alarmadzan.otomatis", click(setting, setting.findViewById(R.id.llrateapp)).getDataString());
        // The more apps entry opens whatever URI the play_more_apps string holds.
        assertEquals(setting.getString(R.string.play_more_apps), click(setting, setting.findViewById(R.id.llmoreapp)).getDataString());

        // the switch flips the saved mode and restarts the app from its launcher
        boolean night = new PrefManager(setting).isNightMode();
        // The click both saves the flipped mode and starts the splash activity.
        Intent restart = click(setting, setting.findViewById(R.id.switch_dark));
        assertEquals(!night, new PrefManager(setting).isNightMode());
        opens(SplashActivity.class, restart);
        // The flags must be exactly new task plus clear task, so the restart replaces the whole
        // activity stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(setting.isFinishing());
    }

    private static String message() {
        // Reads the message view of the dialog shown most recently.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
