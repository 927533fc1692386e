/*
 * Implemented by users of PhotoView to receive single taps as fractions of its size.
 */
package com.dorvivia.library.widget.photoview;

import android.widget.ImageView;

/**
 * 图片被点击的回调，x、y为点击位置在View中的比例(0~1)
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
