/*
 * Hosts SettingFragment as the whole content of a BaseActivity.
 */
package pt.alarm.alqurantafsir.base.activity;

import android.os.Bundle;

import pt.alarm.alqurantafsir.base.fragment.SettingFragment;

/**
 * The settings screen, which shows SettingFragment.
 */
public class Setting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
