/*
 * Countdown button: start disables it and calls run, which counts down once per second by
 * reposting itself on the view. Each tick shows the remaining seconds; when the count drops below
 * zero it restores its label, re-enables itself and notifies the listener. stop and detaching from
 * the window remove any pending tick.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dorvivia.library.logging.Logger;

/**
 * 用于计时的按钮
 *
 */
public class TimeButton extends AppCompatButton implements Runnable {

    public interface OnTimeListener {
        void onFinish();
    }

    private OnTimeListener listener = null;
    private boolean running = false;
    private boolean finished = false;
    private long time;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.listener = listener;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private void countDown() {
        // Finished is set only once time goes below zero, so zero is still shown as a tick.
        time--;
        if (time < 0)
            this.finished = true;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRun(boolean run) {
        this.running = run;
    }

    public void start(int seconds) {
    	// Clearing pending ticks first keeps a restart from running two countdown chains at once.
    	stop();
        if (!running) {
            this.running = true;
        }
        setEnabled(false);
        finished = false;
        setTime(seconds);
        // run decrements before displaying, so start(3) shows 2s, 1s, 0s and then finishes on the
        // fourth call, about three seconds later.
        run();
    }
    
    public void stop(){
    	running = false;
    	this.removeCallbacks(this);   
    }

    @Override
    public void run() {
        countDown();// 自减

        if (finished) {
            this.running = false;
            time = 0;
            this.setText("获取验证码");
            this.setEnabled(true);
            
            if (this.listener != null)
                this.listener.onFinish();// 时间结束

        } else {
            this.running = true;
            this.setText(time + "s");
            // Each tick reposts this runnable, so stop must remove the callbacks or the countdown
            // goes on.
            this.postDelayed(this, 1000);// 每1000ms自减
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	Logger.debug("onDetachedFromWindow stop()");
    	// Stopping here keeps the posted runnable from firing after the view leaves the window.
    	stop();
    	super.onDetachedFromWindow();
    }

}
