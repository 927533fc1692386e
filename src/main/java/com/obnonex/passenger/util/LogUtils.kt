/*
 * Wraps the Orhanobut Logger so each overload takes its tag from a Class's simple name, an
 * object's runtime class name or a given string, sets it with Logger.t, then calls the matching
 * level. The init block builds the shared format and installs the adapter before any overload body
 * runs, so callers need no setup call.
 */
package com.obnonex.passenger.util

import android.util.Log
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object LogUtils {

    /**
     * Writes each formatted line to logcat with a digit 0 to 9 put before the tag, changed on
     * every call, so two consecutive lines never carry the same tag.
     */
    class LogCatStrategy : LogStrategy {

        /**
         * Digit from the previous call; because it starts at 0, the first prefix is never 0.
         */
        private var last = 0

        override fun log(priority: Int, tag: String?, message: String) {
            // A null tag is joined as the text null, e.g. prefix 4 gives 4null.
            Log.println(priority, randomKey() + tag, message)
        }

        // Returns a random digit that differs from the previous one
        private fun randomKey(): String {
            var random = (10 * Math.random()).toInt()
            // A repeat moves up by one and wraps: last 7 with random 7 gives 8, and last 9 with
            // random 9 gives 0.
            if (random == last) {
                random = (random + 1) % 10
            }
            last = random
            return random.toString()
        }
    }

    /**
     * The Any overloads use the runtime class, so an anonymous object gives an empty simple name
     * as the tag.
     */
    @JvmStatic
    fun logVerbose(clazz : Class<*>, msg: String) {
        Logger.t(clazz.simpleName).v(msg)
    }

    @JvmStatic
    fun logVerbose(any: Any, msg : String){
        Logger.t(any.javaClass.simpleName).v(msg)
    }

    @JvmStatic
    fun logVerbose(tag: String, msg : String){
        Logger.t(tag).v(msg)
    }

    @JvmStatic
    fun d(clazz : Class<*>, msg : String?){
        Logger.t(clazz.simpleName).d(msg)
    }

    @JvmStatic
    fun d(any: Any, msg : String?){
        Logger.t(any.javaClass.simpleName).d(msg)
    }

    @JvmStatic
    fun d(tag: String, msg : String?){
        Logger.t(tag).d(msg)
    }

    @JvmStatic
    fun i(clazz : Class<*>, msg: String) {
        Logger.t(clazz.simpleName).i(msg)
    }

    @JvmStatic
    fun i(any: Any, msg : String){
        Logger.t(any.javaClass.simpleName).i(msg)
    }

    @JvmStatic
    fun i(tag: String, msg : String){
        Logger.t(tag).i(msg)
    }

    @JvmStatic
    fun w(clazz : Class<*>, msg: String) {
        Logger.t(clazz.simpleName).w(msg)
    }

    @JvmStatic
    fun w(any: Any, msg : String){
        Logger.t(any.javaClass.simpleName).w(msg)
    }

    @JvmStatic
    fun w(tag: String, msg : String){
        Logger.t(tag).w(msg)
    }

    @JvmStatic
    fun e(clazz : Class<*>, msg: String) {
        Logger.t(clazz.simpleName).e(msg)
    }

    @JvmStatic
    fun e(any: Any, msg : String){
        Logger.t(any.javaClass.simpleName).e(msg)
    }

    @JvmStatic
    fun e(tag: String, msg : String){
        Logger.t(tag).e(msg)
    }

    /**
     * The log text is the throwable's message, or the text null when it has none, and the
     * throwable follows it as a second argument.
     */
    @JvmStatic
    fun e(tag : String, throwable: Throwable){
        Logger.t(tag).e("${throwable.message}", throwable)
    }

    @JvmStatic
    fun e(clazz : Class<*>, throwable: Throwable){
        Logger.t(clazz.simpleName).e("${throwable.message}", throwable)
    }

    @JvmStatic
    fun e(any: Any, throwable: Throwable) {
        Logger.t(any.javaClass.simpleName).e("${throwable.message}", throwable)
    }

    /**
     * Logger's e takes the throwable first and the message second, so these overloads swap the
     * order.
     */
    @JvmStatic
    fun e(tag : String, msg : String, throwable: Throwable){
        Logger.t(tag).e(throwable, msg)
    }

    @JvmStatic
    fun e(clazz : Class<*>, msg : String, throwable: Throwable){
        Logger.t(clazz.simpleName).e(throwable, msg)
    }

    @JvmStatic
    fun e(any: Any, msg : String, throwable: Throwable){
        Logger.t(any.javaClass.simpleName).e(throwable, msg)
    }

    /**
     * The message may be null and is passed to Logger.json unchanged.
     */
    @JvmStatic
    fun logJson(clazz : Class<*>, msg: String?) {
        Logger.t(clazz.simpleName).json(msg)
    }

    @JvmStatic
    fun logJson(any: Any, msg : String?){
        Logger.t(any.javaClass.simpleName).json(msg)
    }

    @JvmStatic
    fun logJson(tag: String, msg : String?){
        Logger.t(tag).json(msg)
    }

    @JvmStatic
    fun wtf(clazz : Class<*>, msg: String) {
        Logger.t(clazz.simpleName).wtf(msg)
    }

    @JvmStatic
    fun wtf(any: Any, msg : String){
        Logger.t(any.javaClass.simpleName).wtf(msg)
    }

    @JvmStatic
    fun wtf(tag: String, msg : String){
        Logger.t(tag).wtf(msg)
    }

    init {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .logStrategy(LogCatStrategy())
                .methodCount(1)         // How many method lines to show
                .methodOffset(1)        // Hides internal method calls up to offset
                .tag("乘客")                     // Global tag for every log
                .build()

        // isLoggable answers false for every priority and tag, so this adapter hands nothing on to
        // the format strategy or LogCatStrategy.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

}
