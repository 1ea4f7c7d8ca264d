/* Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar, not served). */
package com.warkiz.widget;

/** What the user does with an IndicatorSeekBar. */
public interface OnSeekChangeListener {

    /** The user drags; params.progress is the value now shown. */
    void onSeeking(SeekParams params);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
