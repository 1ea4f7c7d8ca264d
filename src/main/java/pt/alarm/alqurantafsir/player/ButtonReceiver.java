/*
 * Handles media-button broadcasts: on a key press it asks PlayerService to toggle playback, but
 * only while PlayerService.getInstance() already returns an instance.
 */
package pt.alarm.alqurantafsir.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class ButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The toast is shown for every broadcast delivered here, before the action is even
        // checked.
        Toast.makeText(context, "Received!", Toast.LENGTH_SHORT).show();
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
            return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (null == event)
            return;

        // Only the down event acts, so one press and release toggles once rather than twice.
        if ( event.getAction() == KeyEvent.ACTION_DOWN )
        {
            if (null != PlayerService.getInstance()) {
                Intent intent2 = new Intent(context, PlayerService.class);
                intent2.setAction(PlayerService.ACTION_TOGGLE);
                context.startService(intent2);
            }
        }

        // Reached only for media-button intents that carry a key event, so only those stop
        // lower-priority receivers of an ordered broadcast.
        abortBroadcast();
    }
}
