/*
 * Builds a centered vertical layout of a spinner above a message and switches between loading and
 * error states. Status is -1 until setState is first called and then holds the last value passed.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面状态布局：状态0为加载中，状态1为网络异常（点击刷新）
 */
public class BaseStateView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView messageView;
    private int status = -1;

    public BaseStateView(Context context) {
        this(context, null);
    }

    public BaseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(messageView);
    }

    public int getStatus() {
        return status;
    }

    public void setState(int state) {
        status = state;
        // Only 0 means loading; any other value shows the error message with the spinner hidden.
        progressBar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        messageView.setText(state == 0 ? "加载中..." : "网络异常，点击刷新");
        if (state == 0) {
            // Loading clears the tap listener, so setNewWorkRefreshListener has to be called again
            // after every switch back to the error state.
            messageView.setOnClickListener(null);
        }
    }

    public void setNewWorkRefreshListener(OnClickListener listener) {
        messageView.setOnClickListener(listener);
    }

    public void stopAnimation() {
        progressBar.setVisibility(View.GONE);
    }
}
