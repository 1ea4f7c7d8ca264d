package pt.alarm.alqurantafsir.base.activity;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The AppCompat activity that hosts the app's fragments; they cast their host to it. It hands the
 * results of what it started (such as GpsUtils' location settings) on to every fragment, child
 * fragments included.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handOn(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private static void handOn(FragmentManager fragmentManager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
            handOn(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }
}
