package pt.alarm.alqurantafsir.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity that hosts the app's fragments; they cast their host to it.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
