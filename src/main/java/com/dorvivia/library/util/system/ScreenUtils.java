/*
 * Reads device identity, telephony, memory, SDK level and display values from Android system
 * services, and starts phone calls through either a hidden telephony method or the dialer app.
 * Identity and operator lookups fall back to an empty string or a fresh random UUID instead of
 * returning null or throwing, so callers must not treat those fallbacks as stable values. The SDK
 * checks are plain comparisons against the running release. The four screen getters share one
 * helper that builds new display metrics on each call.
 */
package com.dorvivia.library.util.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dorvivia.library.toast.ToastUtils;
import com.xinye.lib.R;

import java.lang.reflect.Method;
import java.util.UUID;

public class ScreenUtils {
    public ScreenUtils() {
    }

    /**
     * 手机串号
     */
    public static String getImei(Context context) {
        // Any failure, such as a missing phone-state permission, is swallowed and ends in the
        // empty-string fallback. The same fallback covers a null manager or a blank id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mac地址
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // The platform's value is passed through as is, without the UUID fallback.
                return info.getMacAddress();
            }
        }
        // A new UUID is made on each call, so two calls without wifi info return different
        // strings.
        return UUID.randomUUID().toString();
    }

    /**
     * AndroidID
     */
    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (android_id != null) {
            return android_id;
        }
        // This uses the same fallback as getMacAddress: a fresh random UUID, different on each
        // call, returned only when the setting is null.
        return UUID.randomUUID().toString();
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 调用系统拨号器  ，拨打电话
     */
    public static void callPhone(String tel, Context context) {
        // Reaches the hidden getITelephony method by reflection and calls dial on the object it
        // returns. Any failure along the way, including a missing method or a null result, is
        // printed and swallowed, so the caller gets no sign that nothing happened.
        try {
            // 获取方法getITelephony
            Method method = TelephonyManager.class.getDeclaredMethod(
                    "getITelephony", (Class[]) null);
            // 设置允许访问
            method.setAccessible(true);
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE); // 取得telephony对象
            Object iTelephony = method.invoke(telephonyManager, (Object[]) null); // 获取了本地的Itelephony对象
            // getClass gives the runtime class, so dial is looked up on the implementation the
            // system returned.
            Class<?> clazz = iTelephony.getClass();
            Method dial = clazz.getDeclaredMethod("dial", String.class); // 指定方法名
            dial.invoke(iTelephony, tel); // 执行 拨打电话方法

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统可用内存
     */
    public static long getAvailMemory(Context cxt) {
        // ActivityManager fills in the MemoryInfo passed to it; availMem is in bytes.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 当前SDK版本是否支持 Froyo
     */
    public static boolean isFroyo() {
        // Each of these checks compares the running SDK_INT against one release code, so it is
        // true on that release and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * 当前SDK版本是否支持 Gingerbread
     */
    public static boolean isGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 当前SDK版本是否支持 Honeycomb
     */
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 当前SDK版本是否支持 Honeycomb MR1
     */
    public static boolean isHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * 当前SDK版本是否支持 Ice Cream Sandwich
     */
    public static boolean isIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 当前SDK版本是否支持 Ice Cream Sandwich MR1
     */
    public static boolean isIceCreamSandwichMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * 当前SDK版本是否支持 Jelly Bean
     */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 当前SDK版本是否支持 KitKat
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 当前SDK版本是否支持 KitKat Watch
     */
    public static boolean isKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * 当前SDK版本是否支持 Lollipop
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 当前SDK版本是否支持 Lollipop MR1
     */
    public static boolean isLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * 当前SDK版本是否支持 Marshmallow
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 当前SDK版本是否支持 Nougat
     */
    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 当前SDK版本是否支持 Nougat MR1
     */
    public static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * 当前SDK版本是否不低于指定版本
     */
    public static boolean isSdkAtLeast(int sdkInt) {
        // For example, isSdkAtLeast(21) on an API 23 device returns true, because 23 >= 21.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static int getScreenWidth(Context ctx) {
        // Each screen getter builds a fresh DisplayMetrics through getDisplayMetrics, so its
        // values reflect the display at call time.
        return getDisplayMetrics(ctx).widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return getDisplayMetrics(ctx).heightPixels;
    }

    public static float getScreenDensity(Context ctx) {
        return getDisplayMetrics(ctx).density;
    }

    public static int getScreenDensityDpi(Context ctx) {
        return getDisplayMetrics(ctx).densityDpi;
    }

    private static DisplayMetrics getDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            if (display != null) {
                // getMetrics fills dm from the default display; with no display, the platform
                // defaults are used instead.
                display.getMetrics(dm);
            } else {
                dm.setToDefaults();
            }
        } catch (Exception e) {
            // On an exception, dm is returned as built so far, so callers may see unfilled values
            // instead of an error.
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * 获取网络运营商名称
     */
    public static String getNetworkOperatorName(Context ctx) {
        try {
            // This follows the same pattern as getImei: an empty string for a null manager, a
            // blank name or any exception.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String networkOperatorName = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(networkOperatorName)) {
                    return networkOperatorName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取sim卡运营商名称
     */
    public static String getSimOperatorName(Context ctx) {
        try {
            // This uses the same fallback as getNetworkOperatorName but reads the SIM's operator
            // instead of the network's.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simOperatorName = tm.getSimOperatorName();
                if (!TextUtils.isEmpty(simOperatorName)) {
                    return simOperatorName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取手机系统SDK版本
     *
     * @return 如API 17则返回 17
     */
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }
    public static void dialPhone(Context mContext, String number) {
        Log.e("DEV","=======要拨打的手机号======"+number);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        try {
            // resolveActivity returns null when no app handles the dial intent, which leads to the
            // not-supported toast instead of a startActivity failure.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                if (!(mContext instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } else {
                ToastUtils.showShortRes(R.string.text_not_support_tell);
        }
        } catch (Exception e) {
            // Any launch failure also shows the not-supported toast.
            ToastUtils.showShortRes(R.string.text_not_support_tell);
            e.printStackTrace();
        }
    }
}
