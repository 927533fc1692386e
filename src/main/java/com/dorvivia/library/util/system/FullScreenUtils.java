/*
 * Toggles an Activity's window between full screen and normal by setting or clearing the
 * full-screen flag and the no-limits layout flag together. Both methods do nothing for a null or
 * finishing Activity.
 */
package com.dorvivia.library.util.system;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 全屏
 */
public class FullScreenUtils {

    /**
     * 进入全屏（隐藏状态栏）
     * @param pActivity 目标Activity
     */
    public static void enterFullScreen(Activity pActivity){
        if(pActivity != null && !pActivity.isFinishing()){
            WindowManager.LayoutParams params =pActivity.getWindow().getAttributes();
            // OR-ing adds the full-screen flag while keeping any window flags already set.
            params.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
            pActivity.getWindow().setAttributes(params);
            pActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * 退出全屏（显示状态栏）
     * @param pActivity 目标Activity
     */
    public static void exitFullScreen(Activity pActivity){
        if(pActivity != null && !pActivity.isFinishing()){
            WindowManager.LayoutParams params =pActivity.getWindow().getAttributes();
            // AND with the inverted flag clears only FLAG_FULLSCREEN and leaves the other flags as
            // they are.
            params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pActivity.getWindow().setAttributes(params);
            pActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

}
