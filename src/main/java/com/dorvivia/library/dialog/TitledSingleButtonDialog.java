/*
 * Shows a title, a message and one button, configured through chained setters that can be called
 * before or after the dialog is created. Each setter keeps its value in a field and writes it to
 * the matching view once onCreate has looked the views up; onCreate in turn applies any values
 * stored beforehand. Clicking the button calls the single registered listener and then dismisses
 * the dialog.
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
 * 含标题、内容、一个按钮的对话框
 */
@NBSInstrumented
public class TitledSingleButtonDialog extends BaseDialog implements View.OnClickListener {

    /** 对话框按钮被点击的回调接口 */
    public interface TitledSingleButtonDialogListener {
        /**
         * Runs while the dialog is still showing; dismiss is called right after it returns.
         */
        public void onButtonClick(TitledSingleButtonDialog dialog, View view);
    }

    private TextView titleView;
    private TextView messageView;
    private TextView button;
    private String title;
    private String message;
    private String buttonText;

    private TitledSingleButtonDialogListener listener;

    public TitledSingleButtonDialog(Context context) {
        super(context);
        init(context);
    }

    protected TitledSingleButtonDialog(Context context, boolean cancelable,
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
        setContentView(R.layout.dialog_remind_title);
        // find views according to specific layout
        this.titleView = (TextView) this.findViewById(R.id.tvDialogTitle);
        this.messageView = (TextView) this.findViewById(R.id.tvDialogMessage);
        this.button = (TextView) this.findViewById(R.id.tvDialogLeftButton);

        // Each of the three texts is applied only if it was set, so null values keep the layout's
        // defaults.
        if (this.title != null) {
            this.titleView.setText(this.title);
        }
        if (this.message != null) {
            this.messageView.setText(this.message);
        }
        if (this.buttonText != null) {
            this.button.setText(this.buttonText);
        }

        // add click listener
        this.button.setOnClickListener(this);
    }

    public TitledSingleButtonDialog setTitle(String title) {
        this.title = title;
        // Before onCreate the view is null and the title is only stored; onCreate sets it later.
        if (this.titleView != null) {
            this.titleView.setText(this.title);
        }
        return this;
    }

    public TitledSingleButtonDialog setMessage(String message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(this.message);
        }
        return this;
    }

    public TitledSingleButtonDialog setButtonText(String buttonText) {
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
        // Only the button's id is handled; the dialog closes on that click whether or not a
        // listener exists.
        if (viewId == R.id.tvDialogLeftButton) {
            if (this.listener != null) {
                this.listener.onButtonClick(this, view);
            }
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Holds one listener at a time: a later call replaces it, and null only stops the callback.
     */
    public TitledSingleButtonDialog setOnButtonClickListener(
            TitledSingleButtonDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
