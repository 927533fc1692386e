/*
 * Bootstraps process-wide services at application start. onCreate installs the default EventBus,
 * records privacy consent for the map, location and search SDKs, then calls initApplication only
 * when isAppProcess finds the process name equal to the package name. The steps after that gate,
 * from crash reporting to the performance agent, run in every process. The companion's instance is
 * assigned only in initApplication, so getAppContext returns null in other processes. Memory
 * callbacks hand off to ImageLoader, and onTerminate unregisters the network receiver.
 */
package com.obnonex.passenger.app

import android.app.ActivityManager
import android.content.Context
import android.support.multidex.MultiDexApplication
import android.support.v4.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.dorvivia.library.app.AppContext
import com.dorvivia.library.app.storage.file.FileCache
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.util.Bootstrap
import com.dorvivia.library.util.device.ChannelUtils
import com.dorvivia.library.digest.StringUtils
import com.networkbench.agent.impl.NBSAppAgent
import com.obnonex.log.Logger
import com.obnonex.log.appender.EventLogger
import com.obnonex.log.appender.LogcatLogger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.MyEventBusIndex
import com.obnonex.passenger.R
import com.obnonex.passenger.app.api.EnvConfig
import com.obnonex.passenger.message.ChatManager
import com.obnonex.passenger.message.callback.AppReceiveMessageListener
import com.obnonex.passenger.push.AppSettings
import com.obnonex.passenger.receiver.NetworkStateReceiver
import com.obnonex.passenger.util.AppConfig
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.ForegroundTracker
import com.obnonex.passenger.util.ImageLoader
import com.obnonex.passenger.util.LogToFile
import com.obnonex.passenger.view.CustomRefreshHeaderView
import com.obnonex.report.ReportFacade
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.PlatformConfig
import org.greenrobot.eventbus.EventBus

class AppApplication : MultiDexApplication() {

    companion object {
        /**
         * Assigned only by initApplication, which runs only in the main process; stays null before
         * onCreate and in any secondary process.
         */
        private var instance: AppApplication? = null

        @JvmStatic
        fun getAppContext(): AppApplication? {
            return instance
        }

        /**
         * @param context Context
         * @return String?
         */
        @JvmStatic
        fun getCurProcessName(context: Context): String? {
            // Matches this process's pid against the running process list and returns that entry's
            // name, or null when no entry matches.
            val pid = android.os.Process.myPid()
            val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in activityManager
                    .runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
            return null
        }

        @JvmStatic
        val isAppProcess: Boolean
            get() {
                // Reads the system service through AppContext rather than a passed context, so
                // AppContext must already hold a context when this is read.
                val mActivityManager = AppContext.getInstance().context
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                for (appProcess in mActivityManager
                        .runningAppProcesses) {
                    if (appProcess.pid == android.os.Process.myPid()) {
                        val processName = appProcess.processName
                        val packageName = ChannelUtils
                                .getPackageName(AppContext.getInstance().context)
                        // True only for a non-empty name equal to the package name; for package
                        // com.a, a process named com.a:remote yields false, as does a pid with no
                        // entry.
                        if (!StringUtils.isEmpty(processName)
                                && processName == packageName) {
                            return true
                        }
                    }
                }
                return false
            }
    }

    override fun onCreate() {
        super.onCreate()
        // Installed first so later EventBus.getDefault() callers get the bus built with the
        // generated index; installing after the default bus exists throws.
        EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()
        com.dorvivia.library.app.AppConfig.getInstance().setEnabled(false)
                .setContext(this).apply()
        // 高德地图、定位、搜索在第一次使用前要先告知隐私政策已展示并同意
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
        // Gate: the global instance, Gson, file cache, settings, chat and refresh-layout defaults
        // are set up only in the main process.
        if (AppApplication.isAppProcess) {
            initApplication()
        }
        // Runs before initBugly and initUMShare, both of which read Constants.getChannel().
        Constants.initialize(this)
        //bugly
        initBugly()
        //日志
        LogToFile.init(this)
        //分享
        initUMShare()
        //事件上传
        initEventReport()
        //注册网络监听广播
        NetworkStateReceiver.register(this)
        //打点页面埋点监听
        ForegroundTracker.register(this)
        //听云
        initNBSAppAgent()
    }

