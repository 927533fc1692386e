/*
 * Shows a no-network page. The back arrow always closes it, while retry closes it only when
 * NetworkUtils reports a connection.
 */
package com.obnonex.passenger.main.view.network

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorvivia.library.app.BaseActivity
import com.dorvivia.library.util.network.NetworkUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.util.ToastUtil
import kotlinx.android.synthetic.main.activity_common_network.*

/**
 * 无网络提示页：网络恢复后重试即返回
 */
class CommonNetWorkActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CommonNetWorkActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_network
    }

    override fun getPageName(): String {
        return "无网络"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iv_left.setOnClickListener(this)
        tv_retry.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.iv_left -> finish()
            R.id.tv_retry -> {
                // Connectivity is checked once per tap. If there is no connection, the page stays
                // open and a toast asks the user to check the network settings.
                if (NetworkUtils.isConnected(this)) {
                    finish()
                } else {
                    ToastUtil.showInfo("网络未连接，请检查网络设置")
                }
            }
        }
    }
}
