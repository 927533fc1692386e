/*
 * Builds an amount string whose integer part, decimal part and unit each get their own pixel size.
 * The unit is drawn by a ReplacementSpan that adds space on both sides and can raise it. The size
 * functions only return fixed numbers for callers to convert and pass to format.
 */
package com.obnonex.passenger.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ReplacementSpan

/**
 * 金额排版：整数部分大字，小数部分和单位小字，单位两侧留白并可上移。
 * The size functions give each screen's sizes (sp or dp, converted by the caller) and spacing (px).
 */
object AmountFormatter {

    /** 开票列表：整数、小数字号(dp)，单位边距、上移(px) */
    fun integerSize() = 20f
    fun decimalSize() = 14f
    fun margin() = 4f
    fun padding() = 0f

    /** 行程列表：大、小字号(sp)，单位边距、上移(px) */
    fun largeTextSize() = 22f
    fun smallTextSize() = 14f
    fun marginSize() = 4f
    fun offset() = 0f

    /** 发票详情：统一字号(sp)，单位边距、上移(px) */
    fun getTextSize() = 16f
    fun getUnitMargin() = 4f
    fun getUnitOffset() = 0f

    /**
     * "12.50" + "元": "12" at integerSize, ".50" at decimalSize, the unit at unitSize with
     * unitMarginLeft/Right around it, raised by unitOffset (all px).
     */
    fun format(amount: String, unit: String, integerSize: Int, decimalSize: Int, unitSize: Int,
               unitMarginLeft: Int, unitMarginRight: Int, unitOffset: Int): CharSequence {
        // point is the index of '.', or the length when there is none: "12.50" gives 2, so "12"
        // takes integerSize and ".50" decimalSize; "12" also gives 2 and gets no decimal span.
        val point = amount.indexOf('.').let { if (it < 0) amount.length else it }
        val text = SpannableStringBuilder(amount)
        text.setSpan(AbsoluteSizeSpan(integerSize), 0, point, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (point < amount.length) {
            text.setSpan(AbsoluteSizeSpan(decimalSize), point, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Exclusive spans don't grow over the appended unit, so the unit keeps only UnitSpan's
        // size.
        text.append(unit)
        text.setSpan(UnitSpan(unitSize, unitMarginLeft, unitMarginRight, unitOffset),
                amount.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private class UnitSpan(val size: Int, val left: Int, val right: Int, val offset: Int) : ReplacementSpan() {

        /**
         * Width is left + unit width + right, e.g. 4 + 12 + 4 = 20 px; fm is left as it is, so the
         * unit doesn't change the line height.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val unitPaint = Paint(paint).apply { textSize = size.toFloat() }
            return left + unitPaint.measureText(text, start, end).toInt() + right
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                          top: Int, y: Int, bottom: Int, paint: Paint) {
            val unitPaint = Paint(paint).apply { textSize = size.toFloat() }
            // Drawn from x + left on the baseline moved up by offset; the copied paint keeps the
            // text's colour without altering the caller's paint.
            canvas.drawText(text, start, end, x + left, (y - offset).toFloat(), unitPaint)
        }
    }
}
