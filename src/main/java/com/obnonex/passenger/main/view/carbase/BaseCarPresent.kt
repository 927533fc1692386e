/*
 * Base presenter for car screens: it loads the current trip and cancels orders through ApiClient,
 * reporting back through ui() and activity(). It also polls for nearby drivers every 10 seconds
 * and keeps one map marker and one MQTT topic subscription per driver in step with each server
 * list. workMaps and markerMaps are both keyed by driver topic and share a lifecycle: they are
 * built on the first non-empty result, diffed on later ones, and emptied by clearAllCarMarker.
 * carDisposable is the on/off switch: poll results are applied only while it is set, so
 * intervalQueryNearCar must run first, and cancelQueryNearCar or onDestoryView stops them.
 */
package com.obnonex.passenger.main.view.carbase

import android.content.DialogInterface
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.obnonex.log.Logger
import com.obnonex.passenger.app.api.ApiClient
import com.obnonex.passenger.app.api.BaseObserver
import com.obnonex.passenger.app.api.exception.ApiException
import com.obnonex.passenger.app.rx.RxTransformers
import com.obnonex.passenger.bean.response.CancelOrderResponse
import com.obnonex.passenger.bean.response.GetIsDutyResponse
import com.obnonex.passenger.bean.response.NearDriverCarBean
import com.obnonex.passenger.event.QueryLastStatusEvent
import com.obnonex.passenger.main.view.base.BaseViewPresent
import com.obnonex.passenger.mqtt.MqttManager
import com.obnonex.passenger.util.LogUtils
import com.obnonex.passenger.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * T is bound to ICarViewUi so that ui() exposes the marker, hint and dialog callbacks used below.
 */
open abstract class BaseCarPresent<T : ICarViewUi> : BaseViewPresent<T>() {

    /**
     * Holds one worker per driver topic, which runs that topic's MQTT subscribe on the io
     * scheduler. A null map or an empty map both mean no cars are tracked yet.
     */
    var workMaps: ConcurrentHashMap<String, Scheduler.Worker>? = null
    var markerMaps: ConcurrentHashMap<String, SmoothMoveMarker>? = null
    /**
     * Topics to drop, rebuilt on every diff pass in queryNearbyDrivers.
     */
    var oldCarList: MutableList<String>? = null
    /**
     * Driver beans to add, rebuilt on every diff pass alongside oldCarList.
     */
    var newCarList: MutableList<NearDriverCarBean>? = null
    /**
     * The interval subscription, also read as a flag by the poll callbacks to drop late results.
     */
    var carDisposable: Disposable? = null

    /**
     * 获取当前正在执行的行程信息
     */
    fun getIsDuty(orderId: String) {
        RxTransformers.bindToLayout(ApiClient.getInstance().getIsDuty(orderId), ui().getView())
                .subscribe(object : BaseObserver<GetIsDutyResponse>() {
                    override fun onStart(d: Disposable?) {
                        ui().showWaitDialog()
                    }

                    override fun onSuccessData(response: GetIsDutyResponse) {
                        ui().hideWaitDialog()
                        ui().setIsDutyInfo(response)
                    }

                    override fun onErrorWithData(e: ApiException, data: GetIsDutyResponse) {
                        ui().hideWaitDialog()
                        ToastUtil.showError(e.msg)
                        if (e.code == -400004) {
                            Logger.logDebugByObject(this,"-400004")
                            // Only this error code triggers the status re-query; other failures
                            // only hide the dialog and show the toast.
                            handleTripException()
                        }
                    }

                    override fun onError(e: ApiException) {
                        ui().hideWaitDialog()
                        ToastUtil.showError(e.msg)
                    }
                })
    }

    /**
     * 处理行程异常情况
     */
    fun handleTripException() {
        // Posting the event is the only action; this presenter does no recovery of its own.
        EventBus.getDefault().post(QueryLastStatusEvent())
    }

