/*
 * Robolectric tests of a cold start through SplashActivity into MainActivity. They run on a fixed
 * 360 by 640 dp xhdpi screen with native graphics, so the home screen can be drawn to a bitmap.
 * start checks that the splash finishes and asks for MainActivity, then builds MainActivity from
 * that same intent. The test checks the night mode, the placed database, the city list and the
 * last read aya, dumps the visible texts and a PNG, then starts again with dark mode saved as off.
 * text is also used by MainScreensTest.
 */
package pt.alarm.alqurantafsir.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cv.alarmadzan.otomatis.R;
import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;

/**
 * Starts the app as Android does: the launcher's SplashActivity hands over to the main screen.
 * Run alone (see README), it prints what the home screen shows and saves it as
 * target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @After
    public void dayMode() {
        // The default night mode is process-wide, so the MODE_NIGHT_YES set during the test would
        // otherwise stay in force.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish itself, or it would stay under the home screen.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so MainActivity receives whatever extras the splash
        // put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void splashPlacesAndLoadsTheDataThenOpensTheHomeScreen() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        MainActivity main = start();
        // With no dark mode preference saved yet, the splash switches AppCompat to night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(new File(app.getExternalFilesDir(null), "sally_db_alarm.db").exists());
        assertFalse(app.locationText.getCitiesArray().isEmpty());
        // the last read aya (1:1 on a first start) comes from the loaded databases
        assertEquals(app.translation.get(1, 1), text(main, R.id.translation));
        assertFalse(text(main, R.id.arabic_quran).isEmpty());

        View screen = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        texts(screen, shown);
        System.out.println("Home screen:\n" + shown);
        // The bitmap is sized to the decor view. At xhdpi the configured 360 by 640 dp is 720 by
        // 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/screenshots/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With false saved, the second start must set MODE_NIGHT_NO.
        new PrefManager(app).setDarkMode(false);
        start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    static String text(android.app.Activity activity, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only a TextView with non-empty text is printed. An empty TextView prints nothing and,
        // since it is not a ViewGroup, is not searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
