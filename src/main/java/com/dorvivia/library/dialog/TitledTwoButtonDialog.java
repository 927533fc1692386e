/*
 * Shows a title, a message and two buttons whose texts can be set, all through chained setters
 * usable before or after the dialog is created. Each setter saves its value in a field and, once
 * onCreate has found the views, writes it through at once; onCreate applies values saved earlier.
 * Both buttons route to onClick, which picks the left or right listener method by view id and then
 * dismisses.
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
 * 含标题、内容、两个按钮的对话框（可设置按钮文字）
 */
@NBSInstrumented
public class TitledTwoButtonDialog extends BaseDialog implements View.OnClickListener {

    /** 对话框按钮被点击的回调接口 */
    public interface TitledTwoButtonDialogListener {
        /**
         * Runs while the dialog is still showing; dismissal follows when it returns.
         */
        public void onLeftButtonClick(TitledTwoButtonDialog dialog, View view);

        /**
         * Same timing as the left button: the dialog is dismissed after this returns.
         */
        public void onRightButtonClick(TitledTwoButtonDialog dialog, View view);
    }

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private String title;
    private String message;
    private String leftText;
    private String rightText;

    private TitledTwoButtonDialogListener listener;

    public TitledTwoButtonDialog(Context context) {
        super(context);
        init(context);
    }

    protected TitledTwoButtonDialog(Context context, boolean cancelable,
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
        setContentView(R.layout.dialog_confirm_title);
        // find views according to specific layout
        this.titleView = (TextView) this.findViewById(R.id.tvDialogTitle);
        this.messageView = (TextView) this.findViewById(R.id.tvDialogMessage);
        this.leftButton = (TextView) this.findViewById(R.id.tvDialogLeftButton);
        this.rightButton = (TextView) this.findViewById(R.id.tvDialogRightButton);

        // Each text is applied only when set, so a null field keeps what the layout defines.
        if (this.title != null) {
            this.titleView.setText(this.title);
        }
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
        // Both buttons share this dialog as their click handler; onClick tells them apart by view
        // id.
        this.rightButton.setOnClickListener(this);
    }

    public TitledTwoButtonDialog setMessage(String message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(this.message);
        }
        return this;
    }

    public TitledTwoButtonDialog setTitle(String title) {
        this.title = title;
        // Before onCreate the view is null, so the title is only stored for onCreate to apply.
        if (this.titleView != null) {
            this.titleView.setText(this.title);
        }
        return this;
    }

    public TitledTwoButtonDialog setLeftButtonText(String leftText) {
        this.leftText = leftText;
        if (this.leftButton != null) {
            this.leftButton.setText(this.leftText);
        }
        return this;
    }

    public TitledTwoButtonDialog setRightButtonText(String rightText) {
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
        // Either button calls its own listener method and then dismisses; a click from any other
        // view id is ignored and leaves the dialog open.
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
     * One listener serves both buttons; a later call replaces it, and null only turns off the
     * callbacks.
     */
    public TitledTwoButtonDialog setOnButtonClickListener(TitledTwoButtonDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