    /**
     * 取消订单
     *
     * @param orderId 订单ID
     */
    fun cancleOrder(orderId: String) {
        RxTransformers.bindToLayout(ApiClient.getInstance().cancelOrder(orderId), ui().getView())
                .subscribe(object : BaseObserver<CancelOrderResponse>() {
                    override fun onStart(d: Disposable?) {
                        activity().showLoading()
                    }

                    override fun onSuccessData(response: CancelOrderResponse) {
                        // The UI success callback waits for the progress dialog to be dismissed
                        // rather than running at once.
                        activity().showProgressWithMessage("订单取消成功", DialogInterface.OnDismissListener { ui().onCancleOrderSuccess(response) })
                    }

                    override fun onErrorWithData(e: ApiException, data: CancelOrderResponse) {
                        activity().showWarning(e.msg)
                        if (e.code == -400004) {
                            Logger.logDebugByObject(this,"-400004")
                            handleTripException()
                        }
                    }

                    override fun onError(e: ApiException) {
                        activity().showWarning(e.msg)
                    }
                })

    }

    /**
     * 查询附近在线车辆
     */
    fun queryNearbyDrivers(latitude: String, longitude: String, poiKeys: List<String>) {
        RxTransformers.bindToLayoutDetached(ApiClient.getInstance().queryNearDrivers(latitude, longitude, poiKeys), ui().getView())
                .subscribe(object : BaseObserver<List<NearDriverCarBean>>() {
                    override fun onSuccessData(drivers: List<NearDriverCarBean>) {
                        // Disposing the interval does not cancel a request already in flight, so a
                        // response arriving after cancelQueryNearCar is discarded here.
                        if (carDisposable == null) {
                            return
                        }
                        val carUi = ui()

                        // Every successful poll passes code 0, unlike the error codes passed from
                        // onError.
                        carUi.showPopHint(0, "")
                        if (drivers.isNotEmpty()) {
                            // With nothing tracked, both maps are created fresh, and every driver
                            // gets a marker plus its own worker for the subscribe call.
                            if (workMaps == null || workMaps?.size == 0) {
                                workMaps = ConcurrentHashMap<String, Scheduler.Worker>()
                                markerMaps = ConcurrentHashMap<String, SmoothMoveMarker>()
                                val len = drivers.size
                                for (i in 0 until len) {
                                    val item = drivers[i]
                                    // A separate worker per driver lets that driver's pending
                                    // subscribe be disposed without touching the others.
                                    val v = Schedulers.io().createWorker()
                                    markerMaps?.put(item.topic, carUi.addCarMarker(item))
                                    v.schedule { MqttManager.getInstance().subscribe(item.topic, 0) }
                                    workMaps?.put(item.topic, v)
                                }

                            } else {
                                oldCarList = ArrayList()
                                newCarList = ArrayList()

                                // The current topics are copied so that retainAll leaves the keys
                                // unchanged. For example, with {A,B} tracked and {B,C} from the
                                // server, the intersection is {B}, oldCarList becomes [A] and
                                // newCarList holds the bean for C.
                                val disposableList: MutableList<String> = (workMaps?.keys?.toMutableList() ?: mutableListOf())
                                val serverList = mutableListOf<String>()
                                drivers.forEach { serverList.add(it.topic) }

                                //求出前后交集
                                disposableList.retainAll(serverList)

                                //遍历找出差集,在workMaps的key中，但是不在disposableList中
                                val tempMap = workMaps?.filterKeys {
                                    // filterKeys builds a new map, so entries can be removed from
                                    // workMaps later without changing the map being iterated.
                                    !disposableList.contains(it)
                                }

                                tempMap?.forEach {
                                    oldCarList?.add(it.key)
                                }

                                //遍历找出差集,在drivers中，但是不在disposableList中
                                val tempList = mutableListOf<String>()

                                serverList.forEach {
                                    if (!disposableList.contains(it)) {
                                        tempList.add(it)
                                    }
                                }

                                //循环在drivers对象的list中取出匹配的Bean
                                tempList.forEach { topic ->
                                    drivers.forEach {
                                        if (it.topic == topic) {
                                            newCarList!!.add(it)
                                        }
                                    }
                                }

                                //需要删除的Disposable
                                if (oldCarList != null && !oldCarList!!.isEmpty()) {
                                    oldCarList!!.forEach {
                                        LogUtils.d("MainPresenter-oldCarList", it)
                                        // Teardown runs in this order: UI data, MQTT subscription,
                                        // worker, marker, then both map entries.
                                        carUi.cancelCarMqttData(it)
                                        MqttManager.getInstance().unsubscribe(it)
                                        workMaps?.get(it)?.dispose()
                                        markerMaps?.get(it)?.removeMarker()
                                        workMaps?.remove(it)
                                        markerMaps?.remove(it)
                                    }
                                }

                                //需要新增的Disposable
                                newCarList?.let {
                                    if (!it.isEmpty()) {
                                        it.forEach {
                                            // New drivers go through the same worker-plus-marker
                                            // setup as the first-load branch.
                                            val v = Schedulers.io().createWorker()
                                            v.schedule { MqttManager.getInstance().subscribe(it.topic, 0) }

                                            workMaps?.put(it.topic, v)
                                            markerMaps?.put(it.topic, carUi.addCarMarker(it))
                                        }
                                    }
                                }
                            }
                        } else {
                            // An empty list only notifies the UI; markers and subscriptions
                            // already tracked stay in place.
                            carUi.onNoNearCar()
                        }
                    }

                    override fun onError(e: ApiException) {
                        if (carDisposable == null) {
                            return
                        }
                        if (e.code == -420059 || e.code == -420025) {
                            ui().showPopHint(e.code, e.msg ?: "")
                        } else {
                            ui().showPopHint(e.code, e.msg ?: "")
                        }
                        // Any error that passes the guard reports no cars, but the tracked markers
                        // are left untouched.
                        ui().onNoNearCar()
                    }

                    override fun onStart(d: Disposable?) {
                    }
                })
    }

