package pt.alarm.alqurantafsir.jadwalsholat.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Refreshes every placed large widget with the current times, then stops. */
public class LargeWidgetProviderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LargeWidgetProvider.update(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
