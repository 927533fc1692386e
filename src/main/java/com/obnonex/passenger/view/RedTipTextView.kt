/*
 * A TextView that, after drawing its text as usual, paints a filled red dot into its top-right
 * corner while the tip flag is set.
 */
package com.obnonex.passenger.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 文字右上角可显示小红点（如有新版本）
 */
class RedTipTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F04134") }
    private var tipVisible = false

    /** 1 显示红点，其他值隐藏 */
    fun setRedTipsVisibility(visibility: Int) {
        tipVisible = visibility == 1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (tipVisible) {
            // The dot scales with the text: 40px text gives radius 8, centred 8px in from the top
            // and right edges, so it touches both.
            val radius = textSize / 5
            canvas.drawCircle(width - radius, radius, radius, dotPaint)
        }
    }
}
