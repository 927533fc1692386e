/*
 * Drives the passenger home screen: a map-backed view where the rider sets a pickup point, chooses
 * between riding now or booking a time, and then moves on to destination selection. Map callbacks
 * for location, map load and camera change keep the center marker text and startPointInfo up to
 * date. Each time the camera settles, the presenter is asked for nearby drivers. Clicks go through
 * checkClick to onCanSelectAddress, which opens the address screens or a three-level
 * day/hour/minute picker; the chosen time is kept both as display text and as a millisecond
 * timestamp. Results reach other screens as EventBus events, and the map callbacks are attached
 * only when setListener is called.
 */
package com.obnonex.passenger.main.view.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeResult
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.dorvivia.library.json.gson.GsonProvider
import com.dorvivia.library.digest.StringUtils
import com.obnonex.log.Logger
import com.obnonex.tracker.PageTracker
import com.obnonex.passenger.R
import com.obnonex.passenger.address.SelectStartOrEndPointActivity
import com.obnonex.passenger.amap.map.CommonMapFunction
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.amap.map.c.OnCameraChangeListener
import com.obnonex.passenger.amap.map.c.OnMapLoaded
import com.obnonex.passenger.amap.map.c.OnMyLocationListener
import com.obnonex.passenger.bean.AddressInfo
import com.obnonex.passenger.bean.TimeSelectBean
import com.obnonex.passenger.bean.request.CreatePayOrderRequest
import com.obnonex.passenger.event.FloatWindowEvent
import com.obnonex.passenger.event.HomeViewEvent
import com.obnonex.passenger.event.TestOrderCreatedEvent
import com.obnonex.passenger.main.view.base.IViewUi
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.util.NumberFormatTextUtil
import com.obnonex.passenger.util.ToastUtil
import com.obnonex.passenger.view.pickerview.OnLayoutListener
import com.obnonex.passenger.view.pickerview.OnTimeSelectListener
import com.obnonex.passenger.view.pickerview.TimePickerBuilder
import com.obnonex.passenger.view.pickerview.TimePickerView
import kotlinx.android.synthetic.main.view_home_view.view.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Uses HomeViewPresent as its presenter and acts as its own click, radio-group and info-window
 * handler; mMapControl, mPresenter, isDestoryView and cancelAllCarMqttData are inherited.
 */
class HomeView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCarView<HomeViewPresent>(context, attrs, defStyleAttr), View.OnClickListener, RadioGroup.OnCheckedChangeListener, AMap.InfoWindowAdapter, IHomeViewUi {
    /**
     * Info-window view inflated lazily by getInfoWindow and reused afterwards; popTipText is its
     * tip label, so both stay null until the first info window is requested, and showPopHint
     * changes no visible text before then.
     */
    private var popView: View? = null
    private var popTipText: TextView? = null
    /**
     * Center-marker view; addMapCenterMarker adds a marker only while this is null, and
     * setMarkerText replaces it with a fresh inflation each time the text changes.
     */
    private var markerView: View? = null
    /**
     * Current pickup point, set either from the search screen through setStartPoint or from the
     * first POI of a reverse-geocode result; onClick treats it as usable only when address, detail
     * address, lat and lng are all present.
     */
    private var startPointInfo: AddressInfo? = null
    //定时出发时间戳
    private var appointTimeInMillis: Long = 0
    //行程相关
    private var curShowFlag = 0
    /**
     * Order id and event code of the float-window prompt are posted back unchanged in
     * FloatWindowEvent when the prompt is tapped; clearFWData resets the id and flag but leaves
     * eventCode as it is.
     */
    private var curOrderId: String = ""
    private var eventCode: String = ""//根据eventCode们主端显示详情页面
    //用车类型：现在或预约
    private var tag: String = TAG_NOW
    //预约出发时间文字
    private var appointTime: String = ""

    override fun createPresenter(): HomeViewPresent {
        return HomeViewPresent()
    }

    override fun getUI(): IViewUi {
        return this
    }

