/*
 * Robolectric tests of what App does when it is created and how the settings survive a restart.
 * The first test checks that App.app is set, that AthanService is started and that the font fields
 * are set. The second runs with a ContextImpl shadow whose startService throws, as Android 8 does
 * for a background start. The third saves UserConfig values through PreferenceHandler, changes
 * them in memory only, and checks that a fresh AthanService start brings back the saved ones.
 */
package pt.alarm.alqurantafsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startRunsWithTheAdStandInStartsAthanServiceAndLoadsTheFonts() {
        // Robolectric has already created this Application and run its onCreate before the test
        // body runs.
        App app = ApplicationProvider.getApplicationContext();
        assertSame(app, App.app);
        // The shadow records service starts instead of running them, so this is the first service
        // App asked to start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AthanService.class.getName(), started.getComponent().getClassName());
        for (Object face : new Object[]{app.faceLatin, app.faceArti, app.faceBismillah,
                app.faceIndopak, app.faceUthmani, app.lpmqArabic}) {
            assertNotNull(face);
        }
    }

    /** Android 8 and later refuse a service start while the app is in the background. */
    @Implements(className = "android.app.ContextImpl")
    public static class InBackground extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }
    }

    @Test
    @Config(shadows = InBackground.class)
    public void startedInTheBackgroundByAWidgetRunsWithoutItsService() {
        App app = ApplicationProvider.getApplicationContext();
        // Passes only if App creation lets no exception escape from the refused start and still
        // sets appOpenManager.
        assertNotNull(app.appOpenManager);
    }

    @Test
    public void savedSettingsAreWhatTheServiceReadsAfterARestart() {
        UserConfig config = UserConfig.getSingleton();
        String city = config.getCity();
        config.setCity("Bandung");
        config.setMazhabSelect(1);
        PreferenceHandler.getSingleton().addUserConfig(config);
        // The in-memory values are overwritten after saving, so the assertions below can only pass
        // if the service reloads the stored ones.
        config.setCity("none");
        config.setMazhabSelect(0);

        // a new start of the service re-reads what was saved
        Robolectric.buildService(AthanService.class).create().startCommand(0, 1);
        assertEquals("Bandung", config.getCity());
        assertEquals(1, config.getMazhabSelect());
        // The original city and mazhab 0 are put back so the shared singleton does not carry this
        // test's values into later tests.
        config.setCity(city);
        config.setMazhabSelect(0);
    }
}
