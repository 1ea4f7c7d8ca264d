package pt.alarm.alqurantafsir.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. Its listener hears only the user's toggles (a tap or a drag); setChecked
 * called from code changes the state without telling the listener, so a screen can show a saved
 * value without acting on it again.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private OnCheckedChangeListener listener;
    private boolean byUser;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (byUser && listener != null) {
                    listener.onCheckedChanged(SwitchButton.this, isChecked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    // a tap (through performClick) toggles
    @Override
    public void toggle() {
        byUser = true;
        try {
            super.toggle();
        } finally {
            byUser = false;
        }
    }

    // a drag sets the state inside the touch handling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = false;
        }
    }
}