    /**
     * Registers this view's camera, location and map-load listeners on the map fragment; this is
     * the only place they are attached, so none of the map-driven behaviour below runs until it is
     * called. Each call is skipped if mMapControl or its fragment is null.
     */
    fun setListener() {
        mMapControl?.mapFragmentInstance?.setOnCameraChangeListener(onCameraChangeListener)
        mMapControl?.mapFragmentInstance?.setOnMyLocationListener(listener)
        mMapControl?.mapFragmentInstance?.setOnMapLoadedListener(mapLoadSuccessListener)
        //保险起见，设置地图一定可手势操作
        mMapControl?.mapFragmentInstance?.setAllGesturesEnabled(true)
    }

    /**
     * Inflates the tip bubble on the first request and returns the same instance on every later
     * call, so the tip set here is only the value at first inflation; later tips arrive through
     * showPopHint.
     */
    override fun getInfoWindow(marker: Marker?): View {
        if (popView == null) {
            popView = View.inflate(context, R.layout.layout_map_homeview, null)
            popTipText = popView?.findViewById(R.id.text_pop_tip)
            popTipText?.text = tip
        }
        return popView!!
    }

    /**
     * 获取搜索页面返回的选择的上车点
     */
    fun setStartPoint(startPointInfo: AddressInfo) {
        Logger.logDebugByObject(this, "setStartPoint startPointInfo=" + GsonProvider.getInstance().getGson().toJson(startPointInfo))
        // Raising the flag makes onRegeocodeSearched drop the next reverse-geocode result that has
        // POIs, so the address chosen here is not overwritten by the nearest POI after the camera
        // moves.
        isCameraFinishTag = true
        this.startPointInfo = startPointInfo
        tv_now_address.text = startPointInfo.address
        setMarkerText(startPointInfo.address)
        //将地图移至输入的上车点
        mMapControl?.mapFragmentInstance?.moveLocation(startPointInfo.latLng)
    }

    /**
     * 页面跳转
     */
    override fun onCanSelectAddress(type: Int) {
        Logger.logDebugByObject(this, "onCanSelectAddress type=$type")
        when (type) {
            //选择上车点
            CLICK_START_TYPE -> {
                // Both address launches cast the context to Activity, so this view must be created
                // with an Activity context, or the cast throws.
                SelectStartOrEndPointActivity.startForStartPoint(context as Activity, startPointInfo)
                PageTracker.putPageParam("pageStatus", "输入上车点")
            }
            //选择下车点
            CLICK_END_TYPE -> {
                // Before destination selection opens, the current ride type, booked timestamp and
                // booked text are broadcast as a HomeViewEvent.
                SelectStartOrEndPointActivity.startForEndPoint(context as Activity, startPointInfo)
                //点击隐士预约
                EventBus.getDefault().post(HomeViewEvent(tag, appointTimeInMillis, appointTime))
                PageTracker.putPageParam("pageStatus", "输入下车点")
            }
            //选择预约时间
            CLICK_TIME_TYPE -> {
                showTimeDialog()
                PageTracker.putPageParam("pageStatus", "预约_选择预约时间")
            }
        }
    }

