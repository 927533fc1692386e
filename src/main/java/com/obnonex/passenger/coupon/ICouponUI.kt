/*
 * Declares an empty interface that extends IUI and adds no members.
 */
package com.obnonex.passenger.coupon

import com.dorvivia.library.app.mvp.IUI

interface ICouponUI : IUI {
}
