/*
 * Draws and animates overlays on an AMap for a passenger ride: a pulsing three-ring circle at a
 * point, a planned driving route, a route coloured by traffic, and a gray route once a trip is
 * over. The traffic route is cut into polylines kept in mAllPolylines in route order. onMove,
 * reached through the car-move listener this class returns, trims the part already driven, and
 * getRestRoute flattens what is left. drawRouteByCoordinates arms a one-shot zoom that the next
 * onMove sends to the listener given to setIZoomToRestRoute. The circle animation keeps its state
 * in the three circle fields, the handlers and animatorSets, and cancelCircle stops it and clears
 * the map.
 */
package com.obnonex.passenger.amap.map.overlay

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.DriveRouteResult
import com.dorvivia.library.util.system.DensityUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.DrivingRouteOverlay
import com.obnonex.passenger.amap.map.LocationHelper
import com.obnonex.passenger.amap.map.e.AMapSmooth
import com.obnonex.passenger.bean.PolylineBean
import com.obnonex.passenger.bean.RoadLatLngBean
import com.obnonex.passenger.bean.RoadStatusBean
import com.obnonex.passenger.util.LogUtils
import com.obnonex.passenger.util.ToastUtil
import java.util.Comparator
import java.util.TreeMap
import kotlin.math.abs

class AMapOverLay(val aMap: AMap, context: Context) : IOverLay<AMap>(), AMapSmooth.OnCarMoveListener {
    private var innerCircle: Circle? = null
    private var middleCircle: Circle? = null
    private var outerCircle: Circle? = null
    /**
     * Holds every AnimatorSet started by animatePulse, so both scaleCircle and cancelCircle can
     * stop the running pulses.
     */
    private val animatorSets = ArrayList<AnimatorSet>()

    var drivingRouteOverlay: DrivingRouteOverlay? = null

    private var currentPolyline: Polyline? = null

    private var focusLatLng: LatLng? = null
    /**
     * Polylines of the route still to drive, in route order. Entries are nullable because onMove
     * puts the result of addPolyline into the list without a null check.
     */
    var mAllPolylines: MutableList<Polyline?> = ArrayList()
    /**
     * Filled in init as red, yellow, green, gray, in that order. getTextureByStatus returns
     * positions in this list, so the order must not change.
     */
    private val textures = ArrayList<BitmapDescriptor>()

    private val interpolator = LinearInterpolator()

    // 固定光圈效果
    private val innerPulseTask = Runnable { innerCircle?.let { animatePulse(it) } }
    private val middlePulseTask = Runnable { middleCircle?.let { animatePulse(it) } }
    private val outerPulseTask = Runnable { outerCircle?.let { animatePulse(it) } }

    // 延时 post，形成光圈依次扩散效果
    private val innerHandler = Handler()
    /**
     * A Handler built with no arguments binds to the Looper of the thread that builds it, so this
     * class must be built on a thread that has a Looper.
     */
    private val middleHandler = Handler()
    private val outerHandler = Handler()

    // 配置参数
    private val pulseDuration: Long = 1200 // 光圈之间的启动间隔，单个光圈动画时长为其 3 倍

    // 颜色配置
    private val red = 5
    /**
     * These are the RGB parts of the ring fill. animatePulse changes only the alpha.
     */
    private val green = 195
    private val blue = 222

    private var zoomListener: IZoomToRestRoute? = null
    var routeBeanList: MutableList<PolylineBean?>? = null
    /**
     * Set by drawRouteByCoordinates and cleared by the first onMove after it, so each new route is
     * zoomed to only once.
     */
    private var zoomPending = false

    init {
        initMapResource(aMap, context)
        //红色
        val bd_red =
            BitmapDescriptorFactory.fromResource(R.drawable.bg_route_red)
        //黄色
        val bd_yellow =
            BitmapDescriptorFactory.fromResource(R.drawable.bg_route_yellow)
        //绿色
        val bd_green =
            BitmapDescriptorFactory.fromResource(R.drawable.bg_route)
        //灰色
        val bd_gray =
            BitmapDescriptorFactory.fromResource(R.drawable.bg_gray_route)
        // Position 0 is red, 1 is yellow, 2 is green and 3 is gray. getTextureByStatus uses
        // positions 0 to 2.
        textures.add(bd_red)
        textures.add(bd_yellow)
        textures.add(bd_green)
        textures.add(bd_gray)
    }

