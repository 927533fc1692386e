/*
 * Builds centered dialogs that the user cannot dismiss with the back key or by tapping outside,
 * from CommonBaseDialog layouts, and forwards button taps to listener interfaces. Each function
 * chains its setup onto the dialog returned by showDialog: click handling for listed view ids,
 * then image, texts and visibility. The two-button dialog dismisses itself before reporting left
 * or right through DialogButtonListener. The single-button dialog reports through
 * IDialogTipListener and can open the customer service center; its overload with isShowContact
 * reuses the returned dialog and only toggles the service view.
 */
package com.obnonex.passenger.main.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.util.WebUtil
import com.obnonex.passenger.view.CommonBaseDialog
import com.obnonex.passenger.R

object MainDialogUtils {
    /**
     * 等待乘客接驾取消提醒弹框
     */
    fun showWaitAnswerCancelDialog(
        context: Context,
        imgResId: Int,
        title: String?,
        msg: String,
        leftButtonText: String,
        rightButtonText: String,
        listener: DialogButtonListener?
    ) {
        // The dialog can close only through tv_cancel or tv_waite, and both dismiss it before
        // calling the listener, so a null listener still closes it. The message view is hidden
        // when msg is empty.
        CommonBaseDialog.showDialog(context, R.layout.dialog_wait_answer_cancel_order)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setGravity(Gravity.CENTER)
            .setOnClickListener({ dialog, viewId ->
                when (viewId) {
                    R.id.tv_cancel -> {
                        dialog?.dismiss();listener?.leftButtonClick()
                    }
                    R.id.tv_waite -> {
                        dialog?.dismiss();listener?.rightButtonClick()
                    }
                    else -> {
                    }
                }
            }, R.id.tv_cancel, R.id.tv_waite)
            .setVisibility(R.id.tv_msg, TextUtils.isEmpty(msg).not())
            .setText(R.id.tv_title, title)
            .setImageResource(R.id.iv_tag, imgResId)
            .setText(R.id.tv_msg, msg)
            .setText(R.id.tv_cancel, leftButtonText)
            .setText(R.id.tv_waite, rightButtonText)
    }

    /**
     * 弹框接口回调
     */
    interface DialogButtonListener {
        fun leftButtonClick()
        fun rightButtonClick()
    }

    /**
     * 系统提醒类转运类弹框
     */
    fun showSingleButtonTipDialog(
        context: Context,
        imgResId: Int,
        buttonText: String,
        title: String,
        msg: String?,
        listener: IDialogTipListener?
    ): CommonBaseDialog {
        // The title view is hidden when title is empty, while msg may be null here.
        val dialog = CommonBaseDialog.showDialog(
            context,
            R.layout.dialog_stop_ask_car
        )
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setGravity(Gravity.CENTER)
            .setOnClickListener({ dialog, viewId ->
                when (viewId) {
                    R.id.cv_ok -> {
                        dialog?.dismiss();listener?.buttonClick()
                    }
                    // Unlike cv_ok, this tap does not dismiss the dialog, so it remains open after
                    // the service center is opened.
                    R.id.tv_service -> WebUtil.openCustomerServiceCenter(context as BaseActivity)

                }
            },
                R.id.tv_service, R.id.cv_ok)
            .setImageResource(R.id.image_tag, imgResId)
            .setText(R.id.text_tip_msg, msg)
            .setText(R.id.text_confirm, buttonText)
            .setText(R.id.text_title, title)
            .setVisibility(R.id.text_title, TextUtils.isEmpty(title).not())
        // The dialog is returned so callers, such as the overload below, can change its views
        // after it is shown.
        return dialog
    }

    interface IDialogTipListener {
        fun buttonClick()
    }

    /**
     * 含客服的弹框
     */
    fun showSingleButtonTipDialog(
        context: Context,
        imgResId: Int,
        buttonText: String,
        title: String,
        msg: String,
        isShowContact: Boolean,
        listener: IDialogTipListener?
    ) {
        // This runs after all of the base setup, so isShowContact false hides tv_service.
        showSingleButtonTipDialog(
            context,
            imgResId,
            buttonText,
            title,
            msg,
            listener
        ).setVisibility(R.id.tv_service, isShowContact)
    }

}
