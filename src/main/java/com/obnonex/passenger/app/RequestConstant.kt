/*
 * Two pairs of integer flags, each pair using 0 and 2.
 */
package com.obnonex.passenger.app

object RequestConstant {
    const val QUERY_PRICE = 0
    const val NO_QUERY_PRICE = 2
    const val DETAIL_NO_NEED_ROUTES = 0
    const val DETAIL_NEED_ROUTES = 2
}