    /**
     * 开始定时查询附近车辆
     */
    fun intervalQueryNearCar() {
        if (carDisposable == null) {
            // The first tick fires immediately and then every 10,000 ms. The null check keeps a
            // second call from starting a duplicate timer.
            carDisposable = Observable.interval(0, 10 * 1000L, TimeUnit.MILLISECONDS)
                    .map {
                        if (ui().getPollLatLng() != null)
                            // A tick is skipped when no poll position is available. Passing an
                            // empty list means no POI keys are sent with the request.
                            queryNearbyDrivers(ui().getPollLatLng()?.latitude.toString(), ui().getPollLatLng()?.longitude.toString(), emptyList())
                    }
                    .subscribe()
        }

    }

    /**
     * 取消定时任务
     */
    fun cancelQueryNearCar() {
        if (carDisposable != null) {
            carDisposable!!.dispose()
        }
        // The field is reset even when it was already null, so intervalQueryNearCar can start
        // again and late results are ignored.
        carDisposable = null
    }

    fun onDestoryView(){
        if (carDisposable != null) {
            carDisposable!!.dispose()
        }
        carDisposable = null
        // Unlike cancelQueryNearCar, this also unsubscribes every tracked topic and drops the map
        // state.
        clearAllCarMarker()
    }

    /**
     * 清除所有车辆标记
     */
    fun clearAllCarMarker() {
        if (workMaps == null) {
            return
        }
        //清空所有的在线车辆数据
        val worker = Schedulers.io().createWorker()
        for ((key, value) in workMaps!!) {
            worker.schedule { MqttManager.getInstance().unsubscribe(key) }
            // Disposing the driver's own worker cancels its subscribe if that call has not run
            // yet.
            value.dispose()
        }
        workMaps?.clear()

        markerMaps?.clear()

        // Setting both maps to null makes the next non-empty poll result take the first-load
        // branch again.
        workMaps = null
        markerMaps = null
    }
}
