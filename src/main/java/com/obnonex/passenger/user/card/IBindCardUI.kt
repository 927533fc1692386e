package com.obnonex.passenger.user.card

import com.dorvivia.library.app.mvp.IUI

/**
 * 银行卡绑定
 */
interface IBindCardUI : IUI {

}
