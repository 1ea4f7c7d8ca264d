/*
 * Plays one sura's ayas in order through a single reused MediaPlayer. onStartCommand either pauses
 * or resumes the current sura, or switches to a new one: it promotes the service to the foreground
 * with an ongoing notification and calls play(1). play loads the file for the current sura and aya
 * and starts it. onCompletion then calls play for the next aya until ParamService's aya count is
 * reached, and stops the service after that. onDestroy releases the player and the media button
 * receiver and clears the static instance, which is only non-null between onCreate and onDestroy.
 */
package pt.alarm.alqurantafsir.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cv.alarmadzan.otomatis.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Plays the recitation of one sura (the int extra "SURA") from the files on the device, aya after
 * aya, and stops after the last. "action.ACTION_TOGGLE" pauses and resumes. Each aya it starts,
 * and its stop, is posted as a MessageEvent.
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * A toggle only takes effect once a sura has been started, because onStartCommand also
     * requires sura > 0.
     */
    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    /**
     * The same channel id is used to create the channel and to build the notification, so the two
     * must match.
     */
    private static final String CHANNEL = "murottal";
    /**
     * startForeground posts the notification under this id, and stopForeground(true) in onDestroy
     * removes it.
     */
    private static final int NOTIFICATION_ID = 114;

    private static PlayerService instance;

    private final ParamService param = new ParamService();
    private MediaPlayer player;
    private ComponentName buttonReceiver;
    /**
     * sura stays 0 until the first start with a positive SURA extra. aya is the 1-based aya last
     * handed to play.
     */
    private int sura, aya;

    /** The running player, null when none runs. */
    public static PlayerService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        player = new MediaPlayer();
        // Completion of each aya is what advances playback, so without this listener only aya 1
        // would play.
        player.setOnCompletionListener(this);
        // the media button reaches ButtonReceiver while this player runs
        buttonReceiver = new ComponentName(this, ButtonReceiver.class);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(buttonReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0, which never matches a running sura and never
        // starts one.
        int start = intent == null ? 0 : intent.getIntExtra("SURA", 0);
        boolean toggle = intent != null && ACTION_TOGGLE.equals(intent.getAction());
        // Example: while sura 2 plays, a start with SURA 2 pauses it and a start with SURA 3 falls
        // through and switches to 3. Before any sura, sura is 0, so a toggle does nothing.
        if (sura > 0 && (toggle || start == sura)) {
            // the toggle, or the same sura again, pauses or resumes
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } else if (start > 0) {
            sura = start;
            // The service goes to the foreground before loading, and the notification title is the
            // new sura's name.
            startForeground(NOTIFICATION_ID, notification());
            play(1);
        }
        return START_NOT_STICKY;
    }

    private void play(int next) {
        // aya is set before loading, so onCompletion and the stop event in onDestroy see this aya
        // even when the load fails.
        aya = next;
        try {
            // reset returns a player that has played before to its idle state, which setDataSource
            // requires.
            player.reset();
            // The file name is the sura and aya, each padded to three digits: sura 2, aya 5 gives
            // "002005.mp3".
            player.setDataSource(new LocalAudioManager(this).getPathAudio()
                    + String.format("%03d%03d.mp3", sura, aya));
            player.prepare();
            player.start();
            EventBus.getDefault().post(new MessageEvent(true, param.getSurahName(sura), sura, aya));
        } catch (IOException e) {
            // A missing or unreadable aya file ends the whole session, not just this aya.
            stopSelf();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: for a sura of 7 ayas, finishing aya 6 plays 7, and finishing 7 stops the
        // service.
        if (aya < param.getAyaCount(sura)) {
            play(aya + 1);
        } else {
            stopSelf();
        }
    }

    private android.app.Notification notification() {
        // Notification channels exist only from Android 8. Creating an existing channel again does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.murottal_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(param.getSurahName(sura))
                .setContentText(getString(R.string.murottal_playing))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Cleared first so getInstance returns null as soon as teardown starts.
        instance = null;
        player.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(buttonReceiver);
        stopForeground(true);
        // The stop event carries the sura and the last aya that was loaded.
        EventBus.getDefault().post(new MessageEvent(false, param.getSurahName(sura), sura, aya));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
