/*
 * Touches the activity stack and thread pool accessors at startup so both exist before their first
 * use.
 */
package com.dorvivia.library.util;

import com.dorvivia.library.app.ActivityStack;

/**
 * 应用启动时初始化库的公共部分：页面栈和线程池，免得第一个页面或第一个后台任务时才创建
 */
public class Bootstrap {

    private Bootstrap() {
    }

    public static void init() {
        ActivityStack.getInstance();
        ThreadPoolManager.getPool();
    }
}
