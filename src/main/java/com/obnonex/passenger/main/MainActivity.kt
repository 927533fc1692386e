/*
 * Keeps the map fragment with one page view over it in fl_page, and swaps that view as the
 * passenger's open order moves through its states. Once the map has loaded, the first page comes
 * from a stored bill or a stored order detail; with neither, it is the home page followed by a
 * latest-event query. Presenter answers and EventBus events (pushes, MQTT, page changes, payment,
 * login) lead to queryPaymentInfo or getOrderDetail, and then to showPayPage or showOrderPage. The
 * open order lives in orderId, orderTopic, eventCode, orderDetail, paymentInfo and isCancelPay,
 * which clearOrder resets together.
 */
package com.obnonex.passenger.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import com.amap.api.maps.model.LatLng
import com.dorvivia.library.app.mvp.PageView
import com.dorvivia.library.json.gson.GsonProvider
import com.obnonex.log.Logger
import com.obnonex.passenger.R
import com.obnonex.passenger.amap.map.CommonMapFunction
import com.obnonex.passenger.amap.map.MapControl
import com.obnonex.passenger.amap.map.MapFragment
import com.obnonex.passenger.amap.map.MapFragmentFactory
import com.obnonex.passenger.amap.map.c.OnMapLoaded
import com.obnonex.passenger.base.BaseMVPActivity
import com.obnonex.passenger.bean.AddressInfo
import com.obnonex.passenger.bean.MqttListenerBean
import com.obnonex.passenger.bean.request.CreateOrderRequest
import com.obnonex.passenger.bean.response.CouponResponse
import com.obnonex.passenger.bean.response.CreateOrderResponse
import com.obnonex.passenger.bean.response.GetOrderDetailResponse
import com.obnonex.passenger.bean.response.LatestEventResponse
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.coupon.MyCouponActivity
import com.obnonex.passenger.event.FloatWindowEvent
import com.obnonex.passenger.event.HomeViewEvent
import com.obnonex.passenger.event.MsgEventConfig
import com.obnonex.passenger.event.OrderCancelEvent
import com.obnonex.passenger.event.PaySelectCouponEvent
import com.obnonex.passenger.event.PaySuccessEvent
import com.obnonex.passenger.event.PaySuccessOrderDetailEvent
import com.obnonex.passenger.event.QueryLastStatusEvent
import com.obnonex.passenger.event.ReceiveMessageEvent
import com.obnonex.passenger.event.StartOrEndPointEvent
import com.obnonex.passenger.event.TextHolder
import com.obnonex.passenger.event.WxPayResultEvent
import com.obnonex.passenger.main.setting.SettingActivity
import com.obnonex.passenger.main.view.answer.WaitAnswerView
import com.obnonex.passenger.main.view.appoint.AppointView
import com.obnonex.passenger.main.view.arrive.WaitArriveView
import com.obnonex.passenger.main.view.arrived.DriverArrivedView
import com.obnonex.passenger.main.view.carbase.BaseCarView
import com.obnonex.passenger.main.view.confirmaskcar.ConfirmAskCarView
import com.obnonex.passenger.main.view.home.HomeView
import com.obnonex.passenger.main.view.pay.PayView
import com.obnonex.passenger.main.view.tripfinished.TripFinishedView
import com.obnonex.passenger.main.view.triping.TrippingView
import com.obnonex.passenger.message.ChatManager
import com.obnonex.passenger.message.MessageActiveActivity
import com.obnonex.passenger.message.MessageDriverActivity
import com.obnonex.passenger.message.callback.ChatResultCallback
import com.obnonex.passenger.mqtt.MqttManager
import com.obnonex.passenger.order.journey.MyJourneyActivity
import com.obnonex.passenger.order.ordercancel.OrderCancelSuccessActivity
import com.obnonex.passenger.push.PushMessageEvent
import com.obnonex.passenger.user.UserManager
import com.obnonex.passenger.user.balance.BankCardActivity
import com.obnonex.passenger.user.balance.MyBalanceActivity
import com.obnonex.passenger.user.userinfo.UserInfoActivity
import com.obnonex.passenger.util.Constants
import com.obnonex.passenger.util.LatestEventCodeManager
import com.obnonex.passenger.util.NumberFormatTextUtil
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：地图上叠一个页面，按订单状态（PageState）换页
 */
