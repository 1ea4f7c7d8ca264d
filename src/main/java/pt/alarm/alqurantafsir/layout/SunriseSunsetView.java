/*
 * Draws a semicircle of the largest radius that fits the view while leaving room for the sun and
 * the labels. The part between the travelled arc and its chord is filled, and the sun sits at the
 * fraction ratio along the arc. startAnimate finds where the current time falls between sunrise
 * and sunset, then animates ratio from 0 to that point over one second, redrawing each frame. The
 * paint, size and offset setters do not invalidate, so they show on the next draw. Both times must
 * be set before startAnimate, which otherwise returns and leaves the sun at the left end.
 */
package pt.alarm.alqurantafsir.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * A half-circle arc from the sunrise time (left end) to the sunset time (right end), with the sun
 * on it at the time of day, the part of the arc already travelled shaded beneath, and a label
 * under each end.
 */
public class SunriseSunsetView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private SunriseSunsetLabelFormatter labelFormatter;
    private Time sunriseTime, sunsetTime;
    /**
     * Used in layout as well as drawing: it sets the margin that keeps the sun from being clipped
     * at the arc's ends and top.
     */
    private float sunRadius = 10f;
    /**
     * The horizontal offset pulls each label inward from its arc end; the vertical offset adds
     * space between the diameter line and the labels.
     */
    private float labelHorizontalOffset, labelVerticalOffset;
    // how far along the arc the sun is, from 0 (sunrise) to 1 (sunset)
    private float ratio;

    public SunriseSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelFormatter(SunriseSunsetLabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    public void setLabelTextColor(int color) {
        labelPaint.setColor(color);
    }

    public void setLabelTextSize(float size) {
        labelPaint.setTextSize(size);
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
    }

    public void setTrackWidth(float width) {
        trackPaint.setStrokeWidth(width);
    }

    public void setSunColor(int color) {
        sunPaint.setColor(color);
    }

    public void setSunRadius(float radius) {
        sunRadius = radius;
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
    }

    public void setLabelHorizontalOffset(float offset) {
        labelHorizontalOffset = offset;
    }

    public void setLabelVerticalOffset(float offset) {
        labelVerticalOffset = offset;
    }

    public void setSunriseTime(Time sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(Time sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    /** Moves the sun from the sunrise end to where it is now. */
    public void startAnimate() {
        if (sunriseTime == null || sunsetTime == null) return;
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; 14:30 gives 870.
        float minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // With sunrise at 6:00 (360) and sunset at 18:00 (1080), a time of 870 gives 510 / 720 ≈
        // 0.708.
        float target = (minutes - sunriseTime.toMinutes()) / (sunsetTime.toMinutes() - sunriseTime.toMinutes());
        // The clamp pins the sun to the left end before sunrise and to the right end after sunset.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ratio = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Space reserved below the diameter line for the labels.
        float labelHeight = labelPaint.getTextSize() + labelVerticalOffset;
        // For example, width 400, height 250, sunRadius 10 and labelHeight 40 give min(190, 200) =
        // 190.
        float radius = Math.min(getWidth() / 2f - sunRadius, getHeight() - sunRadius - labelHeight);
        // A view too small to hold the arc draws nothing at all.
        if (radius <= 0) return;
        // cy places the arc's top sunRadius below the view's top, so the sun fits when it is at
        // its highest point.
        float cx = getWidth() / 2f, cy = sunRadius + radius;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Canvas angles run clockwise from 3 o'clock, so 180° is the left end and 180° + sweep
        // passes over the top; a ratio of 0.5 gives 270°, the top.
        float sweep = 180f * ratio;
        Path shadow = new Path();
        shadow.moveTo(cx - radius, cy);
        shadow.arcTo(arc, 180f, sweep);
        // close joins the sun's position back to the left end with a straight chord, so the shaded
        // area is the segment under the travelled arc.
        shadow.close();
        canvas.drawPath(shadow, shadowPaint);
        // The track is drawn after the shadow so that it stays visible on top of the fill.
        canvas.drawArc(arc, 180f, 180f, false, trackPaint);

        double angle = Math.toRadians(180f + sweep);
        // At a ratio of 0.5 the angle is 270°, where cos is 0 and sin is −1, which puts the sun at
        // (cx, cy − radius).
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), sunRadius, sunPaint);

        if (labelFormatter != null && sunriseTime != null && sunsetTime != null) {
            // Each label's baseline sits labelHeight below the diameter line, inside the space the
            // radius left free for it.
            float y = cy + labelHeight;
            // The label paint is centered, so each label is centered on its arc end shifted inward
            // by the horizontal offset.
            canvas.drawText(labelFormatter.formatSunriseLabel(sunriseTime), cx - radius + labelHorizontalOffset, y, labelPaint);
            canvas.drawText(labelFormatter.formatSunsetLabel(sunsetTime), cx + radius - labelHorizontalOffset, y, labelPaint);
        }
    }
}
