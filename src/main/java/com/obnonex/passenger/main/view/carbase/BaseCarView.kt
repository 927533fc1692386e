/*
 * Draws car markers on the map and animates them along positions that arrive over MQTT. It uses
 * the MapControl taken from the hosting Context. For each topic, it keeps the last payload in a
 * concurrent map, so each new animation path is joined to the point where the previous one ended;
 * the cancel methods drop these entries. It also places origin and destination pins, stores the
 * order topic and subscribes or unsubscribes it on an io worker, and passes polling start and stop
 * to the presenter. When the context is not a MapControl, the map calls do nothing, except
 * addCarMarker, which throws.
 */
package com.obnonex.passenger.main.view.carbase

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.dorvivia.library.app.storage.prefs.DefaultPrefs
import com.dorvivia.library.digest.StringUtils
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.bean.Payload
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.NearDriverCarBean
import com.obnonex.passenger.main.view.base.BaseMvpView
import com.obnonex.passenger.mqtt.MqttManager
import com.obnonex.passenger.util.LogUtils

import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

abstract class BaseCarView<T : BaseCarPresent<*>>(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseMvpView<T>(context, attrs, defStyleAttr), ICarViewUi {
    /**
     * Set only in init, when the context implements MapControl; otherwise it stays null.
     */
    protected var mMapControl: MapControl? = null
    init {
        if (context is MapControl) {
            mMapControl = context
        }
    }

    /**
     * 存储上一次的动画point
     */
    private val lastPayloads = ConcurrentHashMap<String, Payload>()

    /**
     * The marker starts with a two-point path made of the same position, after my-location display
     * is turned off. The !! throws a NullPointerException when there is no MapControl or the map
     * fragment returns no marker.
     */
    override fun addCarMarker(data: NearDriverCarBean): SmoothMoveMarker {
        mMapControl?.getMapFragmentInstance()?.setMyLocationEnabled(false)
        val startLatlng = LatLng(data.latitude, data.longitude)
        val marker = mMapControl?.getMapFragmentInstance()?.addCarMarker(data.topic, mutableListOf(startLatlng,startLatlng))
        return marker!!

    }

    /**
     * The map markers and the presenter's own record are both cleared.
     */
    override fun removeAllCarMarker() {
        mMapControl?.getMapFragmentInstance()?.removeAllCarMarker()
        mPresenter?.clearAllCarMarker()
    }

    /**
     * 根据mqtt平移动画
     *
     */
    fun setCarPositionByMqtt(topic: String, payload: Payload, isShowPop: Boolean) {
        //坐标
        var points = ArrayList<LatLng>()
        // Throws when the payload has no point list; an empty list gives an empty path.
        payload.c!!.forEach { point ->
            points.add(LatLng(point.lat,point.lon))
        }

        // Long paths are cut to the first point plus the last two. For example, p0..p4 becomes p0,
        // p3, p4, while two or fewer points are kept as they are.
        var newPoints = ArrayList<LatLng>()
        if (points.size > 2) {
            newPoints.add(points[0])
            newPoints.add(points[points.size - 2])
            newPoints.add(points[points.size - 1])
        } else {
            newPoints.addAll(points)
        }

        //判断之前时候存在动画
        val lastPayload = lastPayloads[topic]
        // The previous payload's last point is put first so the new animation starts where the
        // last one ended instead of jumping; a previous payload without points has none to give.
        if (lastPayload != null && !lastPayload.c.isNullOrEmpty()) { //存在添加最后一个点到新坐标第一个点
            val lastPoint = lastPayload.c!![lastPayload.c!!.size - 1]
            newPoints.add(0, LatLng(lastPoint.lat, lastPoint.lon))
        } else { //不存在: 起点如果只有1个点, 追加一个点
            // With no earlier point to join, a single point is doubled, so [p0] becomes [p0, p0];
            // an empty path stays empty.
            if (newPoints.size == 1) {
                newPoints.add(points[0])
            }
        }
        //更新最后一次动画存
        lastPayloads[topic] = payload
        // The payload is already saved above, so getCarLastPos returns it even when there is no
        // map to draw on.
        mMapControl?.getMapFragmentInstance()?.addMoveCarMarker(topic,payload.p,newPoints, isShowPop)
    }

    fun cancelAllCarMqttData(){
        lastPayloads.clear()
    }

    /**
     * 获取车辆最后的轨迹
     *
     */
    fun getCarLastPos(driverTopic: String): Payload? {
        // Null for a topic that was never animated or has been cancelled.
        return lastPayloads[driverTopic]
    }

    override fun showPopHint(errorCode: Int, tip: String) {

    }

    /**
     * Without this entry, the next payload for the topic starts from its own first point instead
     * of the last drawn position.
     */
    override fun cancelCarMqttData(driverTopic: String) {
        if (lastPayloads.containsKey(driverTopic)) {
            lastPayloads.remove(driverTopic)
        }
    }

    override fun setIsDutyInfo(response: GetIsDutyResponse) {
    }

    /**
     * Both labels get the same abbreviated address; only the destination pin recolors its
     * right-hand label.
     */
    protected fun addMarker(latLng: LatLng, address: String, isOrigin: Boolean) {
        val markerView = View.inflate(context, R.layout.layout_center_marker, null)
        val imageView = markerView.findViewById<ImageView>(R.id.image)
        val originText = markerView.findViewById<TextView>(R.id.text_left_marker)
        val destinationText = markerView.findViewById<TextView>(R.id.text_right_marker)
        originText?.text = StringUtils.abbreviate(address)
        destinationText?.text = StringUtils.abbreviate(address)

        if (isOrigin){
            imageView.setImageResource(R.drawable.icon_site_green)
        }else{
            imageView.setImageResource(R.drawable.icon_site_red)
            //终点需要设置
            destinationText?.setTextColor(ContextCompat.getColor(context, R.color.c_BC5100))
        }


        mMapControl?.getMapFragmentInstance()?.addMarker(latLng, markerView,false)
    }


    /**
     * The base view gives no poll position.
     */
    override fun getPollLatLng(): LatLng? {
        return null
    }


    /**
     * 注册订单topic
     *
     * @param orderTopic
     */
    fun registOrderTopic(orderTopic: String?) {
        // A null or empty topic is only logged; nothing is stored or subscribed.
        if (TextUtils.isEmpty(orderTopic)) {
            LogUtils.logVerbose(this, "订单topic未返回")
            return
        }
        // The preference is written on the calling thread, before the subscription is queued.
        DefaultPrefs.getInstance().putString("SP_KEY_ORDER_TOPIC", orderTopic)

        // The MqttManager update runs as a queued Runnable, not on the calling thread.
        Schedulers.io().createWorker().schedule(Runnable { MqttManager.getInstance().setOrderTopic(orderTopic, 1) })
    }

    /**
     * 取消注册订单topic
     *
     * @param orderTopic
     */
    fun unRegistOrderTopic(orderTopic: String) {
        if (TextUtils.isEmpty(orderTopic)) {
            LogUtils.logVerbose(this, "订单topic未返回")
            return
        }
        // Only the MQTT subscription is removed; the stored preference is left unchanged.
        Schedulers.io().createWorker().schedule(Runnable { MqttManager.getInstance().removeOrderTopic(orderTopic) })
    }

    override fun onCancleOrderSuccess(response: CancelOrderResponse) {

    }


    /**
     * 停止订单中轮询
     */
    fun cancelQueryNearCar() {
        // Does nothing while there is no presenter.
        mPresenter?.cancelQueryNearCar()
    }

    /**
     * 重新开始订单轮询
     */
    fun startQueryNearCar() {
        // Does nothing while there is no presenter.
        mPresenter?.intervalQueryNearCar()
    }

}
