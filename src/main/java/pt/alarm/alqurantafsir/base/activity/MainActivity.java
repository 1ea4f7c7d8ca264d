package pt.alarm.alqurantafsir.base.activity;

import android.os.Bundle;

import pt.alarm.alqurantafsir.base.fragment.HomeFragment2;
import pt.alarm.alqurantafsir.jadwalsholat.fragment.DialogBantuan;
import pt.alarm.alqurantafsir.newquran.fragment.QuranlistFragment;

/**
 * The main screen: the home fragment, with the Quran list over it and the help sheet on demand.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment2()).commit();
        }
    }

    /** Shows the Quran list; back returns home. */
    public void PopQuran() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new QuranlistFragment())
                .addToBackStack(null).commit();
    }

    /** Shows the help sheet. */
    public void PopArtikel() {
        new DialogBantuan().show(getSupportFragmentManager(), "DialogBantuan");
    }
}