    /**
     * 选择用车类型  1.现在 2.预约
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Only the two known radio ids change state. Switching to now also empties the booking
        // label, so the booked-time check in onClick starts fresh if booking is chosen again.
        if (checkedId == rb_now.id) {
            tag = TAG_NOW
            changView(tag)
            tv_appoint.text =  ""
        } else if (checkedId == rb_appoint.id) {
            tag = TAG_APPOINT
            changView(tag)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_location -> {
                // The last known position is read back from preferences as a string and parsed; a
                // zero latitude or longitude is treated as no fix, and the map is cleared instead
                // of moved.
                val myLatLng: LatLng = LocationHelper.parseLatLng(DefaultPrefs.getInstance().getString("sp_key_my_latlng", ""))
                if (myLatLng.latitude != 0.0 && myLatLng.longitude != 0.0) {
                    mMapControl?.mapFragmentInstance?.moveLocation(myLatLng)
                } else {
                    mMapControl?.mapFragmentInstance?.clearMap()
                }
            }
            R.id.layout_now_address -> {
                checkClick(CLICK_START_TYPE)
            }
            R.id.tv_want_address -> {
                // Destination entry is gated in order: the city must be open (otherwise the stored
                // tip is shown), a booked ride must already have a chosen time, and an incomplete
                // pickup point sends the user to pickup selection instead.
                if (!isCityOpen) {
                    ToastUtil.showInfo(tip)
                    return
                }
                if (this.tag == TAG_APPOINT) {
                    if (tv_appoint.text.isNullOrEmpty()) {
                        ToastUtil.showInfo("请选择出发时间")
                        return
                    }
                }
                //地址空值不进入用车
                var startInfo = this.startPointInfo
                if (startInfo != null && !startInfo.address.isNullOrEmpty() && !startInfo.detailAddress.isNullOrEmpty() && startInfo.lat != null && startInfo.lng != null) {
                    checkClick(CLICK_END_TYPE)
                } else {
                    checkClick(CLICK_START_TYPE)
                }
            }
            R.id.tv_appoint -> {
                checkClick(CLICK_TIME_TYPE)
            }
            R.id.rl_float_window -> {
                // The prompt is hidden before the event is posted, but its order data stays until
                // clearFWData runs.
                rl_float_window.visibility = View.INVISIBLE
                sendFWClickEventToMain()
            }
        }
    }

    /**
     * 悬浮窗事件发送给主端,主端处理跳转页面
     */
    private fun sendFWClickEventToMain() {
        // Carries the flag, order id and event code last given to showFloatWindow; after
        // clearFWData the flag is 0 and the id is empty.
        EventBus.getDefault().post(FloatWindowEvent(curShowFlag, curOrderId, eventCode))
    }

    /**
     * Only relays the presenter's test order request to EventBus subscribers.
     */
    override fun onCreateTestOrderSuccess(request: CreatePayOrderRequest) {
        EventBus.getDefault().post(TestOrderCreatedEvent(request))
    }

    /**
     * Thin wrapper; every click path goes through here into onCanSelectAddress.
     */
    private fun checkClick(type: Int) {
        onCanSelectAddress(type)
    }

    /**
     * 现在和预约布局的改变
     */
    private fun changView(tag: String) {
        // Only the visibility of the booking-time label depends on the tag; any other value leaves
        // the layout untouched.
        Logger.logDebugByObject(this, "changView tag=$tag")
        if (tag == TAG_NOW) {
            tv_appoint.visibility = View.GONE
        } else if (tag == TAG_APPOINT) {
            tv_appoint.visibility = View.VISIBLE
            PageTracker.putPageParam("pageStatus", "预约")
        }
    }

