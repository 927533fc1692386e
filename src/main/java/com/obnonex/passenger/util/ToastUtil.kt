/*
 * Shows short, centered toasts through one shared Toast with a custom layout, created from the
 * application context when the object is first used. Each call sets the icon and message on that
 * same view and shows it again. A new message therefore overwrites the text of a toast that is
 * still visible.
 */
package com.obnonex.passenger.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dorvivia.library.app.AppContext
import com.obnonex.passenger.R

object ToastUtil {

    /**
     * Every show method looks up iv_icon and tv_message in this layout on each call.
     */
    private val toast: Toast = run {
        val context = AppContext.getInstance().context
        val toast = Toast(context)
        val layout = LayoutInflater.from(AppContext.getInstance().context).inflate(R.layout.custom_layout_toast, null)
        toast.view = layout
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast
    }

    @JvmStatic
    fun showError(msg: String?) {
        // showError and showInfo set the same info icon, and only success uses the success icon.
        toast.view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_toast_info)
        toast.view.findViewById<TextView>(R.id.tv_message).text = msg
        toast.show()
    }

    @JvmStatic
    fun showInfo(msg: String?) {
        toast.view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_toast_info)
        toast.view.findViewById<TextView>(R.id.tv_message).text = msg
        toast.show()
    }

    @JvmStatic
    fun success(msg: String) {
        toast.view.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_toast_success)
        toast.view.findViewById<TextView>(R.id.tv_message).text = msg
        toast.show()
    }


    private inline fun showMsg(iconRes: Int, msg: String) {
        val ivIcon = toast.view.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.setImageResource(iconRes)
        toast.view.findViewById<TextView>(R.id.tv_message).text = msg
        toast.show()
    }


}
