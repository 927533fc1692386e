/*
 * Indeterminate ProgressBar that draws a CircularProgressDrawable configured from XML attributes.
 * The constructor reads color, stroke width, sweep and rotation speeds, sweep angle limits and an
 * optional color array, falling back to resource defaults, then builds and sets the drawable.
 * start and setProgressListener reach that drawable through requireDrawable, which throws if the
 * indeterminate drawable has been replaced with another type.
 */
package com.dorvivia.library.widget.circularprogress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.xinye.lib.R;

/**
 * 循环加载的进度条控件
 *
 */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            // No need to go forward, the following code does things related to resources, so it is
            // not able to run in layout editor.
            setIndeterminateDrawable(new CircularProgressDrawable.Builder(context).build());
            return;
        }

        Resources res = context.getResources();
        // Each value below uses the XML attribute when present and the matching resource default
        // otherwise.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyle, 0);
        int color = typedArray.getColor(R.styleable.CircularProgressBar_newsCpb_color,
                res.getColor(R.color.cpb_default_color));
        float strokeWidth = typedArray.getDimension(R.styleable.CircularProgressBar_newsCpb_stroke_width,
                res.getDimension(R.dimen.cpb_default_stroke_width));
        // The speed defaults are stored as string resources and parsed with Float.parseFloat,
        // which throws NumberFormatException if the string is not a number.
        float sweepSpeed = typedArray.getFloat(R.styleable.CircularProgressBar_newsCpb_sweep_speed,
                Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));
        float rotationSpeed = typedArray.getFloat(R.styleable.CircularProgressBar_newsCpb_rotation_speed,
                Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));
        // A resource id of 0 means no color array was given.
        int colorsId = typedArray.getResourceId(R.styleable.CircularProgressBar_newsCpb_colors, 0);
        int minSweepAngle = typedArray.getInteger(R.styleable.CircularProgressBar_newsCpb_min_sweep_angle,
                res.getInteger(R.integer.cpb_default_min_sweep_angle));
        int maxSweepAngle = typedArray.getInteger(R.styleable.CircularProgressBar_newsCpb_max_sweep_angle,
                res.getInteger(R.integer.cpb_default_max_sweep_angle));
        // All attribute values are read before recycle, since the TypedArray must not be used
        // after it.
        typedArray.recycle();

        int[] colors = null;
        if (colorsId != 0) {
            colors = res.getIntArray(colorsId);
        }

        CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder(context)
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle);

        // A non-empty color array takes precedence over the single color; a missing or empty array
        // falls back to the single color.
        if (colors != null && colors.length > 0) {
            builder.colors(colors);
        } else {
            builder.color(color);
        }

        setIndeterminateDrawable(builder.build());
    }

    private CircularProgressDrawable requireDrawable() {
        Drawable drawable = getIndeterminateDrawable();
        // Any other drawable type, or none at all, ends in the RuntimeException below rather than
        // a cast failure.
        if (drawable != null && drawable instanceof CircularProgressDrawable) {
            return (CircularProgressDrawable) drawable;
        }
        throw new RuntimeException("The drawable is not a CircularProgressDrawable");
    }

    /** 开始动画 */
    public void start() {
        requireDrawable().startProgress();
    }

    /** 设置动画监听 */
    public void setProgressListener(CircularProgressDrawable.ProgressListener listener) {
        requireDrawable().setProgressListener(listener);
    }

}
