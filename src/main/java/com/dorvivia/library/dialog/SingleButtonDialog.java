/*
 * Shows a message and one button, configured through chained setters that may run before or after
 * the views exist. Each setter stores its value in a field and also writes it to the view once
 * onCreate has found it, while onCreate applies whatever was stored earlier. A click on the button
 * reports to the single registered listener and then dismisses the dialog.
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
 * 含内容、一个按钮的对话框
 */
@NBSInstrumented
public class SingleButtonDialog extends BaseDialog implements View.OnClickListener {

    /** 对话框按钮被点击的回调接口 */
    public interface SingleButtonDialogListener {
        /**
         * Runs while the dialog is still showing; dismissal follows right after this returns.
         */
        public void onButtonClick(SingleButtonDialog dialog, View view);
    }

    private TextView messageView;
    private TextView button;
    private String message;
    private String buttonText;

    private SingleButtonDialogListener listener;

    public SingleButtonDialog(Context context) {
        super(context);
        init(context);
    }

    protected SingleButtonDialog(Context context, boolean cancelable,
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
        setContentView(R.layout.dialog_remind);
        // find views according to specific layout
        this.messageView = (TextView) this.findViewById(R.id.tvDialogMessage);
        this.button = (TextView) this.findViewById(R.id.tvDialogLeftButton);

        // A null field leaves the layout's own text in place.
        if (this.message != null) {
            this.messageView.setText(this.message);
        }
        if (this.buttonText != null) {
            this.button.setText(this.buttonText);
        }

        // add click listener
        this.button.setOnClickListener(this);
    }

    public SingleButtonDialog setMessage(String message) {
        this.message = message;
        // Before onCreate the view is still null, so the text is only stored and onCreate applies
        // it later.
        if (this.messageView != null) {
            this.messageView.setText(this.message);
        }
        return this;
    }

    public SingleButtonDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (this.button != null) {
            this.button.setText(this.buttonText);
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int viewId = view.getId();
        // The dialog closes on this click even when no listener is registered.
        if (viewId == R.id.tvDialogLeftButton) {
            if (this.listener != null) {
                this.listener.onButtonClick(this, view);
            }
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * A later call replaces the earlier listener; passing null turns off the callback but not the
     * dismissal.
     */
    public SingleButtonDialog setOnButtonClickListener(SingleButtonDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
