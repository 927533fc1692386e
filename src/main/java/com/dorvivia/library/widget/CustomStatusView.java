/*
 * Draws a loading arc, a success tick or an alert mark, and tells its AnimationListener 600 ms
 * after a result is shown. The loading arc keeps moving by requesting a new frame from onDraw,
 * which stops as soon as status leaves loading; the finished runnable is removed before each new
 * post so only the latest result fires.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态图标：加载中为转动的圆弧，成功为对勾，失败为感叹号。成功或失败画完后回调AnimationListener。
 */
public class CustomStatusView extends View {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ALERT = 2;
    private static final long RESULT_SHOW_TIME = 600L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int status = STATUS_LOADING;
    private int startAngle;
    private AnimationListener animationListener;

    private final Runnable finished = new Runnable() {
        @Override
        public void run() {
            if (animationListener != null) {
                animationListener.onAnimation();
            }
        }
    };

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAnimationListenet(AnimationListener listener) {
        this.animationListener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void startLoading() {
        // Cancels a pending finished callback, so a result replaced by loading no longer notifies
        // the listener.
        removeCallbacks(finished);
        status = STATUS_LOADING;
        invalidate();
    }

    public void showSuccess() {
        showResult(STATUS_SUCCESS);
    }

    public void showAlert() {
        showResult(STATUS_ALERT);
    }

    private void showResult(int result) {
        status = result;
        invalidate();
        // Removing before posting restarts the 600 ms delay when results are shown in quick
        // succession, so the listener runs once, for the last one.
        removeCallbacks(finished);
        postDelayed(finished, RESULT_SHOW_TIME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A square of the shorter side is centered and inset 6 px per side for the stroke; a 100
        // by 80 view gives bounds 16 to 84 by 6 to 74, center (50, 40) and radius 34.
        float left = (getWidth() - size) / 2 + 6, top = (getHeight() - size) / 2 + 6;
        bounds.set(left, top, left + size - 12, top + size - 12);
        float cx = bounds.centerX(), cy = bounds.centerY(), r = bounds.width() / 2;
        if (status == STATUS_LOADING) {
            paint.setColor(Color.parseColor("#2F6FD6"));
            canvas.drawArc(bounds, startAngle, 270, false, paint);
            // Each frame turns the arc by 10 degrees and asks for another frame 16 ms later, which
            // keeps the loop going while loading.
            startAngle = (startAngle + 10) % 360;
            postInvalidateDelayed(16);
        } else if (status == STATUS_SUCCESS) {
            paint.setColor(Color.parseColor("#2E9E4F"));
            canvas.drawCircle(cx, cy, r, paint);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        } else {
            paint.setColor(Color.parseColor("#D64541"));
            canvas.drawCircle(cx, cy, r, paint);
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 8, paint);
            canvas.drawPoint(cx, cy + r / 3, paint);
        }
    }
}
