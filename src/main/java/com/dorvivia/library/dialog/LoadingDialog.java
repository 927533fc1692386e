/*
 * Shows a centered frame-animation loading indicator with an optional text line. The message is
 * taken only at construction; onCreate, which runs on the first show, applies it and sizes the
 * window, then show starts the animation found on the image's background and dismiss stops it.
 */
package com.dorvivia.library.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.util.system.ScreenUtils;
import com.dorvivia.library.digest.StringUtils;
import com.xinye.lib.R;

/**
 * 加载中对话框，显示帧动画和可选的提示文字
 */
public class LoadingDialog extends BaseDialog {

    private TextView messageView;
    private ImageView loadingImage;

    private String message;
    private AnimationDrawable animation; // 帧动画
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        setContext(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        setContext(context);
        this.message = message;
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply content view
        setContentView(R.layout.dialog_progress);

        // find views according to specific layout
        this.messageView = (TextView) this.findViewById(R.id.pb_news_loading_text);
        this.loadingImage = (ImageView) findViewById(R.id.image_loading);

        // A null or empty message hides the text view with GONE, so it takes no space in the
        // layout.
        if (!StringUtils.isEmpty(this.message)) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
        }

        // 调整dialog背景大小
        Window window = getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);

            // The window is half the screen width wide and a quarter of it high: a 1080 px wide
            // screen gives 540x270.
            int width = ScreenUtils.getScreenWidth(AppContext.getInstance().getContext());
            lp.width = width / 2;
            lp.height = lp.width / 2;
            window.setAttributes(lp);
        }

        // Taps outside are ignored, but being cancelable still lets the back key close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void show() {
        // A second show while already visible returns early, so the animation is not fetched and
        // restarted again.
        if (isShowing()) {
            return;
        }

        super.show();

        // 对话框显示时开始播放帧动画
        animation = (AnimationDrawable) loadingImage.getBackground();
        animation.start();
    }

    @Override
    public void dismiss() {
        // The animation is null if the dialog is dismissed without ever having been shown.
        if (animation != null) {
            animation.stop();
        }

        super.dismiss();
    }
}
