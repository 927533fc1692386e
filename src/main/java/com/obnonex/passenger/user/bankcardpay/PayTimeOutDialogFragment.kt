/*
 * Shows a full-width payment-timeout dialog whose only button dismisses it. Unlike the low-balance
 * dialog, it sets no activity result.
 */
package com.obnonex.passenger.user.bankcardpay

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.ViewGroup
import android.widget.Button
import com.obnonex.passenger.R

/**
 * 支付超时
 */
class PayTimeOutDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_pay_timeout)

        // The width fills the screen and the height wraps the content.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }

        return dialog
    }
}
