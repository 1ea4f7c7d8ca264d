package pt.alarm.alqurantafsir.jadwalsholat.activity;

import android.os.Bundle;

import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.fragment.PrayerFragment;

/**
 * The prayer-schedule screen: it shows PrayerFragment.
 */
public class Sholat extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrayerFragment shows AthanService.prayerTimes before it refreshes them, so they must exist
        AthanService.refreshTime();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrayerFragment())
                    .commit();
        }
    }
}
