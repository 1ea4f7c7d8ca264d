package pt.alarm.alqurantafsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startRunsWithTheAdStandInStartsAthanServiceAndLoadsTheFonts() {
        App app = ApplicationProvider.getApplicationContext();
        assertSame(app, App.app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AthanService.class.getName(), started.getComponent().getClassName());
        for (Object face : new Object[]{app.faceLatin, app.faceArti, app.faceBismillah,
                app.faceIndopak, app.faceUthmani, app.lpmqArabic}) {
            assertNotNull(face);
        }
    }

    @Test
    public void savedSettingsAreWhatTheServiceReadsAfterARestart() {
        UserConfig config = UserConfig.getSingleton();
        String city = config.getCity();
        config.setCity("Bandung");
        config.setMazhabSelect(1);
        PreferenceHandler.getSingleton().addUserConfig(config);
        config.setCity("none");
        config.setMazhabSelect(0);

        // a new start of the service re-reads what was saved
        Robolectric.buildService(AthanService.class).create().startCommand(0, 1);
        assertEquals("Bandung", config.getCity());
        assertEquals(1, config.getMazhabSelect());
        config.setCity(city);
        config.setMazhabSelect(0);
    }
}
