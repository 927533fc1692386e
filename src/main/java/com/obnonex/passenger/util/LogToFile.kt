/*
 * Appends timestamped log lines to one text file per day under a Logs folder in app storage. init
 * must run first to set logPath; until it does, every level call only prints an error to Logcat
 * and drops the message. Each level method passes its letter to writeToFile, which opens, writes
 * and closes the file on every call.
 */
package com.obnonex.passenger.util

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogToFile {
    private const val TAG = "LogToFile"
    private const val VERBOSE = 'v'
    private const val DEBUG = 'd'
    private const val INFO = 'i'
    private const val WARN = 'w'
    private const val ERROR = 'e'

    /**
     * Date-only pattern, so every write on the same day goes to the same file name.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var logPath : String? = null

    fun init(context: Context) {
        logPath = "${getFilePath(context)}/Logs"
    }

    private fun getFilePath(context: Context): String {
        // Picks the app's external files directory when external storage is mounted or built in,
        // and the internal files directory otherwise.
        val directory = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()) {
            context.getExternalFilesDir(null)!!.path
        } else {
            context.filesDir.path
        }
        return directory.toString()
    }

    fun v(tag: String, msg: String) {
        writeToFile(VERBOSE, tag, msg)
    }

    fun d(tag: String, msg: String) {
        writeToFile(DEBUG, tag, msg)
    }

    fun i(tag: String, msg: String) {
        writeToFile(INFO, tag, msg)
    }

    fun w(tag: String, msg: String) {
        writeToFile(WARN, tag, msg)
    }

    fun e(tag: String, msg: String) {
        writeToFile(ERROR, tag, msg)
    }

    private fun writeToFile(type: Char, tag: String, msg: String) {
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile")
            return
        }
        val fileName = "${this.logPath}/log_${dateFormat.format(Date())}.txt"
        // Each line holds timestamp, level letter, tag and message, separated by spaces and ended
        // with a newline.
        val log = "${SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())} $type $tag $msg\n"
        // 如果父路径不存在
        val file = File(this.logPath!!)
        if (!file.exists()) {
            file.mkdirs() // 创建父路径
        }

        var fos: FileOutputStream? = null
        var bw: BufferedWriter? = null
        try {
            // true opens in append mode, keeping earlier lines of the day's file.
            fos = FileOutputStream(fileName, true)
            bw = BufferedWriter(OutputStreamWriter(fos))
            bw.write(log)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the BufferedWriter flushes the buffered line and closes the stream
                // beneath it; without this the text may never reach the file.
                bw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }
}
