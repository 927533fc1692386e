package com.dorvivia.library.widget;

/**
 * <p>View动画播放监听器
 *
 */
public interface AnimationListener {
    /** 动画回调 */
    public void onAnimation();
}