    override fun scaleCircle(latLng: LatLng) {
        // The base radius comes from the point itself. For example, longitude 120 and latitude 30
        // give 120 / 30 * 40 = 160. Each ring later grows from 0 up to this radius.
        val radius = latLng.longitude / latLng.latitude * 40
        val baseOption = CircleOptions()
            .center(latLng)
            .fillColor(Color.argb(0, red, green, blue))
            .radius(radius)
            .strokeWidth(0f)
        // A pulse already shown stops and its circles go before the new one is drawn.
        animatorSets.forEach { it.cancel() }
        animatorSets.clear()
        innerCircle?.remove()
        middleCircle?.remove()
        outerCircle?.remove()
        // All three rings start from the same options and are fully transparent, so nothing shows
        // until a pulse task sets their alpha.
        innerCircle = mMap!!.addCircle(baseOption)
        middleCircle = mMap!!.addCircle(baseOption)
        outerCircle = mMap!!.addCircle(baseOption)
        // 依次延时启动三个光圈
        innerHandler.postDelayed(innerPulseTask, 0)
        middleHandler.postDelayed(middlePulseTask, pulseDuration)
        outerHandler.postDelayed(outerPulseTask, pulseDuration * 2)
    }

    private fun animatePulse(circle: Circle) {
        // The end value is read once, when the pulse starts, so each loop grows from 0 back up to
        // the radius set in scaleCircle.
        val radiusAnimator = ValueAnimator.ofFloat(0f, circle.radius.toFloat()).apply {
            addUpdateListener { animation ->
                val newRadius = animation.animatedValue as Float
                circle.radius = newRadius.toDouble()
                // Asks the map to redraw, so each change to the radius appears on the next frame.
                aMap.runOnDrawFrame()
            }
        }
        // The alpha fades from 102 to 0 while the radius grows. 102 is 40% of 255, so each ring
        // starts partly see-through and vanishes at full size.
        val alphaAnimator = ValueAnimator.ofInt(102, 0).apply {
            addUpdateListener { animation ->
                val newAlpha = animation.animatedValue as Int
                circle.fillColor = Color.argb(newAlpha, red, green, blue)
                aMap.runOnDrawFrame()
            }
        }
        radiusAnimator.repeatCount = ValueAnimator.INFINITE
        radiusAnimator.repeatMode = ValueAnimator.RESTART
        alphaAnimator.repeatCount = ValueAnimator.INFINITE
        alphaAnimator.repeatMode = ValueAnimator.RESTART
        // Every started set is kept, so cancelCircle can stop them all.
        animatorSets.add(AnimatorSet().apply {
            play(radiusAnimator).with(alphaAnimator)
            // 使用配置的动画持续时间
            duration = pulseDuration * 3
            interpolator = this@AMapOverLay.interpolator
            start()
        })
    }

    override fun cancelCircle() {
        // Pending start tasks are dropped first. Otherwise a ring could start again after the
        // cancel.
        innerHandler.removeCallbacks(innerPulseTask)
        middleHandler.removeCallbacks(middlePulseTask)
        outerHandler.removeCallbacks(outerPulseTask)
        animatorSets.forEach { it.cancel() }
        animatorSets.clear()
        // clear() removes every overlay on the map, not only the rings, so routes drawn by this
        // class go too. The circle fields are then set to null because their objects no longer
        // exist.
        aMap.clear()
        innerCircle = null
        middleCircle = null
        outerCircle = null
    }