    /**
     * 封装第i天之后的数据
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun showTimeDialog() {
        //获取当前时，分
        val dayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // The earliest slot offered is now plus 30 minutes, rounded up to a ten-minute mark; the
        // branches below build the first day's hour and minute lists from that.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        val min = Calendar.getInstance()[Calendar.MINUTE]
        // Full lists, used for every hour after the first one on the first day and for every later
        // day.
        val hourText = listOf("0点", "1点", "2点", "3点", "4点", "5点", "6点", "7点", "8点", "9点", "10点",
                "11点", "12点", "13点", "14点", "15点", "16点", "17点", "18点", "19点", "20点", "21点", "22点", "23点")
        val minText = listOf("00分", "10分", "20分", "30分", "40分", "50分")
        //根据当前时分进行分钟数据的重构
        val minArrayList = arrayListOf<String>()
        val houArrayList = arrayListOf<String>()
        val daArrayList = arrayListOf<String>()
        //因为只有二十四小时，所以分钟数组长度最多只有6，所以如果是23点20分以后，最后一天的预约时间需要增加一天
        // From 23:21 to 23:30 the earliest slot (now + 30 minutes, rounded up) is tomorrow's 0:00.
        if (hour == 23 && min in 21..30) {
            //重构天
            for (index in 1..3) {
                // Each pass formats the date index days ahead; starting at 1 makes tomorrow the
                // first entry, since no slot is left today after 23:20. A date whose year differs
                // from today's gets the 明年 prefix, which the picker callback later reads to work
                // out the year.
                val curDate = Date()
                val calendar = GregorianCalendar()
                calendar.time = curDate
                calendar.add(Calendar.DATE, 0)
                var curDateTime = calendar.time
                val yearFormat = SimpleDateFormat("yyyy")
                var formatYearNow = yearFormat.format(curDateTime)
                calendar.add(Calendar.DATE, index)
                curDateTime = calendar.time
                val monthAndDay = SimpleDateFormat("MM月dd日").format(curDateTime)
                // The weekday number passed to weekFormat is (DAY_OF_WEEK + index) mod 7, where
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for example, Saturday (7)
                // plus 1 gives 1.
                val currDay = (dayOfWeek + index) % 7
                if (formatYearNow != yearFormat.format(curDateTime)) {//明年
                    daArrayList.add("明年 $monthAndDay 星期${NumberFormatTextUtil.weekFormat(currDay)}")
                } else {
                    daArrayList.add("$monthAndDay 星期${NumberFormatTextUtil.weekFormat(currDay)}")
                }
            }
            //重构时
            houArrayList.addAll(hourText)
            //重构分
            minArrayList.addAll(minText)
        } else if (hour == 23 && min > 30) {
            //重构天
            for (index in 1..3) {
                // Same three days as the branch above; only the first hour's minutes differ,
                // starting at 10分 instead of 00分.
                val curDate = Date()
                val calendar = GregorianCalendar()
                calendar.time = curDate
                calendar.add(Calendar.DATE, 0)
                var curDateTime = calendar.time
                val yearFormat = SimpleDateFormat("yyyy")
                var formatYearNow = yearFormat.format(curDateTime)
                calendar.add(Calendar.DATE, index)
                curDateTime = calendar.time
                val monthAndDay = SimpleDateFormat("MM月dd日").format(curDateTime)
                val currDay = (dayOfWeek + index) % 7
                if (formatYearNow != yearFormat.format(curDateTime)) {//明年
                    daArrayList.add("明年 $monthAndDay 星期${NumberFormatTextUtil.weekFormat(currDay)}")
                } else {
                    daArrayList.add("$monthAndDay 星期${NumberFormatTextUtil.weekFormat(currDay)}")
                }
            }
            //重构时
            houArrayList.addAll(hourText)
            //重构分
            minArrayList.addAll(listOf("10分", "20分", "30分", "40分", "50分"))
        } else {
            //重构天
            for (index in 0..2) {
                // Normal case: today and the next two days, with today labelled 今天 instead of a
                // weekday.
                val curDate = Date()
                val calendar = GregorianCalendar()
                calendar.time = curDate
                calendar.add(Calendar.DATE, 0)
                var curDateTime = calendar.time
                val yearFormat = SimpleDateFormat("yyyy")
                var formatYearNow = yearFormat.format(curDateTime)
                calendar.add(Calendar.DATE, index)
                curDateTime = calendar.time
                val monthAndDay = SimpleDateFormat("MM月dd日").format(curDateTime)
                val dayWeek = if (index == 0) "今天" else "星期${NumberFormatTextUtil.weekFormat((dayOfWeek + index) % 7)}"
                if (formatYearNow != yearFormat.format(curDateTime)) {//明年
                    daArrayList.add("明年 $monthAndDay $dayWeek")
                } else {
                    daArrayList.add("$monthAndDay $dayWeek")
                }
            }
            //重构分
            if (min + 30 > 50) {
                //重构时
                for (index in hour + 1..23) {
                    // A minute above 20 means now plus 30 passes the 50分 mark, so the current hour
                    // is skipped; for example, 14:25 offers 15点 to 23点. Hour 23 with a minute
                    // above 20 is caught by the branches above, which keeps this range non-empty.
                    houArrayList.add("$index" + "点")
                }
                if (min + 30 > 60) {
                    // Above 30 minutes the slot lands past the start of the next hour, so its
                    // first minute index is ceil((min+30-60)/10). For example, min 37 gives
                    // ceil(0.7)=1, so 10分..50分, and min 55 gives ceil(2.5)=3, so 30分..50分.
                    for (i in Math.ceil((min + 30 - 60).toDouble() / 10).toInt() * 10 / 10..5) {
                        minArrayList.add("${i * 10}分")
                    }
                } else {
                    // For minutes 21..30 the next hour is offered from 00分; for example, 14:30
                    // offers 15:00 onwards.
                    for (i in 0..5) {
                        if (i == 0) {
                            minArrayList.add("00分")
                        } else {
                            minArrayList.add("${i * 10}分")
                        }
                    }
                }
            } else {
                //重构时
                for (index in hour..23) {
                    // hour..23 includes the current hour, so at 23 the list holds exactly one
                    // entry.
                    houArrayList.add("$index" + "点")
                }
                // The first minute index is ceil((min+30)/10). For example, 14:12 gives
                // ceil(4.2)=5, so only 50分, and 14:00 gives 3, so 30分..50分.
                for (i in Math.ceil((min + 30).toDouble() / 10).toInt() * 10 / 10..5) {
                    minArrayList.add("${i * 10}分")
                }
            }
        }
        var bean = TimeSelectBean()
        //天 时 分单条数据
        val dayList = bean.dayList
        // Builds days holding hours holding minutes. Only the first day uses the trimmed lists,
        // and within that day only the first hour uses minArrayList; every later hour and day gets
        // the full 0点..23点 and 00分..50分.
        for (i in 0 until daArrayList.size) {
            val dayBList = TimeSelectBean.Day()
            dayBList.day = daArrayList[i]
            //第一天为当天时分单独处理
            if (i == 0) {
                for (j in 0 until houArrayList.size) {
                    val hourBean = TimeSelectBean.Hour()
                    hourBean.hour = houArrayList[j]
                    if (j == 0) {
                        for (m in 0 until minArrayList.size) {
                            val minBean = TimeSelectBean.Min()
                            minBean.min = minArrayList[m]
                            hourBean.minList.add(minBean)
                        }
                    } else {
                        for (m in 0 until minText.size) {
                            val minBean = TimeSelectBean.Min()
                            minBean.min = minText[m]
                            hourBean.minList.add(minBean)
                        }
                    }
                    dayBList.hourList.add(hourBean)
                }
            } else {
                for (j in 0 until hourText.size) {
                    val hourBean = TimeSelectBean.Hour()
                    hourBean.hour = hourText[j]
                    for (m in 0 until minText.size) {
                        val minBean = TimeSelectBean.Min()
                        minBean.min = minText[m]
                        hourBean.minList.add(minBean)
                    }
                    dayBList.hourList.add(hourBean)
                }

            }
            dayList.add(dayBList)
        }
        var dayTempList = arrayListOf<TimeSelectBean.Day>()
        var hourTempList = arrayListOf<ArrayList<TimeSelectBean.Hour>>()
        var minTempList = arrayListOf<ArrayList<ArrayList<TimeSelectBean.Min>>>()
        dayTempList.addAll(dayList)
        //将dayList、hourList,minList对应到一起
        dayTempList.forEach {
            // The cascading picker takes three parallel lists (days, hours per day, minutes per
            // hour per day), so index i at each level refers to the same day and hour.
            hourTempList.add(it.hourList)
            val minL = arrayListOf<ArrayList<TimeSelectBean.Min>>()
            var h: TimeSelectBean.Hour
            var length: Int = it.hourList.size
            for (hourIndex in 0 until length) {
                h = it.hourList[hourIndex]
                minL.add(h.minList)
            }
            minTempList.add(minL)
        }
        // Declared before the build so that the layout callback's click handlers, which run only
        // after build returns, can reach the finished picker through this variable.
        var pvTime: TimePickerView? = null
        //时间选择器
        pvTime = TimePickerBuilder(context, OnTimeSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val day = dayTempList[options1].day
            // Cuts at lastIndex to drop the trailing unit character; for example, 14点 becomes 14
            // and 00分 becomes 00.
            val hour = hourTempList[options1][options2].hour.substring(0, hourTempList[options1][options2].hour.lastIndex)
            val min = minTempList[options1][options2][options3].min.substring(0, minTempList[options1][options2][options3].min.lastIndex)
            // The label and appointTime get the same text: the day string followed by a time such
            // as 14:30.
            tv_appoint.text = "$day $hour:$min"
            //赛选中处理时间戳
            //取出月份和天
            val year: Int
            val curDate = Date()
            val calendar = GregorianCalendar()
            calendar.time = curDate
            calendar.add(Calendar.DATE, 0)
            var curDateTime = calendar.time
            var formatYearNow = SimpleDateFormat("yyyy").format(curDateTime)
            // The year is not part of the day text, so it is rebuilt as today's year, plus one
            // when the 明年 prefix is present.
            if (day.contains("明年")) {//
                year = formatYearNow.toInt() + 1
            } else {
                year = formatYearNow.toInt()
            }
            // The month is the number before 月, read after skipping 明年 and trimming the space when
            // that prefix is present; for example, '明年 01月02日 …' gives 1 and '12月31日 …' gives 12.
            val month = if (day.contains("明年")) day.substring(day.indexOf("明年") + "明年".length, day.indexOf("月")).trim().toInt() else day.substring(0, day.indexOf("月")).toInt()
            // The day of the month lies between 月 and 日; for example, 02 gives 2.
            val realDay = day.substring(day.indexOf("月") + 1, day.indexOf("日")).toInt()
            val cal = Calendar.getInstance()
            // Calendar months are zero-based, hence month - 1. Seconds and milliseconds are not
            // set, so they keep the values of the current moment.
            cal.set(year, month - 1, realDay, hour.toInt(), min.toInt())
            appointTimeInMillis = cal.timeInMillis
            appointTime = "$day $hour:$min"
        })
                .setLayoutRes(R.layout.pickerview_custom_time_select, OnLayoutListener {
                    //自定义layout
                    var tvCancel: TextView = it.findViewById(R.id.tv_cancel)
                    // Cancel closes the picker without touching the stored booking; finish calls
                    // returnData before dismiss.
                    tvCancel.setOnClickListener { pvTime?.dismiss() }
                    var tvFinish: TextView = it.findViewById(R.id.tv_finish)
                    tvFinish.setOnClickListener {
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                })
                .setContentTextSize(16)
                .setDividerColor(resources.getColor(R.color.c_DDDDDD))
                .setTextColorCenter(resources.getColor(R.color.c_333333))
                .setTextColorOut(resources.getColor(R.color.c_C1C1C1))
                .isCenterLabel(true)
                .build()
        //因变第一级数据为天，第二级为时，所以只设置一次
        pvTime.setPicker(dayTempList, hourTempList, minTempList)
        pvTime.show()
    }

    val listener = object : OnMyLocationListener {
        override fun sendMyLocation(location: Location?) {
            // Ignored once the base view reports it destroyed. Otherwise it acts only on the first
            // fix that arrives while the map is ready, then clears isFirstMoveSelf so that later
            // fixes never move the camera.
            if (isDestoryView) return
            if (isFirstMoveSelf && mMapControl?.mapFragmentInstance != null && mMapControl?.mapFragmentInstance?.isMapReady()!!) {
                isFirstMoveSelf = false
                addMapCenterMarker()
                // Centers on the position stored in preferences rather than the location argument,
                // falling back to a fixed coordinate when either stored component is zero.
                var gpsLatLng = LocationHelper.parseLatLng(DefaultPrefs.getInstance().getString("sp_key_my_latlng", ""))
                if (gpsLatLng.latitude == 0.0 || gpsLatLng.longitude == 0.0) {
                    mMapControl?.mapFragmentInstance?.moveLocation(LatLng(39.9084853209, 116.3975715637))
                    return
                }
                mMapControl?.mapFragmentInstance?.moveLocation(gpsLatLng)
            }
        }
    }
    /**
     * 移动地图中心的Marker文字提示
     */
    fun addMapCenterMarker() {
        // Adds the marker only while markerView is null, so repeated calls from the location and
        // map-load callbacks add it once; this view is registered as the info-window adapter in
        // the same step.
        if (markerView == null) {
            mMapControl?.mapFragmentInstance?.setInfoWindowAdapter(this@HomeView)
            markerView = View.inflate(context, R.layout.layout_center_marker, null)
            mMapControl?.mapFragmentInstance?.addMapCenterMarker(markerView!!)
        }
    }

