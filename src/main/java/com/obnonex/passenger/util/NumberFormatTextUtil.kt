/*
 * Turns integers into Chinese text: Chinese numerals for a whole number, an mm:ss clock reading
 * for a count of seconds, and a day character for a day-of-week number.
 */
package com.obnonex.passenger.util

object NumberFormatTextUtil {

    /**
     * Takes at most nine digits, one per entry in chUnit1, and no minus sign, since that cannot
     * parse as a digit. 0 comes back empty once its trailing zero is stripped.
     */
    @JvmStatic
    fun numberFormat(d: Int): String? {
        val chNum = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val chUnit1 = arrayOf("", "十", "百", "千", "万", "十", "百", "千", "亿")
        //数字转中文
        val temp = d.toString()
        LogUtils.d(javaClass, temp)
        var chStr = StringBuffer()
        for (i in 0 until temp.length) {
            chStr.append(chNum[temp.substring(i, i + 1).toInt()])
        }
        val chDigitStr = chStr.toString()
        var j = 0
        // Going right to left, each inserted unit lands to the right of the digits still to visit,
        // so index i-1 stays aligned with chDigitStr. A zero at place 4 or 8 becomes a unit:
        // 100000 gives 一十万零零零零, which the steps below reduce to 十万.
        for (i in chDigitStr.length downTo 1) {
            val digit = chDigitStr[i - 1]

            if (digit != '零') {
                chStr = chStr.insert(i, chUnit1[j++])
            } else {
                if (j == 4 || j == 8) {
                    chStr.replace(i - 1, i, chUnit1[j++])
                } else {
                    j++
                }
            }
        }

        //这里是一个十位数的，把数字前面的 一 去掉
        if (chStr.length >= 2 && chStr[0] == '一' && chStr[1] == '十') {
            chStr.replace(0, 1, "")
        }

        //这里去掉 两个或者两个以上的零
        if (chDigitStr.length > 2) {
            // The index steps back after a deletion, so a run of three or more zeros shrinks to
            // one.
            var i = 1
            while (i < chStr.length - 1) {
                if (chStr[i] == '零' && chStr[i + 1] == '零') {
                    chStr.replace(i, i + 1, "")
                    i--
                }
                i++
            }
        }
        //去掉整数后面的零
        while (chStr.isNotEmpty() && chStr[chStr.length - 1] == '零') {
            chStr.replace(chStr.length - 1, chStr.length, "")
        }
            LogUtils.d(javaClass, chStr.toString())
        return chStr.toString()
    }

    fun getFriendlyTimeForSecond(seconds: Long): String {
        var seconds = seconds
        val buffer = StringBuffer()

        // Whole hours are dropped, so 3725 becomes 125 and prints as 02:05.
        seconds = seconds % 3600
        buffer.append(if (seconds / 60L < 10) '0'.toString() + "" + seconds / 60L + ':' else "" + seconds / 60L + ':')
        return buffer.append(if (seconds % 60L < 10L) '0'.toString() + "" + seconds % 60L else (seconds % 60L).toString() + "")
                .toString()
    }

    /**
     * 1 is Sunday, as in Calendar.DAY_OF_WEEK. Any value outside 1 to 7 also gives 六.
     */
    @JvmStatic
    fun weekFormat(d: Int): String?{
        when(d) {
            1 -> {
                return "日"
            }
            2 -> {
                return "一"
            }
            3 -> {
                return "二"
            }
            4 -> {
                return "三"
            }
            5 -> {
                return "四"
            }
            6 -> {
                return "五"
            }
            7 -> {
                return "六"
            }
            else -> {
                return "六"
            }
        }
    }

}
