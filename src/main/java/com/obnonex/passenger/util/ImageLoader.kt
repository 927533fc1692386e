/*
 * Shows an optional placeholder, then hands non-empty URLs to the library's ImageLoader; the other
 * overloads only reorder their arguments into load.
 */
package com.obnonex.passenger.util

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView

/**
 * 图片加载：先显示占位图，有地址时交给库里的ImageLoader加载网络图片
 */
object ImageLoader {

    @JvmStatic
    fun load(context: Context, imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0) {
        // A placeholder of 0 means none, so the view keeps whatever it showed before.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder)
        }
        // With a null or empty URL the placeholder, if any, stays.
        if (!url.isNullOrEmpty()) {
            com.dorvivia.library.media.image.ImageLoader.getInstance().load(imageView, url)
        }
    }

    @JvmStatic
    fun load(context: Context, url: String?, imageView: ImageView) {
        load(context, imageView, url)
    }

    @JvmStatic
    fun loadImage(context: Context, imageView: ImageView, url: String?, @DrawableRes placeholder: Int) {
        load(context, imageView, url, placeholder)
    }

    /**
     * 库里的ImageLoader每次都重新解码、不在内存里缓存图片，所以这里没有可以释放的内存
     */
    @JvmStatic
    fun trimMemory(level: Int, context: Context) {
    }

    @JvmStatic
    fun clearMemory(context: Context) {
    }
}
