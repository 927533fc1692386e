/*
 * Shows a small centered dialog with an animated status view and a text label for loading, success
 * and failure states. onCreate inflates the layout, passes the optional animation listener to the
 * status view and starts the loading animation at once. The show* methods then change the label
 * text and the status view's state together. The status and message views are assigned only in
 * onCreate, so getStatus and the show* methods need the dialog to have been created first.
 */
package com.dorvivia.library.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.dialog.BaseDialog;
import com.dorvivia.library.util.system.ScreenUtils;
import com.xinye.lib.R;

/**
 * <p/>
 * 提示中出现加载、失败、成功状态的Dialog
 *
 */
public class LoadingDialog extends BaseDialog {

    private CustomStatusView statusView;
    private Context context;
    private TextView messageView;
    private AnimationListener animationListener;

    public LoadingDialog(Context context) {
        super(context);

        initContext(context);
    }

    public LoadingDialog(Context context, AnimationListener animationListener) {
        super(context);

        initContext(context);

        this.animationListener = animationListener;
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_status_view);

        statusView = (CustomStatusView) findViewById(R.id.cs_view);
        // The one-argument and cancelable constructors never set the listener, so a null listener
        // is passed on as is.
        statusView.setAnimationListenet(animationListener);
        statusView.startLoading();

        messageView = (TextView) findViewById(R.id.tv_text);

        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            // 清除内边距，使背景铺满整个窗口
            if (dialogWindow.getDecorView() != null) {
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            }

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // The width and height below are both derived from the screen width alone.
            int screenWidth = ScreenUtils.getScreenWidth(AppContext.getInstance().getContext());

            // For a screen width of 1080 this gives a width of 360 + 40 = 400 and a height of 270
            // - 20 = 250.
            lp.width = screenWidth / 3 + 40;
            lp.height = screenWidth / 4 - 20;
            dialogWindow.setAttributes(lp);

            // 去除Dialog模态灰度遮罩
            dialogWindow.setDimAmount(0);
        }

        // Together with setCancelable(true), the back key can close the dialog but a touch outside
        // it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public int getStatus() {
        return statusView.getStatus();
    }

    /** 显示加载中的动画 */
    public void showLoading() {
        messageView.setText("加载中...");
        statusView.startLoading();
    }

    /** 显示加载成功 */
    public void showSuccess() {
        messageView.setText("加载成功");
        statusView.showSuccess();
    }

    /** 显示加载失败 */
    public void showFailure() {
        messageView.setText("加载失败");
        // Failure and unknown error show the same alert state; only the label text tells them
        // apart.
        statusView.showAlert();
    }

    /** 显示加载错误 */
    public void showUnknownError() {
        messageView.setText("未知错误");
        statusView.showAlert();
    }

    /** 设置提示信息 */
    public void showMessage(String message) {
        // A null or empty message leaves the current text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        // A second show call while the dialog is already visible does nothing.
        if (isShowing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
