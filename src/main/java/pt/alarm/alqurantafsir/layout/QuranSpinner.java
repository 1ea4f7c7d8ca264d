package pt.alarm.alqurantafsir.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The sura and ayah pickers of the jump dialog: a plain spinner.
 */
public class QuranSpinner extends AppCompatSpinner {

    public QuranSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
