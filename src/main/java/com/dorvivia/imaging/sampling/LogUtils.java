/*
 * Holds one static logging flag for the whole process, changed through setEnabled.
 */
package com.dorvivia.imaging.sampling;

/**
 * 图片采样模块的日志开关
 */
public class LogUtils {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }
}
