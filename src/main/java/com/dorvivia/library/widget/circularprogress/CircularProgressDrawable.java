/*
 * Draws one arc that turns, grows and shrinks, driven by a repeating linear ValueAnimator from 0
 * to 1. Each frame stores the animated fraction, calls the progress listener and invalidates; draw
 * turns fraction and the repeat count into start angle, sweep and color. The Builder starts from
 * resource defaults, and the constructor copies its values once.
 */
package com.dorvivia.library.widget.circularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.xinye.lib.R;

/**
 * 转动的圆弧进度：圆弧一边转动，一边在最小和最大扫过角度之间伸缩，颜色依次轮换。
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    /** 进度动画的回调 */
    public interface ProgressListener {
        void onProgress(CircularProgressDrawable drawable);
    }

    /**
     * Length of one animator cycle at sweepSpeed 1; the constructor divides it by sweepSpeed, so
     * 0.5 gives 4000 ms and 2 gives 1000 ms.
     */
    private static final long BASE_DURATION = 2000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int[] colors;
    private final float sweepSpeed;
    private final float rotationSpeed;
    private final float strokeWidth;
    private final int minSweepAngle;
    private final int maxSweepAngle;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private ProgressListener progressListener;
    /**
     * Latest animated value in 0..1; cycle counts completed repeats, picks the color and advances
     * the rotation.
     */
    private float fraction;
    private int cycle;

    private CircularProgressDrawable(Builder builder) {
        colors = builder.colors;
        sweepSpeed = builder.sweepSpeed;
        rotationSpeed = builder.rotationSpeed;
        strokeWidth = builder.strokeWidth;
        minSweepAngle = builder.minSweepAngle;
        maxSweepAngle = builder.maxSweepAngle;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (BASE_DURATION / sweepSpeed));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                if (progressListener != null) {
                    progressListener.onProgress(CircularProgressDrawable.this);
                }
                invalidateSelf();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                // Counting repeats keeps the start angle continuous: as fraction drops from near 1
                // back to 0, cycle rises by one and cycle plus fraction barely moves.
                cycle++;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = strokeWidth / 2;
        arcBounds.set(getBounds());
        // Insetting by half the stroke keeps the whole line inside the drawable bounds.
        arcBounds.inset(inset, inset);
        // grow rises from 0 to 1 over the first half of a cycle and falls back by its end, so with
        // angles 20 and 300 the sweep is 160 at fraction 0.25 and 300 at 0.5.
        float grow = fraction < 0.5f ? fraction * 2 : (1 - fraction) * 2;
        float sweep = minSweepAngle + (maxSweepAngle - minSweepAngle) * grow;
        // With rotationSpeed 1 the arc makes one turn per cycle; at cycle 2 and fraction 0.25 it
        // starts at 810 degrees, which draws the same as 90.
        float start = (cycle + fraction) * 360f * rotationSpeed;
        // Colors advance one per cycle and wrap, so with three colors cycles 0 to 3 use entries 0,
        // 1, 2, 0; the array must hold at least one entry.
        paint.setColor(colors[cycle % colors.length]);
        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }

    public void startProgress() {
        start();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void start() {
        // The isStarted check makes repeated start calls leave a running animation alone.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel keeps cycle, so after a later start the color and turn continue from that count
        // while the animator begins again at 0.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int[] colors;
        private float sweepSpeed;
        private float rotationSpeed;
        private float strokeWidth;
        private int minSweepAngle;
        private int maxSweepAngle;

        public Builder(Context context) {
            // Defaults come from library resources; the speed strings go through Float.parseFloat,
            // so a non-numeric value throws NumberFormatException here.
            colors = new int[]{context.getResources().getColor(R.color.cpb_default_color)};
            sweepSpeed = Float.parseFloat(context.getString(R.string.cpb_default_sweep_speed));
            rotationSpeed = Float.parseFloat(context.getString(R.string.cpb_default_rotation_speed));
            strokeWidth = context.getResources().getDimension(R.dimen.cpb_default_stroke_width);
            minSweepAngle = context.getResources().getInteger(R.integer.cpb_default_min_sweep_angle);
            maxSweepAngle = context.getResources().getInteger(R.integer.cpb_default_max_sweep_angle);
        }

        public Builder color(int color) {
            colors = new int[]{color};
            return this;
        }

        public Builder colors(int[] colors) {
            // The array is stored as given and shared with the built drawable, so later changes to
            // it change the colors drawn.
            this.colors = colors;
            return this;
        }

        public Builder sweepSpeed(float sweepSpeed) {
            this.sweepSpeed = sweepSpeed;
            return this;
        }

        public Builder rotationSpeed(float rotationSpeed) {
            this.rotationSpeed = rotationSpeed;
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder minSweepAngle(int minSweepAngle) {
            this.minSweepAngle = minSweepAngle;
            return this;
        }

        public Builder maxSweepAngle(int maxSweepAngle) {
            this.maxSweepAngle = maxSweepAngle;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(this);
        }
    }
}
