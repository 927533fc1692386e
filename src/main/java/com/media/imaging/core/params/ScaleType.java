package com.media.imaging.core.params;

/**
 * 图片缩放方式：完整放入目标区域，或裁剪铺满
 */
public enum ScaleType {
    FIT_INSIDE, CROP
}
