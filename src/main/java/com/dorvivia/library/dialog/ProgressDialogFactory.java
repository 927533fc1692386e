/*
 * Builds, without showing, a standard ProgressDialog that keeps its default message when the given
 * one is null or empty and ignores taps outside.
 */
package com.dorvivia.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 进度条对话框工厂类
 */
public class ProgressDialogFactory {

    /**
     * 创建进度条对话框
     * @param context Activity的上下文
     * @param message 提示信息
     * @param dismissListener 对话框消失时的回调
     */
    public static ProgressDialog createProgressDialog(Context context, String message,
            DialogInterface.OnDismissListener dismissListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        // The listener hears every dismissal, cancellation included.
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
