/*
 * Shows a bottom dialog with four share platforms and a cancel row. A tap on any row closes the
 * dialog; a platform row then builds a web link from the ShareParams and sends it through a Umeng
 * ShareAction, whose result goes to the listener.
 */
package com.obnonex.passenger.view

import android.app.Activity
import android.view.Gravity
import com.obnonex.passenger.R
import com.obnonex.passenger.bean.ShareParams
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * 分享弹窗：选一个平台，把分享参数里的网页交给友盟分享，结果交给listener
 */
class ShareDialog(private val activity: Activity, private val params: ShareParams, private val listener: UMShareListener) {

    /**
     * 显示弹窗，title为弹窗的标题
     */
    fun show(title: String) {
        // All five row ids are registered as clickable, so any of them dismisses the dialog before
        // a share starts.
        CommonBaseDialog.create(activity, R.layout.dialog_share)
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .setText(R.id.tv_share_title, title)
                .setOnClickListener(CommonBaseDialog.DialogClickListener { dialog, viewId ->
                    dialog?.dismiss()
                    // The cancel row has no platform and only closes the dialog.
                    when (viewId) {
                        R.id.tv_share_wechat -> share(SHARE_MEDIA.WEIXIN)
                        R.id.tv_share_moments -> share(SHARE_MEDIA.WEIXIN_CIRCLE)
                        R.id.tv_share_qq -> share(SHARE_MEDIA.QQ)
                        R.id.tv_share_ding -> share(SHARE_MEDIA.DINGTALK)
                    }
                }, R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_qq, R.id.tv_share_ding, R.id.tv_share_cancel)
                .show()
    }

    private fun share(platform: SHARE_MEDIA) {
        // Every platform gets the same link, title and description; only the target given to
        // setPlatform differs.
        val web = UMWeb(params.url)
        web.setTitle(params.title)
        web.setDescription(params.description)
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share()
    }
}
