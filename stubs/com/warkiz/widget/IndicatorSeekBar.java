/* Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar, not served). */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A plain SeekBar from min to max, with only the members the app calls. The listener gets the
 * progress while the user drags and when the drag stops.
 */
public class IndicatorSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar seekBar;
    private int min;
    private int max = 100;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMax(float max) {
        int progress = getProgress();
        this.max = Math.round(max);
        show(progress);
    }

    public void setMin(float min) {
        int progress = getProgress();
        this.min = Math.round(min);
        show(progress);
    }

    // the inner bar runs from 0 to max - min; the progress keeps its value within the new range
    private void show(int progress) {
        seekBar.setMax(max - min);
        seekBar.setProgress(Math.max(min, Math.min(max, progress)) - min);
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (listener != null && fromUser) {
            SeekParams params = new SeekParams();
            params.progress = getProgress();
            listener.onSeeking(params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) listener.onStartTrackingTouch(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) listener.onStopTrackingTouch(this);
    }
}
