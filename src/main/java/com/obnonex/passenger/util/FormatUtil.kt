/*
 * Converts raw numbers into display text: metres to kilometres, prices, seconds to minutes, fen to
 * yuan, timestamps to clock or date labels, and dp/sp/px sizes. The string formatters return an
 * empty string for empty input, and also for input that fails to parse, after logging it through
 * LogUtils.
 */
package com.obnonex.passenger.util

import android.annotation.SuppressLint
import android.content.Context
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

object FormatUtil {

    /**
     * 将以米为单位的数据转成公里，再保留两位小数
     *
     * @param distance
     * @return
     */
    @JvmStatic
    fun distanceFormat(distance: String): String {
        if (distance.isEmpty()) {
            return ""
        }
        return try {
            // "1234" becomes 1.234 and prints as "1.23"; the 0.00 pattern always shows two
            // decimals, so "500" gives "0.50".
            DecimalFormat("0.00").format(distance.toFloat() / 1000.0)
        } catch (e: java.lang.Exception) {
            LogUtils.logJson(FormatUtil::class.java, "distance format error")
            ""
        }
    }

    @JvmStatic
    fun priceFormat(price: String): String {
        if (price.isEmpty()) {
            return ""
        }
        return try {
            DecimalFormat("0.00").format(price.toFloat())
        } catch (e: java.lang.Exception) {
            LogUtils.logJson(FormatUtil::class.java, "price format error")
            ""
        }
    }

    @JvmStatic
    fun keepOneDecimal(formatString: String): String {
        if (formatString.isEmpty()) {
            return ""
        }
        return try {
            // "12.34" gives "12.3", and whole numbers are padded, so "5" gives "5.0".
            DecimalFormat("0.0").format(formatString.toFloat())
        } catch (e: Exception) {
            LogUtils.logJson(FormatUtil::class.java, "price format error")
            ""
        }
    }

    @JvmStatic
    fun timeFormat(time: String): String {
        if (time.isEmpty())
            return ""
        return try {
            // Seconds to minutes rounded up, so "90" gives "2" and "60" gives "1".
            Math.ceil(time.toDouble() / 60).toInt().toString()
        } catch (e: java.lang.Exception) {
            LogUtils.logJson(FormatUtil::class.java, "price format error")
            ""
        }
    }

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun millis2Min(timeMillis: Long): String {
        // Prints the 24-hour clock time of the instant in the device's default time zone.
        val date = Date(timeMillis)
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        return simpleDateFormat.format(date)
    }

    fun divide10(amount: Long): String {
        // Division by 10 is always exact: 123 becomes 12.3, and 120 becomes 12, which
        // keepOneDecimal prints as "12.0".
        val string = BigDecimal.valueOf(amount).divide(BigDecimal(10)).toString()
        return keepOneDecimal(string)
    }

    /**
     * 分钱转元 保留两位有效小数 （保留两位小数）
     *
     * @param amount
     * @return
     */
    fun changeF2Y(amount: Long): String {
        // setScale(2) pads the exact quotient: 1234 gives "12.34", 100 gives "1.00", 5 gives
        // "0.05".
        return BigDecimal.valueOf(amount).divide(BigDecimal(100)).setScale(2).toString()
    }

    /**
     * 元转分
     *
     * @param amount
     * @return
     */
    fun changeY2F(amount: Long) = BigDecimal.valueOf(amount).multiply(BigDecimal(100)).toLong()

    /**
     * 使用java正则表达式去掉多余的.与0
     *
     * @param s
     * @return
     */
    fun subZeroAndDot(s: String): String {
        var string = s
        // Only a dot after the first character triggers trimming, so "100" keeps its zeros,
        // "12.500" becomes "12.5" and "12.0" becomes "12".
        if (string.indexOf(".") > 0) {
            string = string.replace("0+?$".toRegex(), "") //去掉多余的0
            string = string.replace("[.]$".toRegex(), "") //如最后一位是.则去掉
        }
        return string
    }

    fun changeS2M(second: Long): String {
        // Rounds up like timeFormat: 61 gives "2", and 0 gives "0".
        return Math.ceil(second / 60.toDouble()).toInt().toString()
    }

    /**
     * 判断是否是邮箱地址
     *
     * @param email
     * @return
     */
    fun isValidEmail(email: String?): Boolean {
        val check = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"
        val regex = Pattern.compile(check)
        // matches() needs the whole string to fit, ending in a dot and two to four letters; null
        // returns false.
        return email?.let { regex.matcher(it).matches() } ?: return false

    }

    /**
     * 将DP值转换为PX值
     *
     * @param context
     * @param dpValue
     * @return
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 将PX值转换为DP值
     *
     * @param context
     * @param pxValue
     * @return
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        return (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 将SP值转换为PX值
     *
     * @param context
     * @param spValue
     * @return
     */
    fun sp2px(context: Context, spValue: Float): Int {
        // scaledDensity follows the user's font size setting, unlike density.
        return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    /**
     * 将PX值转换为SP值
     **/
    fun px2sp(context: Context, pxValue: Float): Int {
        return (pxValue / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    fun getAppointTime(timeMillis: Long) : String{
        val calendar = Calendar.getInstance().apply { timeInMillis = timeMillis }
        // Calendar months start at 0, hence +1; DAY_OF_WEEK runs 1 to 7, so subtracting 1 indexes
        // weekNames from 0 to 6.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val dayOfWeek = TimeFormatter.weekNames()[calendar[Calendar.DAY_OF_WEEK] - 1]
        val hour = String.format("%02d", calendar[Calendar.HOUR_OF_DAY])
        val minutes = String.format("%02d", calendar[Calendar.MINUTE])
        return "${month}月${day}日 $dayOfWeek $hour:$minutes"
    }

    fun maskPhone(phone: String): String {
        return buildString {
            // "12345678901" becomes "123****8901"; input shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            append(phone.substring(0, 3))
            append("****")
            append(phone.substring(7, phone.length))
        }
    }
}
