package com.media.imaging.core.target;

/**
 * 显示图片的目标，提供它的尺寸
 */
public interface ImageTarget {

    int getWidth();

    int getHeight();
}
