package pt.alarm.alqurantafsir.jadwalsholat.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import cv.alarmadzan.otomatis.R;

import java.util.Calendar;

import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProvider;

/**
 * Holds today's prayer times and the countdown to the next prayer, and alerts at each prayer.
 * Every start reloads the times from UserConfig and sets an alarm for the next prayer; the alarm
 * starts this service again with EXTRA_PRAYER, which runs that prayer's chosen alert
 * ("athan", "vibration", "notification" or "none") and sets the alarm for the prayer after.
 * Prayer codes: 1020 fajr, 1021 shorouk, 1022 duhr, 1023 asr, 1024 maghrib, 1025 ishaa.
 */
public class AthanService extends Service {

    static final String EXTRA_PRAYER = "prayer";
    private static final String CHANNEL = "athan";

    public static PrayersTimes prayerTimes;
    /** The prayer whose minute it is now, else the coming one (the countdown's). */
    public static int actualPrayerCode;
    /** The coming prayer, after the current minute. */
    public static int nextPrayerCode;
    /** It is now the minute of actualPrayerCode. */
    public static boolean ifActualSalatTime;
    /** Today's ishaa has come, so the coming prayer is tomorrow's fajr. */
    public static boolean isFajrForNextDay;
    public static long missing_hours_to_nextPrayer;
    public static long missing_minutes_to_nextPrayer;
    public static long missing_seconds_to_nextPrayer;
    /** When nextPrayerCode comes, in milliseconds since the epoch. */
    static long nextPrayerMillis;
    /** The clock: null is the system's; tests set a fixed time. */
    static Calendar clock;
    /** The athan playing, kept until it ends. */
    static MediaPlayer player;

    /** Recomputes today's times from UserConfig and the fields above from the clock. */
    public static void refreshTime() {
        Calendar now = clock != null ? (Calendar) clock.clone() : Calendar.getInstance();
        UserConfig config = UserConfig.getSingleton();
        prayerTimes = new PrayersTimes(now, config);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int next = 0;
        while (next < 6 && prayerTimes.getMinutes(next) <= minute) next++;
        int actual = -1;
        for (int i = 0; i < 6; i++) {
            if (prayerTimes.getMinutes(i) == minute) actual = i;
        }
        isFajrForNextDay = next == 6;
        Calendar target = (Calendar) now.clone();
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        if (isFajrForNextDay) {
            next = 0;
            target.add(Calendar.DATE, 1);
            target.add(Calendar.MINUTE, new PrayersTimes(target, config).getMinutes(0));
        } else {
            target.add(Calendar.MINUTE, prayerTimes.getMinutes(next));
        }
        nextPrayerCode = 1020 + next;
        ifActualSalatTime = actual >= 0;
        actualPrayerCode = ifActualSalatTime ? 1020 + actual : nextPrayerCode;
        nextPrayerMillis = target.getTimeInMillis();
        long seconds = (nextPrayerMillis - now.getTimeInMillis()) / 1000;
        missing_hours_to_nextPrayer = seconds / 3600;
        missing_minutes_to_nextPrayer = seconds / 60 % 60;
        missing_seconds_to_nextPrayer = seconds % 60;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int code = intent == null ? 0 : intent.getIntExtra(EXTRA_PRAYER, 0);
        if (code >= 1020 && code <= 1025) alert(code);
        // each start re-reads the saved settings, which the screens save before restarting it
        PreferenceHandler.getSingleton().getUserConfig();
        refreshTime();
        schedule();
        // the small widget names the coming prayer, and the large one the day
        if (LargeWidgetProvider.isEnabled) LargeWidgetProvider.update(this);
        if (SmallWidgetProvider.isEnabled) SmallWidgetProvider.update(this);
        if (player == null) stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void schedule() {
        Intent intent = new Intent(this, AthanService.class).putExtra(EXTRA_PRAYER, nextPrayerCode);
        PendingIntent operation = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextPrayerMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextPrayerMillis, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextPrayerMillis, operation);
        }
    }

    /** Runs the alert UserConfig holds for the prayer with this code. */
    @SuppressWarnings("deprecation")
    private void alert(int code) {
        UserConfig c = UserConfig.getSingleton();
        String alert = new String[]{c.getFajr_athan(), c.getShorouk_athan(), c.getDuhr_athan(),
                c.getAsr_athan(), c.getMaghrib_athan(), c.getIshaa_athan()}[code - 1020];
        if ("athan".equalsIgnoreCase(alert)) {
            if (player != null) player.release();
            player = MediaPlayer.create(this, R.raw.athan);
            if (player == null) return;
            player.setOnCompletionListener(mp -> {
                mp.release();
                player = null;
                stopSelf();
            });
            player.start();
        } else if ("vibration".equalsIgnoreCase(alert)) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(2000);
            }
        } else if ("notification".equalsIgnoreCase(alert)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        getString(R.string.athan_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            String name = getResources().getStringArray(R.array.prayer_names)[code - 1020];
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(name)
                    .setContentText(getString(R.string.athan_notification, name))
                    .setAutoCancel(true);
            Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (open != null) {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(code, builder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
