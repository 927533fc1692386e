/*
 * Converts sizes between dp, sp and pixels using the display metrics of the app's resources,
 * rounding each result by adding 0.5 before the int cast.
 */
package com.dorvivia.library.util.system;

import com.dorvivia.library.app.AppContext;
import com.dorvivia.library.logging.Logger;

/**
 * 尺寸转换工具类
 */
public class DensityUtils {
    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2px(float dipValue) {
        try {
            float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
            // For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5px.
            return (int) (dipValue * scale + 0.5f);
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.errorTagged("PixelUtil", "dip2px occur Exception::" + e);
        }
        // If the metrics lookup throws, the dp value is returned unscaled.
        return (int) dipValue;
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int px2dip(float pxValue) {
        float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font size setting, so sp results change with that
        // setting.
        float fontScale = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