    override fun drawDrivingRoute(context: Context, result: DriveRouteResult?, errorCode: Int, padding: IntArray) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size > 0) {
                    // Only the first path of the result is drawn.
                    val drivePath = result.getPaths().get(0) ?: return
                    // The route drawn before is removed first, so a second call leaves no doubled
                    // route on the map.
                    drivingRouteOverlay?.removeFromMap()
                    drivingRouteOverlay = DrivingRouteOverlay(context, mMap, drivePath, result.getStartPos(), result.getTargetPos(), null)
                    drivingRouteOverlay?.setNodeIconVisible(false)
                    drivingRouteOverlay?.setThroughPointIconVisible(false)
                    drivingRouteOverlay?.setColorfulLine(true)
                    drivingRouteOverlay?.addToMap()
                    // The caller's padding gets a fixed margin added on each side: 50, 50, 80 and
                    // 50 dp. padding must have at least four items.
                    drivingRouteOverlay?.zoomToSpan(
                        padding[0] + DensityUtils.dip2px(50f),
                        padding[1] + DensityUtils.dip2px(50f),
                        padding[2] + DensityUtils.dip2px(80f),
                        padding[3] + DensityUtils.dip2px(50f)
                    )
                } else if (result.getPaths() == null) {
                    ToastUtil.showError("没找到路线")
                }
            } else {
                ToastUtil.showError("没找到路线")
            }
        } else {
            // A failed search shows its error code with the message.
            ToastUtil.showError("没找到路线," + errorCode)
        }
    }

    override fun drawRouteByCoordinates(
        routeCoordinates: List<RoadLatLngBean>,
        routeTrafficStatuses: List<RoadStatusBean>
    ) {
        // Arms the zoom so the next onMove fits the map to the new route.
        zoomPending = true
        removePolyline()
        val subMap: MutableMap<RoadStatusBean, MutableList<LatLng>> = HashMap()
        var index = 0
        for (i in routeTrafficStatuses.indices) {
            val roadStatusBean = routeTrafficStatuses[i]
            // Each status bean is given its position in the list. The TreeMap below sorts by it,
            // which restores route order after the HashMap has lost it.
            roadStatusBean.index = i
            var roadLength = roadStatusBean.l
            var subRoute = ArrayList<LatLng>()
            var dis: Long = 0
            // The walk goes on from where the previous status stopped and adds up the step
            // lengths. Example: with lengths [100, 200] and six points 60 m apart (P0 to P5),
            // status 0 passes 100 m at the second step and keeps [P0, P1]. Status 1 starts again
            // at P1 and, as the last status, takes [P1 to P5].
            for (j in index until routeCoordinates.size) {
                // A step needs a next point. With fewer than two coordinates no segment is built
                // at all.
                if (j == routeCoordinates.size - 1) break
                val latLng1 = LocationHelper.toLatLng(routeCoordinates[j])
                val latLng2 =
                    LocationHelper.toLatLng(routeCoordinates[j + 1])
                dis += AMapUtils.calculateLineDistance(latLng1, latLng2).toLong()
                if (j == index) {
                    subRoute.add(
                        LocationHelper.toLatLng(routeCoordinates[j])
                    )
                }
                // Once the length is passed, a status that is not the last ends its segment at
                // point j. The next status starts at that same j, so neighbouring polylines share
                // a point and leave no gap.
                if (dis > roadLength) {
                    if (i != routeTrafficStatuses.size - 1) {
                        subMap[roadStatusBean] = subRoute
                        index = j
                        break
                    } else {
                        subRoute.add(
                            LocationHelper.toLatLng(routeCoordinates[j + 1])
                        )
                        if (j == routeCoordinates.size - 2) {
                            subMap[roadStatusBean] = subRoute
                        }
                    }
                } else {
                    subRoute.add(
                        LocationHelper.toLatLng(routeCoordinates[j + 1])
                    )
                    if (j == routeCoordinates.size - 2) {
                        subMap[roadStatusBean] = subRoute
                    }
                }
            }
        }

        val treeMap =
            TreeMap<RoadStatusBean, MutableList<LatLng>>(StatusSortComparator())
        treeMap.putAll(subMap)
        routeBeanList = ArrayList()
        for ((key, value) in treeMap) {
            LogUtils.logJson("roadstatus", key.s.toString())
            val polylineBean = PolylineBean()
            polylineBean.setPoints(value)
            polylineBean.setRoadStatus(key.s)
            routeBeanList?.add(polylineBean)
            val polylineOption =
                PolylineOptions().addAll(value)
                    .width(60f)
                    .setCustomTexture(textures[getTextureByStatus(key.s)])
            val polyline = aMap.addPolyline(polylineOption)
            mAllPolylines.add(polyline!!)
        }
    }

    /**
     * Returns this overlay, so the car-smoothing code calls onMove here.
     */
    override fun getCarMoveListner(): AMapSmooth.OnCarMoveListener {
        return this
    }

    override fun onMove(p: LatLng) {
        val targetIndex = intArrayOf(-1, -1) // 存储匹配的线段索引和点索引

        if (mAllPolylines.size > 0) {
            for (m in mAllPolylines.indices) {
                val polyline = mAllPolylines[m]
                // Within one polyline the first matching segment is used. break leaves only the
                // point loop, so if later polylines also match, the last of them sets targetIndex.
                val points = polyline!!.getPoints()

                val range = points.indices
                for (n in range) {
                    val startPoint = points[n]
                    // 确保存在下一个点
                    if (n != points.size - 1) {
                        val endPoint = points[n + 1]
                        val dist = AMapUtils.calculateLineDistance(startPoint, endPoint)
                        val distToP1 = AMapUtils.calculateLineDistance(startPoint, p)
                        val distToP2 = AMapUtils.calculateLineDistance(endPoint, p)

                        // 判断 p 是否在当前线段上
                        if (abs(distToP2 - distToP1) <= dist && distToP1 <= dist && distToP2 <= dist) {
                            targetIndex[0] = m
                            targetIndex[1] = n + 1 // 从下一个点开始裁剪
                            break
                        }
                    }
                }
            }
        }

        // 裁剪并更新线段
        if (targetIndex[0] != -1) {
            val targetPolyline = mAllPolylines[targetIndex[0]]
            val targetPoints: MutableList<LatLng?>? =
                targetPolyline?.getPoints()

            // 裁剪从 targetIndex[1] 到末尾的点
            val remainingPoints: MutableList<LatLng?>? = if (targetPolyline == null || targetPoints == null) null else targetPoints.subList(
                targetIndex[1],
                targetPoints.size
            )
            // 将p添加至数组第一个
            remainingPoints?.add(0, p)
            val newPolylineOption =
                PolylineOptions()
                    .addAll(remainingPoints)
                    .width(60f)
                    .setCustomTexture(
                        mAllPolylines[targetIndex[0]]?.options?.customTexture
                    )
            currentPolyline = aMap.addPolyline(newPolylineOption)
            // 从地图上移除已跑过的线段
            for (i in 0..targetIndex[0]) {
                mAllPolylines[i]?.remove()
            }
            mAllPolylines = mAllPolylines.subList(targetIndex[0] + 1, mAllPolylines.size)
            mAllPolylines.add(0, currentPolyline)
        }
        if (zoomPending) {
            zoomPending = false
            // The zoom runs after any trimming, so it covers only the route still ahead.
            zoomListener?.zoomToRestRoute(getRestRoute())
        }
    }

    override fun setIZoomToRestRoute(listener: IZoomToRestRoute) {
        zoomListener = listener
    }

    override fun getRestRoute(): MutableList<LatLng> {
        val list = mutableListOf<LatLng>()
        //过滤到已经跑过的轨迹段
        mAllPolylines.forEach {
            it?.points?.forEach {
                list.add(LatLng(it.latitude, it.longitude))
            }
        }
        return list
    }

    override fun drawRouteAfterTrip(routeCoordinates: List<RoadLatLngBean>) {
        removePolyline()
        // This local list hides the field and holds only the gray texture.
        val textures = ArrayList<BitmapDescriptor>()
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.bg_gray_route))
        val points = ArrayList<LatLng>()
        for (i in 0..routeCoordinates.size - 1) {
            val latLng = LocationHelper.toLatLng( routeCoordinates[i])
            points.add(latLng)
        }
        // The whole trip is drawn as one gray polyline, 40 px wide. It goes into mAllPolylines, so
        // removePolyline and onMove also act on it.
        mAllPolylines.add(aMap.addPolyline( PolylineOptions().addAll(points).width(40f).setCustomTexture(textures.get(0))))
    }

    /**
     * Takes this class's route polylines off the map and resets the route state.
     * drawRouteByCoordinates and drawRouteAfterTrip call it before drawing.
     */
    fun removePolyline() {
        if (mAllPolylines.isNotEmpty()) {
            mAllPolylines.forEach { polyline ->
                polyline?.remove()
            }
            mAllPolylines.clear()
        }
        routeBeanList?.clear()
        currentPolyline?.remove()
        currentPolyline = null
        focusLatLng = null
    }

    /**
     * Maps statuses 0 and 1 to green (2), 2 to yellow (1), and 3 or 4 to red (0). Any other value
     * falls back to green.
     */
    private fun getTextureByStatus(roadStatus: Int) :Int{
        when (roadStatus) {
            // 绿色
            0, 1 -> {
               return  2
            }
            2 -> {
                return   1
            }
            3, 4 -> {
                return   0
            }
        }
        return 2
    }

    private class StatusSortComparator : Comparator<RoadStatusBean> {
        override fun compare(o1: RoadStatusBean, o2: RoadStatusBean): Int {
            //　根据index进行排序
            return o1.index!!.compareTo(o2.index!!)
        }

    }

    /**
     * 缩放地图至包含剩余轨迹
     */
    interface IZoomToRestRoute {
        /**
         * 缩放地图至包含剩余轨迹
         */
        fun zoomToRestRoute(restRoutePoints: MutableList<LatLng>)
    }
}