class MainActivity : BaseMVPActivity<MainPresenter>(), MapControl, IMainUI {

    companion object {
        /**
         * An open main page is brought back (the pages above it close) rather than opened twice.
         */
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main page and
            // hands it the intent instead of creating a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Starting an activity from a non-Activity context needs NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * One shared Navigator, used as MainActivity.navigator.
         */
        val navigator = Navigator()
    }

    /**
     * Going back to the main page from a page opened above it.
     */
    class Navigator {
        fun backToMain(activity: Activity) {
            launch(activity)
            // The caller finishes after the launch call, so it is gone whether or not it sat above
            // the main page.
            activity.finish()
        }
    }

    /**
     * Both the page this activity shows and an EventBus event: views post one and changePage acts
     * on it. LatestEventCodeManager maps event codes onto these values.
     */
    enum class PageState {
        HOME_PAGE, APPOINT_PAGE, CONFIRM_ASK_CAR_PAGE, WAIT_ANSWER_PAGE, WAIT_ARRIVE_PAGE, DRIVER_ARRIVED_PAGE, TRIPPING_PAGE, PAY_PAGE, TRIP_FINISHED
    }

    /**
     * Created in onCreateExecute; getMapFragmentInstance throws if called before that.
     */
    var mapFragment: MapFragment<*>? = null
    /**
     * False until the first map-load callback. Page-building answers that arrive earlier are
     * stored and shown from mapLoadSuccess.
     */
    private var mapLoaded = false

    /**
     * Null until the first setPage; onBackPressed treats null like the home page.
     */
    private var page: PageState? = null
    /**
     * The view now in fl_page. Events reach it through safe casts, so an event for a page that is
     * not showing is dropped.
     */
    private var pageView: View? = null

    /** the open order: its id, MQTT topic and latest event code */
    private var orderId = ""
    private var orderTopic = ""
    private var eventCode = ""
    private var orderDetail: GetOrderDetailResponse? = null
    private var paymentInfo: PaymentInfoResponse? = null
    /**
     * True when the stored bill carries a cancel fee; PaySuccessEvent then goes home instead of to
     * the finished trip.
     */
    private var isCancelPay = false

    /** now or appointment, chosen on the home page before the destination */
    private var homeViewEvent: HomeViewEvent? = null
    /**
     * The last chosen points, replayed when CONFIRM_ASK_CAR_PAGE is posted.
     */
    private var startOrEndPointEvent: StartOrEndPointEvent? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun getUI(): PageView {
        return this
    }

    override fun onCreateExecute(savedInstanceState: Bundle?) {
        iv_user.setOnClickListener(this)
        mapFragment = MapFragmentFactory.createFragment(MapFragmentFactory.mapType, Bundle())
        // The listener is set before the transaction is committed, so it is in place before the
        // fragment is attached.
        mapFragment!!.setOnMapLoadedListener(mapLoadSuccessListener)
        supportFragmentManager.beginTransaction().add(R.id.map_container, mapFragment as Fragment, "mapFragment").commit()
    }

    override fun getMapFragmentInstance(): MapFragment<*> {
        return mapFragment!!
    }

