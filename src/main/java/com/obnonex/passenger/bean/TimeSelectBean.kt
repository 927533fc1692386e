/*
 * Each Day holds its own hour list and each Hour its own minute list, so different days can offer
 * different hours.
 */
package com.obnonex.passenger.bean

/**
 * 预约时间选择器的三级数据：天、时、分；各级以其文字显示在滚轮上
 */
class TimeSelectBean {

    var dayList: ArrayList<Day> = ArrayList()

    /**
     * toString returns the label only, so an empty string shows as a blank entry.
     */
    class Day {
        var day: String = ""
        var hourList: ArrayList<Hour> = ArrayList()

        override fun toString(): String = day
    }

    class Hour {
        var hour: String = ""
        var minList: ArrayList<Min> = ArrayList()

        override fun toString(): String = hour
    }

    class Min {
        var min: String = ""

        override fun toString(): String = min
    }
}
