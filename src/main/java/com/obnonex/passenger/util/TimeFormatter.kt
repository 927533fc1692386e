/*
 * Converts between the server's time text, millisecond values and the display formats, all with
 * Locale.CHINA and the default time zone.
 */
package com.obnonex.passenger.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间显示。服务端的时间文字为 "yyyy-MM-dd HH:mm:ss"，数字为毫秒。
 */
object TimeFormatter {

    private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    private fun pattern(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    /**
     * Text that doesn't start in the server pattern throws ParseException; a null result falls
     * back to epoch 0.
     */
    private fun parse(time: String): Date = pattern(SERVER_PATTERN).parse(time) ?: Date(0)

    fun format(time: String, pattern: String): String = pattern(pattern).format(parse(time))

    fun format(time: Long): String = pattern("yyyy-MM-dd HH:mm").format(Date(time))

    fun formatTime(time: Long): String = format(time)

    /**
     * Renders server text again without the seconds.
     */
    fun formatTime(time: String): String = format(parse(time).time)

    fun timeFormat(time: String): String = format(time, "MM月dd日 HH:mm")

    fun formatDate(time: Long): String = pattern("yyyy年MM月dd日").format(Date(time))

    fun formatDateTime(datetime: Long): String = pattern("yyyy年MM月dd日 HH:mm").format(Date(datetime))

    fun formatOrderDate(time: Long): String = pattern("MM月dd日 HH:mm").format(Date(time))

    /** 今年的消息只显示月日 */
    fun messageTimeFormat(time: Long): String =
            pattern(if (isCurrentYear(Date(time))) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm").format(Date(time))

    fun getDateToDate(time: Long): String = pattern(SERVER_PATTERN).format(Date(time))

    fun isCurrentYear(time: String): Boolean = isCurrentYear(parse(time))

    private fun isCurrentYear(date: Date): Boolean =
            yearMonth(date).first == Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Compares year and month together, so the same month in different years counts as different.
     */
    fun isDifferentMonth(time: String, other: String): Boolean = yearMonth(parse(time)) != yearMonth(parse(other))

    private fun yearMonth(date: Date) = Calendar.getInstance().apply { this.time = date }
            .let { Pair(it.get(Calendar.YEAR), it.get(Calendar.MONTH)) }

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    fun weekNames() = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
}
