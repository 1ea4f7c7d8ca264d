/* Stand-in for the warkiz IndicatorSeekBar library (com.github.warkiz.widget:indicatorseekbar, not served). */
package com.warkiz.widget;

/** The state passed to OnSeekChangeListener.onSeeking. */
public class SeekParams {

    /** The progress, from the bar's min to its max. */
    public int progress;
}