    private fun initUMShare() {
        com.umeng.commonsdk.UMConfigure.setLogEnabled(false)
        com.umeng.commonsdk.UMConfigure.init(this, AppConfig.pushAppKey, Constants.getChannel(), 1, "")
        PlatformConfig.setWeixin(AppConfig.wechatAppId, AppConfig.wechatAppSecret)
        //微信 appId appSecret
        PlatformConfig.setQQZone(
                AppConfig.qqAppId,
                AppConfig.qqAppKey
        )
        // QQ和Qzone appId appkey
        PlatformConfig.setDing(AppConfig.analyticsAppKey)
    }

    /**
     * 初始化听云
     */
    private fun initNBSAppAgent() {
        // Starts the performance agent with its license key, redirects it to the configured server
        // host, enables location collection and disables HTTP monitoring.
        NBSAppAgent.setLicenseKey(AppConfig.nbsLicenseKey)
                .setRedirectHost(AppConfig.serverHost).withLocationServiceEnabled(true).setHttpEnabled(false)
                .start(this)
    }

    /**
     * 初始化Bugly
     */
    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(this)
        strategy.appChannel = Constants.getChannel()
        // Appends a fixed suffix to the version name, so version 2.1.0 is reported as
        // 2.1.0,100019.
        strategy.appVersion = ChannelUtils.getVersionName(this) + ",100019"
        strategy.appPackageName = ChannelUtils.getPackageName(this)
        val packageName = this.packageName
        val processName = ChannelUtils.getProcessName(android.os.Process.myPid())
        // Uploads are enabled only when the process name is null or equals the package name, so
        // secondary processes do not upload.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(this, AppConfig.crashAppId, false, strategy)
    }

    private fun initApplication() {
        if (null == instance) {
            instance = this
        }
        // 初始化gson
        GsonProvider.getInstance().init()
        // 初始化公共控件
        Bootstrap.init()
        // 初始化文件管理类
        FileCache.getInstance().init()
        // 清理图片缓存文件
        FileCache.getInstance().clearImageUploads()
        //初始化本地存储
        AppSettings.getInstance().init()
        // 即时通讯：收到的司机消息交给AppReceiveMessageListener
        ChatManager.init(this, AppConfig.imAppKey, AppReceiveMessageListener())

        // Global factory: each call builds a new ball-pulse footer from the application context,
        // ignoring the passed context and layout, transparent when idle and c_00B2A9 while
        // animating.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                //设置全局加载更多样式
                return BallPulseFooter(this@AppApplication)
                        .setAnimatingColor(ContextCompat.getColor(this@AppApplication, R.color.c_00B2A9))
                        .setNormalColor(ContextCompat.getColor(this@AppApplication, R.color.transparent))
            }
        })

        // Global header factory that likewise builds each CustomRefreshHeaderView from the
        // application context.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                return CustomRefreshHeaderView(this@AppApplication)
            }
        })
    }

    private fun initEventReport() {
        // Initialised with the fixed strings release and com.example.user, the receive URL from
        // EnvConfig and an empty final argument; reporting is then switched off on the next line.
        ReportFacade.initWithAppId(this, "release",
                "com.example.user", EnvConfig.getReceiveUrl(), "")
        ReportFacade.setEnabled(false)
        PageTracker.setContext(this)

        // Logger output goes to two appenders, logcat and the event logger, each constructed with
        // 0.
        Logger.addAppender(LogcatLogger(0))
        Logger.addAppender(EventLogger(this, 0))
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Forwards the trim level unchanged to ImageLoader, together with the application context.
        ImageLoader.trimMemory(level, applicationContext)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Unlike onTrimMemory, no level is forwarded here; the call goes to
        // ImageLoader.clearMemory.
        ImageLoader.clearMemory(applicationContext)
    }

    override fun onTerminate() {
        super.onTerminate()
        // The network state broadcast registered in onCreate lasts as long as the process.
        NetworkStateReceiver.unregister(this)
    }
}
