/*
 * Shows a message and two buttons with settable texts, configured through chained setters that
 * work before or after creation. Values go into fields and are written straight to the views once
 * onCreate has found them, while onCreate applies values set earlier. Both buttons route to
 * onClick, which calls the left or right listener method by view id and then dismisses.
 */
package com.dorvivia.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.xinye.lib.R;

/**
 * 有内容、两个按钮的对话框（可设置按钮文本）
 */
@NBSInstrumented
public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {

    /** 对话框按钮被点击的回调接口 */
    public interface TwoButtonDialogListener {
        /**
         * Runs while the dialog is still showing; dismiss follows when it returns.
         */
        public void onLeftButtonClick(TwoButtonDialog dialog, View view);

        public void onRightButtonClick(TwoButtonDialog dialog, View view);
    }

    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String message;
    private String leftText;
    private String rightText;

    private TwoButtonDialogListener listener;

    public TwoButtonDialog(Context context) {
        super(context);
        init(context);
    }

    protected TwoButtonDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apply content view
        setContentView(R.layout.dialog_confirm);
        // find views according to specific layout
        this.messageView = (TextView) this.findViewById(R.id.tvDialogMessage);
        this.leftButton = (TextView) this.findViewById(R.id.tvDialogLeftButton);
        this.rightButton = (TextView) this.findViewById(R.id.tvDialogRightButton);

        // Only non-null values are applied, so unset texts keep the layout's defaults.
        if (this.message != null) {
            this.messageView.setText(this.message);
        }
        if (this.leftText != null) {
            this.leftButton.setText(this.leftText);
        }
        if (this.rightText != null) {
            this.rightButton.setText(this.rightText);
        }

        // add click listener
        this.leftButton.setOnClickListener(this);
        // Both buttons use this dialog as click handler; onClick separates them by view id.
        this.rightButton.setOnClickListener(this);
    }

    public TwoButtonDialog setMessage(String message) {
        this.message = message;
        // Before onCreate the view is null, so the message waits in the field for onCreate.
        if (this.messageView != null) {
            this.messageView.setText(this.message);
        }
        return this;
    }

    public TwoButtonDialog setLeftButtonText(String leftText) {
        this.leftText = leftText;
        if (this.leftButton != null) {
            this.leftButton.setText(this.leftText);
        }
        return this;
    }

    public TwoButtonDialog setRightButtonText(String rightText) {
        this.rightText = rightText;
        if (this.rightButton != null) {
            this.rightButton.setText(this.rightText);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int viewId = view.getId();
        // Each button calls its own listener method and then dismisses, even without a listener;
        // other view ids are ignored.
        if (viewId == R.id.tvDialogLeftButton) {
            if (this.listener != null) {
                this.listener.onLeftButtonClick(this, view);
            }
            dismiss();
        } else if (viewId == R.id.tvDialogRightButton) {
            if (this.listener != null) {
                this.listener.onRightButtonClick(this, view);
            }
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * One listener covers both buttons; a later call replaces it and null disables the callbacks.
     */
    public TwoButtonDialog setOnButtonClickListener(TwoButtonDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
