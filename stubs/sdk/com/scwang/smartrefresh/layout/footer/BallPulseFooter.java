// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves with this package.
// Three balls below the list: drawn in the normal colour at rest, pulsing in the animating colour while loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BallPulseFooter extends View implements RefreshFooter {

    private static final long PULSE_DURATION = 750;
    private static final long[] PULSE_DELAYS = {120, 240, 360};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final int mHeight;
    private int mNormalColor = 0xffeeeeee;
    private int mAnimatingColor = 0xffe75946;
    /** When the pulse started; 0 while not loading. */
    private long mStartTime;

    public BallPulseFooter(@NonNull Context context) {
        this(context, null);
    }

    public BallPulseFooter(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallPulseFooter(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 4 * density;
        mHeight = (int) (60 * density);
    }

    public BallPulseFooter setNormalColor(@ColorInt int color) {
        mNormalColor = color;
        invalidate();
        return this;
    }

    public BallPulseFooter setAnimatingColor(@ColorInt int color) {
        mAnimatingColor = color;
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        long now = AnimationUtils.currentAnimationTimeMillis();
        mPaint.setColor(mStartTime > 0 ? mAnimatingColor : mNormalColor);
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            long elapsed = now - mStartTime - PULSE_DELAYS[i];
            if (mStartTime > 0 && elapsed > 0) {
                // Each ball shrinks to 30% and grows back once per pulse, a little after the one before it.
                float fraction = (elapsed % PULSE_DURATION) / (float) PULSE_DURATION;
                scale = 1f - 0.7f * (float) Math.sin(Math.PI * fraction);
            }
            canvas.drawCircle(centerX + (i - 1) * (2 * mRadius + mSpacing), centerY, mRadius * scale, mPaint);
        }
        if (mStartTime > 0) {
            postInvalidateOnAnimation();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        invalidate();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mStartTime = 0;
        invalidate();
        return 0;
    }

    /** The balls have no no-more-data look. */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
