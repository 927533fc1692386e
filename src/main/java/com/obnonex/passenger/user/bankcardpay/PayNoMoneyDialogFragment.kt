/*
 * Builds a full-width dialog for when the balance is too low. Cancel only closes the dialog, while
 * confirm ends the host activity with result code 1 for its caller.
 */
package com.obnonex.passenger.user.bankcardpay

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.ViewGroup
import android.widget.Button
import com.obnonex.passenger.R

/**
 * 余额不足
 */
class PayNoMoneyDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_no_money)

        // Stretches the window to the full screen width, while its height follows the layout
        // content.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            activity?.apply {
                // This runs only while the fragment is attached to an activity, since `activity`
                // is null otherwise and the tap then does nothing.
                setResult(1)
                finish()
            }
        }

        return dialog
    }
}
