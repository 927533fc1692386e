/*
 * Forwards each activity's creation, resume, pause and destruction to ReportFacade once register
 * has hooked it into the Application; start, stop and state saving are not reported.
 */
package com.obnonex.passenger.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnonex.report.ReportFacade

/**
 * 页面埋点：每个Activity的创建、前台（resume到pause）和销毁交给ReportFacade统计
 */
object ForegroundTracker : Application.ActivityLifecycleCallbacks {

    @JvmStatic
    fun register(application: Application) {
        // Each call adds another registration, so calling it twice reports every event twice.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ReportFacade.onCreate(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        ReportFacade.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        ReportFacade.onPause(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ReportFacade.onDestroy(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
