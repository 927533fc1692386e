/*
 * Button callback for the tip dialog shown for create-order scene codes 2 and 3.
 */
package com.obnonex.passenger.main.view.confirmaskcar

import com.obnonex.passenger.main.view.MainDialogUtils

/**
 * 限制用车确认弹框
 */
class RestrictCarDialogListener : MainDialogUtils.IDialogTipListener {
    override fun buttonClick() {

    }


}