    /**
     * 设置maker 的文字
     *
     */
    fun setMarkerText(originText: String) {
        // Inflates a new marker view on every call, writes the abbreviated text to both side
        // labels, and hands the view to the map as the center icon; because markerView is then
        // non-null, a later addMapCenterMarker call adds nothing.
        markerView = View.inflate(context, R.layout.layout_center_marker, null)
        var textView: TextView? = markerView!!.findViewById(R.id.text_left_marker)
        var textView_right: TextView? = markerView!!.findViewById(R.id.text_right_marker)
        textView?.text = StringUtils.abbreviate(originText)
        textView_right?.text = StringUtils.abbreviate(originText)
        mMapControl?.mapFragmentInstance?.setMapCenterMarkerIcon(markerView!!)
    }

    val mapLoadSuccessListener = object : OnMapLoaded {
        override fun mapLoadSuccess(commonMapFunction: CommonMapFunction) {
            // Runs after the map loads: adds the center marker unless it is already present and
            // re-enables gestures, as setListener also does.
            if (isDestoryView) return
            addMapCenterMarker()
            //保险起见，设置地图一定可手势操作
            mMapControl?.mapFragmentInstance?.setAllGesturesEnabled(true)
        }
    }
    /**
     * Last tip from showPopHint; it is shown as a toast when destination entry is refused and used
     * as the initial info-window text.
     */
    private var tip: String = ""
    /**
     * Starts true; only showPopHint changes it.
     */
    private var isCityOpen: Boolean = true
    /**
     * Returns the point of the last finished camera move, or null before any move has finished.
     */
    override fun getPollLatLng(): LatLng? {
        return if (latLonPoint == null) null else LatLng(latLonPoint!!.latitude, latLonPoint!!.longitude)
    }

