package pt.alarm.alqurantafsir.jadwalsholat.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Refreshes every placed small widget with the current times, then stops. */
public class SmallWidgetProviderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmallWidgetProvider.update(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
