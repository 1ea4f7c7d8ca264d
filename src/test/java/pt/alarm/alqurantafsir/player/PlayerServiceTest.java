/*
 * Tests the recitation path, from the viewer's play control through PlayerService to the
 * MediaPlayer, using Robolectric's media player and service shadows. suraFiles makes empty files
 * in the reciter's folder and registers each one as one second of audio. play opens the viewer and
 * taps play, and startedPlayer builds the service from the intent that the tap started. The looper
 * clock is then advanced to finish each file and move to the next. markedAya reads which viewer
 * row is highlighted, and pressMediaButton sends a headset key broadcast and delivers whatever
 * toggle it starts.
 */
package pt.alarm.alqurantafsir.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cv.alarmadzan.otomatis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The create listener collects every MediaPlayer in creation order, so players.get(0) is the
     * service's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The viewer is set by play() and then read by markedAya().
     */
    private ViewerActivity viewer;

    @Before
    public void setUp() {
        // Clearing the started services ensures that getNextStartedService returns only services
        // started in this test.
        shadowOf(app).clearStartedServices();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The reciter's files of the sura's ayat, each playing one second. */
    private DataSource[] suraFiles(int sura, int ayat) throws Exception {
        // The array has one more slot than there are ayat, so files[aya] is indexed by ayah number
        // and index 0 stays unused.
        DataSource[] files = new DataSource[ayat + 1];
        String folder = new LocalAudioManager(app).getPathAudio();
        // mkdirs must return true, so the folder cannot already exist; this helper can run only
        // once per test.
        assertTrue(new File(folder).mkdirs());
        for (int aya = 1; aya <= ayat; aya++) {
            // For example, sura 112, ayah 4 gives 112004.mp3.
            String path = folder + String.format("%03d%03d.mp3", sura, aya);
            assertTrue(new File(path).createNewFile());
            files[aya] = DataSource.toDataSource(path);
            // The media info gives a duration of 1000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(files[aya], new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return files;
    }

    /** Opens the viewer at the sura and taps its play control. */
    private void play(int sura) {
        viewer = Robolectric.buildActivity(ViewerActivity.class,
                new Intent(app, ViewerActivity.class).putExtra("SURA", sura)).setup().get();
        viewer.findViewById(R.id.viewer_play).performClick();
    }

    private ServiceController<PlayerService> startedPlayer() {
        // The service starts with flags 0 and start id 1.
        return Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private int markedAya() {
        RecyclerView list = viewer.findViewById(R.id.viewer_list);
        // Idling first applies any highlight updates posted to the main looper.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The marked row is the only one given a background; its position plus one is the ayah
            // number.
            if (row.getBackground() != null) return list.getChildAdapterPosition(row) + 1;
        }
        // A return of 0 means no row is marked.
        return 0;
    }

    private void pass(long millis) {
        // Advancing the looper clock lets the shadow players reach completion and run their
        // callbacks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playControlRecitesTheSuraAyaAfterAyaAndTheViewerMarksIt() throws Exception {
        DataSource[] files = suraFiles(112, 4);
        play(112);
        PlayerService service = startedPlayer().get();
        assertSame(service, PlayerService.getInstance());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(files[1], shadowOf(player).getDataSource());
        assertEquals(1, markedAya());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Al-Ikhlas", shown.extras.getString(Notification.EXTRA_TITLE));

        // After one second the first file completes, and the same player moves on to ayah 2.
        pass(1000);
        assertEquals(files[2], shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(2, markedAya());
        // Three more seconds finish ayat 2 to 4; the last data source stays on file 4, and the
        // service stops itself.
        pass(3000);
        assertEquals(files[4], shadowOf(player).getDataSource());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mediaButtonPausesAndResumesOnlyARunningPlayer() throws Exception {
        DataSource[] files = suraFiles(112, 4);
        play(112);
        ServiceController<PlayerService> controller = startedPlayer();
        MediaPlayer player = players.get(0);

        // The first press pauses; the 5 s that follow must not move on to another file.
        pressMediaButton(controller);
        assertFalse(player.isPlaying());
        pass(5000);
        assertEquals(files[1], shadowOf(player).getDataSource());
        pressMediaButton(controller);
        assertTrue(player.isPlaying());
        pass(1000);
        assertEquals(files[2], shadowOf(player).getDataSource());

        // Destroying the service must clear its static instance and remove the viewer's highlight.
        controller.destroy();
        assertNull(PlayerService.getInstance());
        assertEquals(0, markedAya());
        // With no service running, the button must start nothing.
        pressMediaButton(null);
    }

    private void pressMediaButton(ServiceController<PlayerService> running) {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // This is an ordered broadcast limited to the app's package, so only the app's own
        // receiver gets it.
        app.sendOrderedBroadcast(button, null);
        shadowOf(getMainLooper()).idle();
        // The receiver is expected to start PlayerService with ACTION_TOGGLE, which is then
        // delivered to the running controller as start id 2.
        Intent toggle = shadowOf(app).getNextStartedService();
        if (running == null) {
            assertNull(toggle);
        } else {
            assertEquals(PlayerService.ACTION_TOGGLE, toggle.getAction());
            running.withIntent(toggle).startCommand(0, 2);
        }
    }

    @Test
    public void aSuraWhoseFilesAreAbsentIsNotPlayed() throws Exception {
        // Only sura 112's files exist, so playing sura 113 must show the absent-audio toast, start
        // no service and create no player.
        suraFiles(112, 4);
        play(113);
        assertEquals(app.getString(R.string.murottal_absent), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(players.isEmpty());
    }
}
