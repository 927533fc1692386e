/*
 * Wraps a Dialog around a caller's layout, inflated once, and lets chained setters find views in
 * it by id. Every setter except dismiss returns the wrapper, and a setter whose id isn't in the
 * layout does nothing.
 */
package com.obnonex.passenger.view

import android.app.Dialog
import android.content.Context
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnonex.passenger.R

/**
 * 通用对话框：布局由调用方给出，链式设置位置、文字、图片和点击的控件。
 */
class CommonBaseDialog private constructor(context: Context, @LayoutRes layoutId: Int) {

    /** 点击回调：viewId为被点击控件的id */
    fun interface DialogClickListener {
        /**
         * viewId is the id given to setOnClickListener, so one listener can serve several views.
         */
        fun onClick(dialog: CommonBaseDialog?, viewId: Int)
    }

    private val dialog = Dialog(context, R.style.CommonDialog)
    /**
     * Inflated with no parent, so the root view's layout_ attributes aren't applied.
     */
    private val content: View = LayoutInflater.from(context).inflate(layoutId, null)

    init {
        dialog.setContentView(content)
    }

    fun show() = apply { dialog.show() }

    fun dismiss() = dialog.dismiss()

    /**
     * Null when the layout has no view with that id.
     */
    fun <T : View> findView(@IdRes id: Int): T? = content.findViewById(id)

    fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { dialog.setCanceledOnTouchOutside(cancel) }

    /** 对话框在窗口中的位置，以及距窗口四边的边距（px） */
    @JvmOverloads
    fun setGravity(gravity: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) = apply {
        // Does nothing when the dialog has no window; the layout is full width, so the decor
        // view's padding is what keeps the dialog off the window edges.
        dialog.window?.run {
            setGravity(gravity)
            decorView.setPadding(left, top, right, bottom)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setText(@IdRes id: Int, text: CharSequence?) = apply { findView<TextView>(id)?.text = text }

    fun setVisibility(@IdRes id: Int, visible: Boolean) = apply {
        findView<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setImageResource(@IdRes id: Int, resId: Int) = apply { findView<ImageView>(id)?.setImageResource(resId) }

    /** ids中的控件被点击时回调listener */
    fun setOnClickListener(listener: DialogClickListener, vararg ids: Int) = apply {
        // Each view gets its own listener carrying its id; a later call for the same id replaces
        // the earlier listener.
        ids.forEach { id -> findView<View>(id)?.setOnClickListener { listener.onClick(this, id) } }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, @LayoutRes layoutId: Int) = CommonBaseDialog(context, layoutId)

        /**
         * Creates and shows the dialog in one step and returns it for further setup.
         */
        @JvmStatic
        fun showDialog(context: Context, @LayoutRes layoutId: Int) = create(context, layoutId).apply { show() }
    }
}
