/*
 * Maps each subscriber class to its event-handling methods, so EventBus can find them without
 * scanning classes by reflection. The static block fills the map once when the class loads,
 * through putIndex. After that, getSubscriberInfo only reads it. Each entry names a method, the
 * event type it takes, and the Android main thread as the thread it runs on. EventBus picks the
 * handler by the class of the posted event, which is why one activity can have many overloads all
 * called onEvent.
 */
package com.obnonex.passenger;

import com.obnonex.passenger.address.CommonAddressActivity;
import com.obnonex.passenger.address.SelectPointActivity;
import com.obnonex.passenger.address.SelectStartOrEndPointActivity;
import com.obnonex.passenger.event.ChooseCommonAddressEvent;
import com.obnonex.passenger.event.FloatWindowEvent;
import com.obnonex.passenger.event.HomeViewEvent;
import com.obnonex.passenger.event.OrderCancelEvent;
import com.obnonex.passenger.event.OrderDetailJumpEvent;
import com.obnonex.passenger.event.OrderDetailPayChangePriceEvent;
import com.obnonex.passenger.event.PaySelectCouponEvent;
import com.obnonex.passenger.event.PaySuccessEvent;
import com.obnonex.passenger.event.PaySuccessOrderDetailEvent;
import com.obnonex.passenger.event.QueryLastStatusEvent;
import com.obnonex.passenger.event.ReceiveMessageEvent;
import com.obnonex.passenger.event.RefreshAddressEvent;
import com.obnonex.passenger.event.StartOrEndPointEvent;
import com.obnonex.passenger.event.TextHolder;
import com.obnonex.passenger.event.WxPayResultEvent;
import com.obnonex.passenger.bean.AddressInfo;
import com.obnonex.passenger.bean.MqttListenerBean;
import com.obnonex.passenger.bean.request.CreateOrderRequest;
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse;
import com.obnonex.passenger.bean.response.CouponResponse;
import com.obnonex.passenger.bean.response.GetOrderDetailResponse;
import com.obnonex.passenger.bean.response.PaymentInfoResponse;
import com.obnonex.passenger.invoice.RouteInvoiceActivity;
import com.obnonex.passenger.main.MainActivity;
import com.obnonex.passenger.main.welcome.WelcomeActivity;
import com.obnonex.passenger.message.ChatActivity;
import com.obnonex.passenger.message.MessageDriverActivity;
import com.obnonex.passenger.order.detail.OrderDetailActivity;
import com.obnonex.passenger.order.journey.MyJourneyActivity;
import com.obnonex.passenger.pay.WXPayActivity;
import com.obnonex.passenger.push.PushMessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * This index takes effect only for an EventBus instance it is added to. For a class with no entry
 * here, getSubscriberInfo returns null and EventBus falls back to reflection for that class.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass that is not listed gets no entry of its
     * own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus go on to the superclass when it collects handlers.
        // Method names are looked up on the class by reflection when an instance registers, so
        // renaming a handler without changing its string here makes registration fail.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ReceiveMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WXPayActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WxPayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectStartOrEndPointActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshAddressEvent.class, ThreadMode.MAIN),
        }));

        // WxPayResultEvent is also handled by WXPayActivity and MainActivity, and every subscriber
        // registered at the time of a post receives it.
        putIndex(new SimpleSubscriberInfo(OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", OrderDetailPayChangePriceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PaySelectCouponEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WxPayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", OrderDetailJumpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MessageDriverActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ReceiveMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RouteInvoiceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ApplyInvoiceResponse.class, ThreadMode.MAIN),
        }));

        // intentPushMessage is the only sticky handler here, with priority 0. On registration it
        // receives the last PushMessageEvent posted as sticky, even if that post came before
        // MainActivity registered. The other entries use the defaults: non-sticky, priority 0.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("intentPushMessage", PushMessageEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("changePage", MainActivity.PageState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeViewFWClick", FloatWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartOrderCancelSuccessEvent", OrderCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectStartOrEndPointEvent", StartOrEndPointEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectStartPointEvent", AddressInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HomeViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CreateOrderRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MqttListenerBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOrderDetailSuccess", GetOrderDetailResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ReceiveMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQueryPaymentInfoSuccess", PaymentInfoResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PaySelectCouponEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WxPayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CouponResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PaySuccessOrderDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", QueryLastStatusEvent.class, ThreadMode.MAIN),
        }));

        // TextHolder is handled by WelcomeActivity, MainActivity and SelectPointActivity alike, so
        // one post reaches whichever of them are registered.
        putIndex(new SimpleSubscriberInfo(WelcomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommonAddressActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("chooseCommonAddress", ChooseCommonAddressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectPointActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshAddressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MyJourneyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PaySuccessOrderDetailEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second call for the same subscriber class would replace the first entry, so each class
     * must be added once with all its handlers in one array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Called by EventBus when an object registers; returns null for any class not put into the
        // map.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