    /**
     * The pages draw on the map, so the first page is built once it has loaded: the order that
     * arrived meanwhile, or the home page and the latest event of an open order.
     */
    val mapLoadSuccessListener = object : OnMapLoaded {
        override fun mapLoadSuccess(commonMapFunction: CommonMapFunction) {
            if (mapLoaded) {
                return
            }
            mapLoaded = true
            val info = paymentInfo
            val detail = orderDetail
            // A stored bill wins over a stored detail, so a payment answered before the map loaded
            // opens the pay page.
            when {
                info != null -> showPayPage(info)
                detail != null -> showOrderPage(detail)
                else -> {
                    showHome(0)
                    // The answer comes back through onLatestEvent.
                    presenter.queryLatestEvent()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_user -> showUserMenu()
        }
    }

    /**
     * 用户菜单：打开用户的各个页面
     */
    private fun showUserMenu() {
        // Item ids are the string resources that also give the titles, and the click listener
        // switches on them. Balance and bank card share order 2.
        val menu = PopupMenu(this, iv_user)
        menu.menu.add(0, R.string.main_menu_user_info, 0, R.string.main_menu_user_info)
        menu.menu.add(0, R.string.main_menu_journey, 1, R.string.main_menu_journey)
        menu.menu.add(0, R.string.main_menu_balance, 2, R.string.main_menu_balance)
        menu.menu.add(0, R.string.main_menu_bank_card, 2, R.string.main_menu_bank_card)
        menu.menu.add(0, R.string.main_menu_coupon, 3, R.string.main_menu_coupon)
        menu.menu.add(0, R.string.main_menu_message, 4, R.string.main_menu_message)
        menu.menu.add(0, R.string.main_menu_driver_message, 5, R.string.main_menu_driver_message)
        menu.menu.add(0, R.string.main_menu_setting, 6, R.string.main_menu_setting)
        menu.setOnMenuItemClickListener { item ->
            // Settings opens logged out too; the user's own pages need a login first.
            if (item.itemId == R.string.main_menu_setting) {
                SettingActivity.launch(this)
            } else if (UserManager.instance.judgeLogin(this)) {
                when (item.itemId) {
                    R.string.main_menu_user_info -> UserInfoActivity.launch(this)
                    R.string.main_menu_journey -> MyJourneyActivity.launch(this)
                    R.string.main_menu_balance -> MyBalanceActivity.launch(this)
                    R.string.main_menu_bank_card -> BankCardActivity.launch(this)
                    R.string.main_menu_coupon -> MyCouponActivity.launch(this)
                    R.string.main_menu_message -> MessageActiveActivity.launch(this)
                    R.string.main_menu_driver_message -> startActivity(Intent(this, MessageDriverActivity::class.java))
                }
            }
            // Every click counts as handled, logged in or not.
            true
        }
        menu.show()
    }

    /**
     * Puts the page's view over the map; the page it replaces is detached and clears its drawing.
     */
    private fun setPage(state: PageState, view: View) {
        Logger.logDebugByObject(this, "setPage $state")
        page = state
        fl_page.removeAllViews()
        fl_page.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pageView = view
        // The user menu button shows only on the home page.
        iv_user.visibility = if (state == PageState.HOME_PAGE) View.VISIBLE else View.GONE
        // The when covers every PageState, so a new state needs a title here.
        tv_title.text = when (state) {
            PageState.HOME_PAGE -> getString(R.string.app_name)
            PageState.APPOINT_PAGE -> "预约成功"
            PageState.CONFIRM_ASK_CAR_PAGE -> "确认呼叫"
            PageState.WAIT_ANSWER_PAGE -> "等待应答"
            PageState.WAIT_ARRIVE_PAGE -> "等待接驾"
            PageState.DRIVER_ARRIVED_PAGE -> "司机已到达"
            PageState.TRIPPING_PAGE -> "行程中"
            PageState.PAY_PAGE -> "待支付"
            PageState.TRIP_FINISHED -> "行程结束"
        }
    }

    /**
     * @param floatWindowFlag a HomeView.SHOW_*_FLAG when an open order stays behind the home page,
     * 0 when there is none
     */
    private fun showHome(floatWindowFlag: Int) {
        val homeView = HomeView(this)
        setPage(PageState.HOME_PAGE, homeView)
        // The listener is set after the view is in fl_page.
        homeView.setListener()
        if (floatWindowFlag != 0) {
            // The float window reads orderId and eventCode, so callers that pass a flag must not
            // have cleared the order first.
            homeView.showFloatWindow(floatWindowFlag, orderId, eventCode)
        }
    }

    /**
     * The order is over (or there is none): its topic is dropped and the home page shown.
     */
    private fun clearOrder() {
        // The topic is copied first, because the background task runs after orderTopic is emptied
        // below and would otherwise see an empty string.
        val topic = orderTopic
        if (topic.isNotEmpty()) {
            // The unsubscribe runs on an IO worker, off the main thread.
            Schedulers.io().createWorker().schedule { MqttManager.getInstance().removeOrderTopic(topic) }
        }
        // Only the fields are reset; the page stays until the caller shows another.
        orderId = ""
        orderTopic = ""
        eventCode = ""
        orderDetail = null
        paymentInfo = null
        isCancelPay = false
    }

    private fun showOrderPage(detail: GetOrderDetailResponse) {
        var state = LatestEventCodeManager.getLatestEvent(detail.eventCode)
        // An appointment (orderType "2") waiting for its time has its own page.
        if (state == PageState.WAIT_ANSWER_PAGE && detail.orderType == "2") {
            state = PageState.APPOINT_PAGE
        }
        showOrderPage(state, detail)
    }

    /**
     * The car position is copied only when the new detail is for the topic already open and
     * carries no position of its own. It is the last point of the current car view's track.
     */
    private fun showOrderPage(state: PageState, detail: GetOrderDetailResponse) {
        Logger.logDebugByObject(this, "showOrderPage $state detail=" + GsonProvider.getInstance().gson.toJson(detail))
        // The car stays where it was last seen on the page being left.
        if (detail.lastLatLng == null && detail.orderTopic == orderTopic) {
            (pageView as? BaseCarView<*>)?.getCarLastPos(detail.orderTopic)?.c?.lastOrNull()?.let {
                detail.lastLatLng = LatLng(it.lat, it.lon)
            }
        }
        // The fields are set before the switch; the HOME and CONFIRM branch then wipes them again
        // through clearOrder.
        orderId = detail.orderId
        orderTopic = detail.orderTopic
        eventCode = detail.eventCode
        orderDetail = detail
        when (state) {
            // A server state of confirm-ask-car counts as no open order.
            PageState.HOME_PAGE, PageState.CONFIRM_ASK_CAR_PAGE -> {
                clearOrder()
                showHome(0)
            }
            PageState.APPOINT_PAGE -> {
                val view = AppointView(this)
                setPage(state, view)
                view.setData(detail)
            }
            PageState.WAIT_ANSWER_PAGE -> {
                val view = WaitAnswerView(this)
                setPage(state, view)
                // WaitAnswerView gets points rebuilt from the detail, with empty second and sixth
                // arguments. It also gets a create response rebuilt from the detail's id, topic
                // and event code.
                view.setData(StartOrEndPointEvent(detail.origin, "", detail.originLat, detail.originLon,
                        detail.destination, "", detail.destinationLat, detail.destinationLon),
                        CreateOrderResponse(detail.orderId, detail.orderTopic, detail.eventCode), detail)
            }
            PageState.WAIT_ARRIVE_PAGE -> {
                val view = WaitArriveView(this)
                setPage(state, view)
                view.setData(detail)
            }
            PageState.DRIVER_ARRIVED_PAGE -> {
                val view = DriverArrivedView(this)
                setPage(state, view)
                view.setData(detail)
            }
            PageState.TRIPPING_PAGE -> {
                val view = TrippingView(this)
                setPage(state, view)
                view.setData(detail)
            }
            // No view yet: the bill is fetched, and onQueryPaymentInfoSuccess builds the pay page.
            PageState.PAY_PAGE -> presenter.queryPaymentInfo(detail.orderId)
            PageState.TRIP_FINISHED -> {
                val view = TripFinishedView(this)
                setPage(state, view)
                view.setData(detail)
            }
        }
    }

    private fun showPayPage(info: PaymentInfoResponse) {
        // orderTopic keeps its earlier value, since the bill has no topic field.
        orderId = info.orderId
        eventCode = info.eventCode
        paymentInfo = info
        // A bill with a cancel fee is for a cancelled order.
        isCancelPay = info.cancelFee > 0
        val view = PayView(this)
        setPage(PageState.PAY_PAGE, view)
        // PayView gets the bill, TYPE_MAIN and whether it is a cancel-fee bill.
        view.setPaymentInfo(info, PayView.TYPE_MAIN, isCancelPay)
    }

    override fun onBackPressed() {
        // Back leaves the activity only from the home page or before any page is shown. From other
        // order pages it goes home and keeps the order behind a float window whose flag depends on
        // the page.
        when (page) {
            null, PageState.HOME_PAGE -> super.onBackPressed()
            // The confirm page has no order yet, so home shows no float window.
            PageState.CONFIRM_ASK_CAR_PAGE -> showHome(0)
            PageState.TRIP_FINISHED -> {
                // A finished trip is done with, so its order is cleared before home.
                clearOrder()
                showHome(0)
            }
            // The open order waits behind the home page's float window.
            PageState.PAY_PAGE -> showHome(HomeView.SHOW_PAY_FLAG)
            PageState.APPOINT_PAGE -> showHome(HomeView.SHOW_APPOINT_FLAG)
            else -> showHome(HomeView.SHOW_TRIPPING_FLAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The card payment's SMS check answered: the pay page has the server confirm it.
        if ((requestCode == PayView.REQUEST_CODE_VERIFY_PHONE || requestCode == PayView.REQUEST_CODE_CARD_PAY) && resultCode == Activity.RESULT_OK) {
            (pageView as? PayView)?.onPaySuccess()
        }
    }

    override fun onLatestEvent(response: LatestEventResponse) {
        Logger.logDebugByObject(this, "onLatestEvent orderId=${response.orderId} eventCode=${response.eventCode}")
        // An empty orderId means no open order; otherwise the event code picks the state.
        val state = if (response.orderId.isEmpty()) PageState.HOME_PAGE else LatestEventCodeManager.getLatestEvent(response.eventCode)
        when (state) {
            PageState.HOME_PAGE -> {
                // True for any order page and for no page yet. An existing home or confirm page is
                // left in place, and only the order is cleared.
                val wasOrderPage = page != PageState.HOME_PAGE && page != PageState.CONFIRM_ASK_CAR_PAGE
                clearOrder()
                if (wasOrderPage) {
                    showHome(0)
                }
            }
            // The pay state is answered with the bill, and every other state with the order
            // detail.
            PageState.PAY_PAGE -> presenter.queryPaymentInfo(response.orderId)
            else -> presenter.getOrderDetail(response.orderId, response.eventCode)
        }
    }

    /**
     * 推送消息：订单有了变化，按最新事件换页
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun intentPushMessage(event: PushMessageEvent) {
        // The sticky copy is removed so the same push is not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(event)
        presenter.queryLatestEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePage(pageState: PageState) {
        Logger.logDebugByObject(this, "changePage $pageState")
        val detail = orderDetail
        val info = paymentInfo
        val pointEvent = startOrEndPointEvent
        // Cases are tried in order. PAY_PAGE with no stored bill, or CONFIRM_ASK_CAR_PAGE with no
        // stored points, falls through to the stored detail; with no detail either, the post is
        // ignored. For example, PAY_PAGE with only a detail goes through showOrderPage, which
        // queries the bill.
        when {
            // The views post the home page when their order is over.
            pageState == PageState.HOME_PAGE -> {
                clearOrder()
                showHome(0)
            }
            pageState == PageState.PAY_PAGE && info != null -> showPayPage(info)
            pageState == PageState.CONFIRM_ASK_CAR_PAGE && pointEvent != null -> onSelectStartOrEndPointEvent(pointEvent)
            detail != null -> showOrderPage(pageState, detail)
        }
    }

    /**
     * 首页悬浮窗：回到它指向的订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeViewFWClick(event: FloatWindowEvent) {
        // A float window with no order id does nothing.
        if (event.orderId.isEmpty()) {
            return
        }
        // The pay flag reopens the bill; the other flags reopen the order detail.
        if (event.showFlag == HomeView.SHOW_PAY_FLAG) {
            presenter.queryPaymentInfo(event.orderId)
        } else {
            presenter.getOrderDetail(event.orderId, event.eventCode)
        }
    }

    /**
     * 订单取消成功：问取消原因；有责取消还要付取消费
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartOrderCancelSuccessEvent(event: OrderCancelEvent) {
        // With duty, the cancel-fee bill is queried so the pay page follows; the cancel-success
        // page opens either way.
        if (event.hasDuty == OrderStatus.TYPE_HAS_DUTY) {
            presenter.queryPaymentInfo(event.orderId)
        }
        OrderCancelSuccessActivity.launch(this, event.orderId)
    }

    /**
     * 选好了终点：确认叫车
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectStartOrEndPointEvent(event: StartOrEndPointEvent) {
        // Stored so changePage can rebuild this page later.
        startOrEndPointEvent = event
        val view = ConfirmAskCarView(this)
        setPage(PageState.CONFIRM_ASK_CAR_PAGE, view)
        val homeEvent = homeViewEvent
        // Without a home choice the order is for now, with no appointment time.
        view.showUibyTag(event, homeEvent?.tag ?: HomeView.TAG_NOW, homeEvent?.appointTimeInMillis ?: 0, homeEvent?.appointTime ?: "")
    }

    /**
     * 选好了上车点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectStartPointEvent(addressInfo: AddressInfo) {
        (pageView as? HomeView)?.setStartPoint(addressInfo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeViewEvent) {
        // Kept until the next choice; clearOrder leaves it.
        homeViewEvent = event
    }

    /**
     * 订单已创建：按它的详情进入等待应答（或预约成功）页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(request: CreateOrderRequest) {
        // A request without a create response is ignored.
        val response = request.createOrderResponse ?: return
        // The id and topic are set at once, so MQTT messages on the new topic match before the
        // detail arrives.
        orderId = response.orderId
        orderTopic = response.orderTopic
        eventCode = response.eventCode
        presenter.getOrderDetail(response.orderId, response.eventCode)
    }

    /**
     * 退出登录或被挤下线：清掉登录信息回到首页；登录后找回进行中的订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(holder: TextHolder) {
        when (holder.text) {
            MsgEventConfig.MSG_EVENT_LOGIN_OUT, MsgEventConfig.MSG_EVENT_EXTRUDE_LOGIN_SUCCESS -> {
                UserManager.instance.clearLoginParams()
                clearOrder()
                // Before the map loads, mapLoadSuccess builds the home page itself.
                if (mapLoaded) {
                    showHome(0)
                }
            }
            // A new login looks for an open order.
            MsgEventConfig.MSG_EVENT_LOGIN_SUCCESS -> presenter.queryLatestEvent()
        }
    }

    /**
     * MQTT：订单的消息给当前页，附近车辆的位置给地图上的车
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: MqttListenerBean) {
        // A message with no payload is dropped.
        val payload = bean.payload ?: return
        // Messages on the open order's topic go to the page by type; messages on any other topic
        // matter only as car locations.
        if (orderTopic.isNotEmpty() && bean.topic == orderTopic) {
            // WAIT's p is divided by 1000 before formatting, so 90000 becomes 90 seconds.
            when (bean.t) {
                // The order moved on: payload.t is its new event code.
                MqttType.ORDER -> if (payload.t.isNotEmpty() && payload.t != eventCode) {
                    // The code is stored before the request, so a repeat of the same code is
                    // ignored.
                    eventCode = payload.t
                    if (LatestEventCodeManager.getLatestEvent(payload.t) == PageState.PAY_PAGE) {
                        presenter.queryPaymentInfo(orderId)
                    } else {
                        presenter.getOrderDetail(orderId, payload.t)
                    }
                }
                // The flag is true on the open order's topic and false in the other-topic branch
                // below.
                MqttType.LOC -> if (payload.c != null) {
                    (pageView as? BaseCarView<*>)?.setCarPositionByMqtt(bean.topic, payload, true)
                }
                MqttType.ROUTE -> {
                    // Route messages matter only while the wait-arrive page shows.
                    val waitArriveView = pageView as? WaitArriveView ?: return
                    // The remain-info time is now plus p, so a p of 300000 gives an arrival five
                    // minutes from now, passed as epoch milliseconds in a string.
                    when (payload.t) {
                        // the driver's route to the pick-up point, with its traffic
                        Constants.MQTT_DRIVER_ROUTE_CODE -> payload.c?.let { waitArriveView.drawRouteByCoordinates(it, payload.s ?: mutableListOf()) }
                        // what is left of it: metres, and milliseconds to drive them
                        Constants.MQTT_ROUTE_REMAIN_INFO -> waitArriveView.setPopText(payload.d, (System.currentTimeMillis() + payload.p).toString())
                    }
                }
                // the queue for a driver: the rank, and the wait expected in milliseconds
                MqttType.WAIT -> (pageView as? WaitAnswerView)?.setQueneAndTime(payload.q,
                        NumberFormatTextUtil.getFriendlyTimeForSecond(payload.p / 1000L))
            }
        } else if (bean.t == MqttType.LOC && payload.c != null) {
            // a car near the passenger moved
            (pageView as? BaseCarView<*>)?.setCarPositionByMqtt(bean.topic, payload, false)
        }
    }

    override fun onOrderDetailSuccess(response: GetOrderDetailResponse) {
        orderDetail = response
        // Stored first, so the map load can show it if it came early.
        if (!mapLoaded) {
            return
        }
        showOrderPage(response)
    }

    /**
     * 司机发来消息：接驾页上显示未读标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveMessageEvent) {
        val driverId = orderDetail?.driverId ?: return
        // Only the two pick-up pages show the unread mark.
        if (page != PageState.WAIT_ARRIVE_PAGE && page != PageState.DRIVER_ARRIVED_PAGE) {
            return
        }
        ChatManager.getUnreadCount(driverId, object : ChatResultCallback<Int> {
            override fun onSuccess(t: Int?) {
                // runOnUiThread puts the view update back on the main thread, whichever thread the
                // callback uses. A null count is taken as 0.
                runOnUiThread {
                    (pageView as? WaitArriveView)?.checkShowRemind(t ?: 0)
                    (pageView as? DriverArrivedView)?.checkShowRemind(t ?: 0)
                }
            }

            // A failed count leaves the mark as it is.
            override fun onError() {
            }
        })
    }

    override fun onQueryPaymentInfoSuccess(response: PaymentInfoResponse) {
        paymentInfo = response
        // Stored first, as for the detail.
        if (!mapLoaded) {
            return
        }
        showPayPage(response)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySelectCouponEvent) {
        // Ignored unless the pay page shows; useCoupon picks set or clear.
        val payView = pageView as? PayView ?: return
        if (event.useCoupon) {
            payView.setCouponInfo(event.coupon)
        } else {
            payView.clearCoupon()
        }
    }

    /**
     * The event's fields are not read: any result calls onPaySuccess on a showing pay page, as the
     * card result does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WxPayResultEvent) {
        (pageView as? PayView)?.onPaySuccess()
    }

    /**
     * 支付成功：行程结束页；付的是取消费则回到首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessEvent) {
        // isCancelPay was set from the bill in showPayPage.
        if (isCancelPay) {
            clearOrder()
            showHome(0)
        } else {
            // The bill is dropped so a later PAY_PAGE post uses the detail; the event carries the
            // detail for the finished page.
            paymentInfo = null
            showOrderPage(PageState.TRIP_FINISHED, event.response)
        }
    }

    /**
     * 在订单详情页评价了司机：行程已完，回到首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(response: CouponResponse) {
        // The event's contents are not read.
        clearOrder()
        showHome(0)
    }

    /**
     * 在订单详情页付了款：首页不再提示这笔待支付订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySuccessOrderDetailEvent) {
        // On the home page the order is cleared together with its float window; other pages are
        // left alone.
        when (page) {
            PageState.PAY_PAGE -> {
                clearOrder()
                showHome(0)
            }
            PageState.HOME_PAGE -> {
                clearOrder()
                (pageView as? HomeView)?.clearFWData()
            }
            else -> {
            }
        }
    }

    /**
     * 行程状态变了（-400004）：按最新事件换页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: QueryLastStatusEvent) {
        // The answer comes through onLatestEvent, as for a push.
        presenter.queryLatestEvent()
    }
}