    private var latLonPoint: LatLonPoint? = null

    /**
     * 是不是回调拖动地图完成的标志
     */
    private var isCameraFinishTag = false
    //地图中心点可能已经在地址上
    private var isFirstMoveSelf = true
    /**
     * 监听地图拖拽
     */
    val onCameraChangeListener = object : OnCameraChangeListener {
        // Turning off my-location while dragging stops a location update from pulling the camera
        // back mid-gesture; showPopHint turns it back on only when a tip is present.
        override fun onCameraChange() {
            //防止地图拖拽手势还没完成自己的位置已经返回的问题
            mMapControl?.mapFragmentInstance?.setMyLocationEnabled(false)
        }

        override fun onCameraChangeFinish(latLonPoint: LatLonPoint) {
            // Each settled camera position is stored for getPollLatLng and triggers a one-off
            // nearby-driver query, followed by the presenter's repeated query.
            this@HomeView.latLonPoint = latLonPoint
            //请求有无车数据，获得车辆标志附近车位的数据
            mPresenter?.queryNearbyDrivers(latLonPoint.latitude.toString(), latLonPoint.longitude.toString(), listOf())
            mPresenter?.intervalQueryNearCar()
        }

        override fun onRegeocodeSearched(result: RegeocodeResult) {
            val regeocodeAddress = result.regeocodeAddress
            // A result without POIs is dropped before the flag check, so isCameraFinishTag stays
            // raised and will swallow the next result that has POIs.
            if (regeocodeAddress.pois.size == 0) {
                return
            }
            //判断拖动地图结束返回到的信息是不是从首页 start 页面返回的
            if (isCameraFinishTag) {
                // Consumes the flag set by setStartPoint, so exactly one result with POIs is
                // skipped.
                isCameraFinishTag = false
                return
            }
            // Otherwise the first POI becomes the pickup point: its string form fills the label,
            // the marker and the address, its snippet becomes the detail address, and its point
            // supplies the coordinates.
            tv_now_address.text = result.regeocodeAddress.pois[0].toString()
            val addressInfo = result.regeocodeAddress.pois[0]
            setMarkerText(result.regeocodeAddress.pois[0].toString())
            startPointInfo = AddressInfo(result.regeocodeAddress.pois[0].toString()
                    , result.regeocodeAddress.pois[0].snippet, addressInfo.latLonPoint.latitude, addressInfo.latLonPoint.longitude)
        }
    }

