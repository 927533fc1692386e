/*
 * Text helpers that treat null as empty and shorten long labels.
 */
package com.dorvivia.library.digest;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 地图标签等处显示的文字：最多显示的字数 */
    private static final int ABBREVIATE_LENGTH = 12;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** 过长的文字截断为前ABBREVIATE_LENGTH个字加"..." */
    public static String abbreviate(String text) {
        if (text == null || text.length() <= ABBREVIATE_LENGTH) {
            return text;
        }
        // A 15-character text becomes its first 12 characters plus three dots; 12 or fewer
        // characters, or null, come back unchanged.
        return text.substring(0, ABBREVIATE_LENGTH) + "...";
    }
}
