/*
 * An EditText that keeps a clear icon in its right compound-drawable slot whenever it holds text,
 * and empties itself when a release lands on that icon.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/**
 * 带清除图标的输入框：有文字时末尾显示清除图标，点击图标清空输入
 */
class ImageEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    init {
        updateClearIcon()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        // The super constructor sets the first text before clearIcon is assigned.
        val icon = clearIcon ?: return
        val drawables = compoundDrawables
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], if (text.isNullOrEmpty()) null else icon, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = clearIcon
        // Only a release on shown text counts, and the hit area is measured from the right edge:
        // with width 300, paddingRight 20 and a 48px icon, releases at x 232 or more clear the
        // text.
        if (event.action == MotionEvent.ACTION_UP && icon != null && !text.isNullOrEmpty()
                && event.x >= width - paddingRight - icon.intrinsicWidth) {
            // Clearing fires onTextChanged, which removes the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