    /**
     * 展示底部提示
     */
    override fun showPopHint(errorCode: Int, tip: String) {
        // The city counts as closed only for error code -420025; any other code marks it open
        // again.
        isCityOpen = errorCode != -420025
        this.tip = tip
        // An empty tip disables my-location. A non-empty tip updates the bubble text, if the
        // bubble has been inflated, and enables my-location.
        if (TextUtils.isEmpty(tip)) {
            mMapControl?.mapFragmentInstance?.setMyLocationEnabled(false)
        } else {
            popTipText?.text = tip
            mMapControl?.mapFragmentInstance?.setMyLocationEnabled(true)
        }
    }

    /**
     * Each known flag shows the prompt with its own message; any other value, such as 0, hides it
     * and resets the stored id and flag.
     */
    override fun showFloatWindow(flag: Int, orderId: String, eventCode: String) {
        Logger.logDebugByObject(this, "showFloatWindow flag=$flag orderId=$orderId")
        curShowFlag = flag
        curOrderId = orderId
        this.eventCode = eventCode
        if (curShowFlag == HomeView.SHOW_PAY_FLAG) {
            rl_float_window.visibility = View.VISIBLE
            tv_info.text = "您有一笔未支付的订单"
        } else if (curShowFlag == HomeView.SHOW_TRIPPING_FLAG) {
            rl_float_window.visibility = View.VISIBLE
            tv_info.text = "您有一个行程中订单"
        } else if (curShowFlag == HomeView.SHOW_APPOINT_FLAG) {
            rl_float_window.visibility = View.VISIBLE
            tv_info.text = "您有一个预约订单"
        } else {
            clearFWData()
        }

    }

