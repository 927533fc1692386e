package com.obnonex.passenger.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obnonex.passenger.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.layout_refresh_header.view.*

/**
 * Description：
 * 下拉刷新的头部：下拉时提示下拉/释放，刷新时转圈，结束时显示结果
 */
class CustomRefreshHeaderView(context: Context) : RelativeLayout(context), RefreshHeader {

    init {
        // Inflated into this view, so the layout's root becomes its child.
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this)
    }

    override fun getView(): View = this

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Only while the finger pulls it: the slide back after a refresh keeps the result text.
        if (isDragging) {
            // percent 1 means the header is pulled down by its full height.
            tv_refresh.text = if (percent >= 1f) "释放立即刷新" else "下拉刷新"
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The spinner shows only while refreshing; onFinish hides it again.
        pb_refresh.visibility = View.VISIBLE
        tv_refresh.text = "正在刷新..."
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        pb_refresh.visibility = View.GONE
        tv_refresh.text = if (success) "刷新完成" else "刷新失败"
        // The result stays shown for half a second before the header slides away.
        return 500
    }
}
