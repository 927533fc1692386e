/*
 * Wraps ListView so that any Throwable raised while dispatching touch events or drawing children
 * is printed and swallowed instead of crashing the app.
 */
package com.dorvivia.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 捕获触摸分发和绘制过程中抛出的异常的ListView
* */
public class SafeListView extends ListView {
    
    public SafeListView(Context context) {
        super(context);
    }

    public SafeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SafeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try{
            // When no exception occurs, the parent's result is returned unchanged.
            return super.dispatchTouchEvent(ev);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // After a caught exception the event is reported as consumed, so it is not passed on to
        // other handlers.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try{
            // If drawing fails partway, the children drawn so far stay as they are and the frame
            // is left incomplete.
            super.dispatchDraw(canvas);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
