/*
 * Holds process-wide request metadata (app version, device and platform details, push registration
 * id, channel and MQTT client id) plus fixed message and MQTT code constants. initialize reads
 * these values from the package manager, assets and SystemUtil. The getters, getUserAgent and
 * MQTT_CLIENT_ID only return what initialize stored, so calls made before it see the empty or
 * initial values. Only the fingerprint setter is synchronized; the other fields are plain writes.
 */
package com.obnonex.passenger.util

import android.content.Context
import android.content.pm.PackageManager
import cn.jpush.android.api.JPushInterface
import com.dorvivia.library.app.AppContext
import com.dorvivia.library.logging.Logger
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object Constants {

    const val MESSAGE_LOGIN_TYPE = "0002"
    const val MESSAGE_MODIFY_PHONE_TYPE = "0003"
    const val MESSAGE_VERIFY_PHONE_TYPE = "0004"

    val MQTT_CAR_MOVE_CODE = "01"
    val MQTT_DRIVER_ROUTE_CODE = "02"
    val MQTT_REQUEST_DRIVER_ROUTE_CODE = "03"
    val MQTT_ROUTE_REMAIN_INFO = "04"

    var VERSION_CODE: String = ""
    var VERSION_NAME: String = ""
    var PLATFORM = "Android"
    private var APP_NAME = "passenger"
    var DEVICE_ID = ""
    private var DEVICE_NAME = ""
    private var PLATFORM_VERSION = ""
    private var TIME_ZONE = ""
    private var reg_id = "ask"
    private var CHANNEL = ""
    private var UNIQUE_ID = ""

    /**
     * 设备指纹
     */
    private var DEVICE_FINGER = ""

    /**
     * 设置设备指纹 同步线程保持一致
     */
    @Synchronized
    fun setDeviceFinger(deviceFinger: String) {
        DEVICE_FINGER = deviceFinger;
    }

    fun getDeviceFinger(): String {
        return DEVICE_FINGER
    }

    /**
     * 初始化工作
     */
    fun initialize(context: Context) {
        VERSION_CODE = getAppVersionCode(context)
        VERSION_NAME = getAppVersionName(context)
        DEVICE_ID = SystemUtil.getUniquePsuedoID()
        DEVICE_NAME = SystemUtil.getSystemModel().replace(" ", "")
        PLATFORM_VERSION = SystemUtil.getSystemVersion()
        TIME_ZONE = SystemUtil.getTimeZone()
        reg_id = JPushInterface.getRegistrationID(AppContext.getInstance().context)
        CHANNEL = getChannelInfo(context)
        // Joins the two ids with an underscore. For example, IMEI 123 and Android id xyz give
        // 123_xyz.
        UNIQUE_ID = SystemUtil.getIMEI(context) + "_" + SystemUtil.getAndroidId(context);
        // Must come after DEVICE_ID is assigned above. For example, a DEVICE_ID of abc gives
        // Passenger|Android|abc.
        MQTT_CLIENT_ID = "Passenger" + '|' + PLATFORM + '|' + DEVICE_ID
    }

    /**
     * 获取渠道信息
     */
    private fun getChannelInfo(context: Context): String {
        var `is`: InputStream? = null
        try {
            `is` = context.getAssets().open("channel.txt")

            // available() is treated as the whole file size, so the file is read in one call into
            // a buffer of that length.
            val length = `is`!!.available()

            val buffer = ByteArray(length)

            `is`!!.read(buffer)

            `is`!!.close()

            val charset = Charset.forName("utf-8")

            return String(buffer, charset)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (`is` != null) {
                `is`!!.close()
            }
        }
        // Reached when opening or reading throws an IOException, so a missing channel.txt leaves
        // the channel empty.
        return ""
    }

    /**
     * 获取APP版本名称
     */
    private fun getAppVersionName(_context: Context): String {
        var versionName = "";
        try {
            versionName = _context.packageManager!!.getPackageInfo(
                    _context.packageName, PackageManager.GET_CONFIGURATIONS).versionName;

        } catch (e: Exception) {
            // versionName still holds its empty initial value here, so a failed lookup gives an
            // empty VERSION_NAME.
            Logger.errorWithThrowable(TAG, "VersionInfo Exception", e);
            return versionName;
        }
        try {
            Logger.debugTagged(TAG, "AppVersionName: " + versionName);
            if (versionName.isNotEmpty()) {
                return versionName;
            } else {
                return "";
            }

        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "VersionInfo Exception", e);
        }
        return versionName;
    }

    /**
     * 获取APP版本编号
     */
    private fun getAppVersionCode(_context: Context): String {
        // Stays -1 if the lookup throws, so VERSION_CODE becomes the string "-1" rather than an
        // empty string.
        var AppVersionCode = -1;
        try {
            AppVersionCode = _context.packageManager!!.getPackageInfo(
                    _context.packageName, PackageManager.GET_CONFIGURATIONS).versionCode
            Logger.debugTagged(TAG, "AppVersionCode: " + AppVersionCode);
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "VersionInfo Exception", e);
        }
        return AppVersionCode.toString()
    }

    /**
     * 网络请求用户代理信息
     */
    fun getUserAgent(): String {
        // Space-separated name/value pairs. The carrier and sdk values are literals; every other
        // value comes from fields that initialize writes.
        return "timezone/" + TIME_ZONE + " platform/" + PLATFORM +
                " platform_version/" + PLATFORM_VERSION +
                " carrier_code/" + 311480 +
                " carrier_name/" + "Verizon+Wireless" +
                " device_name/" + DEVICE_NAME +
                " device_id/" + DEVICE_ID +
                " sdk_version/" + "1.0.2" +
                " app_name/" + APP_NAME +
                " app_version/" + VERSION_NAME +
                " reg_id/" + reg_id;
    }

    fun getChannel(): String {
        return CHANNEL
    }

    /**
     * Declared after the functions that log with it. As an object property, it is set when
     * Constants first loads, before any of those functions can run.
     */
    private val TAG = javaClass.getSimpleName()


    fun getUniqueId(): String {
        return UNIQUE_ID
    }

    var MQTT_CLIENT_ID = ""
}
