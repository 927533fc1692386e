/*
 * Draws a circular progress ring. A full circle in the background color is drawn first, and over
 * it an arc in the progress color sweeps clockwise from the top in proportion to progress over
 * max. XML attributes are read once at construction and set the colors, stroke width, max and
 * progress. The setters change these values later and ask for a redraw.
 */
package com.dorvivia.library.widget.progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.xinye.lib.R;

/**
 * 绘制圆形进度条控件
 */

public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressBar";
    private int bgColor = 0xFFFFFFFF;
    private int progressColor = 0xFF000000;
    /**
     * Stroke width in pixels; half of it is also the inset of the drawing oval from the view's
     * edges.
     */
    private int strokeWidth = 8;
    private int max = 100;
    /**
     * The sweep angle is progress/max of a full turn, so 25 with max 100 draws 90 degrees.
     */
    private int progress = 0;

    private RectF oval;
    private Paint paint;

    public CircleProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 读取属性变量
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Code-only construction has no attrs, so the field defaults stay; oval and paint are
        // still created here because onDraw uses them on every pass.
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
            bgColor = a.getColor(R.styleable.CircleProgressView_cpbBgColor, bgColor);
            progressColor = a.getColor(R.styleable.CircleProgressView_cpbProgressColor, progressColor);
            // getDimensionPixelOffset converts the dimension to whole pixels by truncating it.
            strokeWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressView_cpbWidth, strokeWidth);
            max = a.getInt(R.styleable.CircleProgressView_cpvMax, max);
            progress = a.getInt(R.styleable.CircleProgressView_cpvProgress, progress);
            // The TypedArray goes back to its pool here, so every read must come before this line.
            a.recycle();
        }
        oval = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // The shorter side is used for both, so the ring stays a circle; a 200x120 view draws in a
        // 120x120 square at its top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(bgColor);
        // A stroke is centered on its path, so the oval is inset by half the stroke to keep the
        // line inside the square; with stroke 8 and side 120 the oval runs from 4 to 116.
        oval.left = strokeWidth / 2;
        oval.top = strokeWidth / 2;
        oval.right = width - strokeWidth / 2;
        oval.bottom = height - strokeWidth / 2;
        // In Android's arc angles, 0 is at 3 o'clock and angles grow clockwise, so -90 starts the
        // arc at 12 o'clock.
        canvas.drawArc(oval, -90, 360, false, paint);

        paint.setColor(progressColor);
        // The division is done in float, so progress 30 with max 120 gives 0.25 * 360 = 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90, ((float) progress / (float) max) * 360, false, paint);
    }

    public void setProgress(int progress) {
        // invalidate is meant for the UI thread, while the other setters use postInvalidate, which
        // may be called from any thread.
        this.progress = progress;
        this.invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        this.postInvalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.postInvalidate();
    }
}
