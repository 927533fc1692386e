package com.obnonex.passenger.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * 获取系统信息
 */
object SystemUtil {

    /**
     * 获取系统语言
     */
    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language

    /**
     * 获取系统语言列表
     */
    fun getSystemLanguageList(): Array<Locale> = Locale.getAvailableLocales()

    /**
     * 获取系统版本
     */
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /**
     * 获取手机型号
     */
    fun getSystemModel(): String = Build.MODEL

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    fun getDeviceBrand(): String = Build.BRAND

    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission")
    fun getIMEI(ctx: Context): String {
        var imei = ""
        val permission = Manifest.permission.READ_PHONE_STATE
        // Without READ_PHONE_STATE granted, the initial empty string is returned.
        if (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // From Android O on, the imei property is read, and earlier versions use deviceId. A
            // null service or an empty value keeps the empty string.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (tm != null && !TextUtils.isEmpty(tm.imei)) {
                    imei = tm.imei!!
                }
            } else {
                if (tm != null && !TextUtils.isEmpty(tm.deviceId)) {
                    imei = tm.deviceId!!
                }
            }

        }
        return imei
    }

    // 获取IMEI
    @SuppressLint("MissingPermission")
    fun getDeviceId(context: Context): String {
        // Like getIMEI, an empty string stands for no permission or no reported id.
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ""
        } else {
            // Unlike getIMEI, there is no SDK split here: deviceId is read on every version.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.deviceId ?: ""
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @SuppressLint("HardwareIds")
    fun getUniquePsuedoID(): String {
        // Appends one digit per build field to "35", namely that field's length mod 10. For
        // example, a 6-character BRAND adds "6" and a 12-character MODEL adds "2".
        var m_szDevIDShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 // 13 位
        try {
            // SERIAL is read by reflection. The UUID takes the digit string's hash as its high 64
            // bits and the serial's hash as its low 64 bits, so identical build fields and serial
            // give the same id.
            val serial = Build::class.java.getField("SERIAL").get(null).toString()
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (e: Exception) {
            // If reading the field throws, the low bits come from hashing this fixed literal, so
            // the id then depends only on the build fields.
            val serial = "serial" // 随便一个初始化
            return UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        }

    }

    /**
     * Get system local time zone
     */
    fun getTimeZone(): String = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)

    /**
     * 获取APP名称
     */
    fun getAppName(ctx: Context): String {
        val packageManager = ctx.packageManager
        val applicationInfo = ctx.applicationInfo
        return applicationInfo.loadLabel(packageManager).toString()
    }


    /**
     * 字符串转换unicode码
     */
    fun stringToUnicode(s: String): String {
        var unicode = ""
        for (i in 0 until s.length) {

            // 取出每一个字符
            val c = s[i]

            // 转换为unicode
            if (c.toInt() > 255) { // 汉字范围 \u4e00-\u9fa5 (中文)
                unicode += "\\u" + Integer.toHexString(c.toInt())
            } else {
                unicode += s[i]
            }
        }

        return unicode
    }


    /**
     * 得到本机的ip，不区分WIFI和GPRS
     */
    fun getIPAddress(context: Context): String {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // Only a connected active network yields an address. Mobile scans the network interfaces,
        // Wi-Fi asks WifiManager, and any other type falls through to the empty string.
        return if (info != null && info.isConnected) {
            if (info.type == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                try {
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en!!.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr!!.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            // Returns the first non-loopback IPv4 address in enumeration order. A
                            // SocketException is printed and the method then returns the empty
                            // string.
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                return inetAddress.getHostAddress()
                            }
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            } else if (info.type == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                // WifiManager packs the address into an int with the first octet in the lowest
                // byte, which intIP2StringIP unpacks.
                val ipAddress = wifiInfo.ipAddress
                return intIP2StringIP(ipAddress)//得到IPV4地址
            }
            "" //使用默认的ip  或者
        } else {
            //当前无网络连接,请在设置中打开网络
            ""
        }
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    fun intIP2StringIP(ip: Int): String {
        // Reads bytes from low to high. For example, 0x0101A8C0 gives 192.168.1.1.
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }

    private val MIN_DELAY_TIME = 1000  // 两次点击间隔不能少于1000ms
    private var lastClickTime: Long = 0

    fun isFastClick(): Boolean {
        var flag = true
        val currentClickTime = System.currentTimeMillis()
        // Returns true when less than MIN_DELAY_TIME ms have passed since the previous call. The
        // timestamp is updated even when a call is rejected, so taps every 500 ms keep returning
        // true. The very first call returns false because lastClickTime starts at 0.
        if (currentClickTime - lastClickTime < MIN_DELAY_TIME) {
            flag = true
        } else {
            flag = false
        }
        lastClickTime = currentClickTime
        return flag
    }


}
