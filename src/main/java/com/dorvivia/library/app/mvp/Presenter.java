package com.dorvivia.library.app.mvp;

import android.os.Bundle;

import com.dorvivia.library.app.BaseActivity;

/**
 * 基础 presenter 接口
 * 
 */
public interface Presenter {

    /** 将 presenter 依附于 activity/fragment，准备界面更新和生命周期处理。
     * 
     * @param activity activity / fragment
     * @param view 分发消息的抽象接口 */
    <U extends PageView> void attach(BaseActivity activity, U view);

    /** 传递参数给 presenter. */
    void prepareArguments(Bundle args);

    /** 在 view onStart 的时候调用 */
    void start();

    /** 在 view onStop 的时候调用 */
    void stop();

    /** 在 view onPause 的时候调用 */
    void pause();

    /** 在 view onResume 的时候调用 */
    void resume();

    /** 在 view 销毁的时候调用 */
    void destroy();

    /**
     * 恢复presenter状态
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * presenter状态保存
     */
    void saveState(Bundle outState);
}
