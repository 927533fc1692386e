/*
 * Entry points for sharing. Invite sharing opens the share dialog at once with the given
 * parameters. Journey sharing first fetches parameters by order id, bound to the activity's
 * lifecycle, and ShareJourneyObserver then opens the dialog. Both dialogs report to the one shared
 * umShareListener.
 */
package com.obnonex.passenger.util

import com.dorvivia.library.app.BaseActivity
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.ShareParams
import com.obnonex.passenger.view.ShareDialog
import com.obnonex.tracker.PageTracker
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareUtil {

    /**
     * 邀请有奖
     */
    fun inviteBonus(activity: BaseActivity, params: ShareParams) {
        ShareDialog(activity, params, umShareListener).show("邀请有奖")
    }

    /**
     * 行程分享
     */
    fun shareJourney(activity: BaseActivity, orderId: String) {
        RxTransformers.bindToLifecycle(ApiClient.getInstance().getShareParamsById(orderId), activity.getLifecycleProvider())
                .subscribe(ShareJourneyObserver(activity))

        // The page-status value is set as soon as the request is subscribed, not when it succeeds.
        PageTracker.putPageParam("pageStatus", "分享行程")
    }


    val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            // Start, result and cancel do nothing, and an error only shows the generic toast when
            // a throwable is present.
            throwable ?: return
            ToastUtil.showError("分享错误")
        }


        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }


}
