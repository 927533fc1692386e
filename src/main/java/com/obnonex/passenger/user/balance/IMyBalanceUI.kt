/*
 * Balance details screen callbacks: the first page or its failure comes through the refresh pair,
 * later pages through the load-more pair.
 */
package com.obnonex.passenger.user.balance

import com.dorvivia.library.app.mvp.IUI
import com.obnonex.passenger.bean.response.BalanceDetailsResponse

/**
 * 余额及收支明细：第一页为刷新，其后为加载更多
 */
interface IMyBalanceUI : IUI {

    fun onRefresh(data: BalanceDetailsResponse)

    fun onRefreshError()

    fun onLoadMore(data: BalanceDetailsResponse)

    fun showLoadMoreError()
}