    override fun onDetachedFromWindow() {
        // Stops car data, presenter work, the circle, the camera listener and the car markers
        // before the base class detaches, then hides the float prompt.
        cancelAllCarMqttData()
        mPresenter?.onDestoryView()
        mMapControl?.mapFragmentInstance?.cancelCircle()
        mMapControl?.mapFragmentInstance?.setOnCameraChangeListener(null)
        mMapControl?.mapFragmentInstance?.removeAllCarMarker()
        super.onDetachedFromWindow()
        clearFWData()
    }

    fun clearFWData() {
        // Only the flag and the order id are reset; eventCode is left unchanged.
        rl_float_window.visibility = View.INVISIBLE
        curOrderId = ""
        curShowFlag = 0
    }

    /**
     * Content variant of the info window; the full bubble comes from getInfoWindow.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    companion object {
        /**
         * Ride types held in tag and carried in HomeViewEvent.
         */
        const val TAG_NOW = "TAG_NOW"
        const val TAG_APPOINT = "TAG_APPOINT"

        /**
         * Targets dispatched by onCanSelectAddress.
         */
        const val CLICK_START_TYPE = 0
        const val CLICK_END_TYPE = 1
        const val CLICK_TIME_TYPE = 2

        /**
         * Float-window flags accepted by showFloatWindow and posted back in FloatWindowEvent.
         */
        const val SHOW_PAY_FLAG = 100
        const val SHOW_TRIPPING_FLAG = 200
        const val SHOW_APPOINT_FLAG = 300
    }

    init {
        // The layout is inflated without a parent and added to this view in code. The synthetic
        // view accessors used below look views up inside this view, so addView must come first.
        var root = LayoutInflater.from(getContext()).inflate(R.layout.view_home_view, null)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(root)
        //设置默认是现在用车
        changView(tag)
        // The default ride type is now, so tv_appoint starts hidden; all clicks and radio changes
        // are routed to this view's handlers.
        iv_location.setOnClickListener(this)
        layout_now_address.setOnClickListener(this)
        tv_want_address.setOnClickListener(this)
        tv_appoint.setOnClickListener(this)
        radiogroup.setOnCheckedChangeListener(this)
        rl_float_window.setOnClickListener(this)
    }


}
