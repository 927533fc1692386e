/*
 * Assembles canned PaymentInfoResponse objects from fixed sample values, with no network access or
 * stored state. The three public builders all pass the same fixed driver, statement, vehicle and
 * numeric values. They also pass card and coupon lists that the private helpers build fresh each
 * time. The builders differ only in the Int second argument, the two fee slots, the trip reasons
 * and how many values come from the caller. Each call creates new lists and objects, so no two
 * results share anything, and the builders can be called in any order.
 */
package com.obnonex.passenger.pay

import com.obnonex.passenger.bean.request.CreatePayOrderRequest
import com.obnonex.passenger.bean.response.OrderDriverBean
import com.obnonex.passenger.bean.response.OrderStatementBean
import com.obnonex.passenger.bean.response.PassengerBindCardBean
import com.obnonex.passenger.bean.response.PaymentCouponInfoBean
import com.obnonex.passenger.bean.response.PaymentInfoResponse
import com.obnonex.passenger.bean.response.TripReason
import java.util.Date

/**
 * Holds no state; every builder lives in the companion object and is called on the class itself.
 */
class PayUtil {

    companion object {

        /**
         * Uses 1 as the second argument. The slots that buildTestPayResponse fills from the
         * request get fixed values here: fixed address strings for origin and destination, and 0
         * and 500 for orderFee and cancelFee. The trip reason list is empty, and only orderId
         * comes from the caller, as the last argument.
         */
        fun buildTestPayOrderResponse(orderId: String): PaymentInfoResponse {
            return PaymentInfoResponse(
                    10000L,
                    1,
                    1001L,
                    "1,2,4,6",
                    ArrayList(),
                    buildCardInfos(),
                    buildCouponInfos(),
                    OrderDriverBean("http://img3.imgtn.bdimg.com/it/u=3444359173,681484028&fm=27&gp=0.jpg", "20公里", 1, "13812345678", "张师傅", 4f, 1200, "10000", "沪 869000"),
                    OrderStatementBean(500, 0, 500, 4000, 5000, 500, 500, 500, 10000, 100, 200, 3000, 30000, 1500),
                    0,
                    "上海市黄浦区晶彩世纪大厦",
                    "上海市浦东陆家嘴金融服务广场",
                    ArrayList(),
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    "",
                    "",
                    0L,
                    500L,
                    1534989316352L,
                    "白色·上海大众",
                    0,
                    "10000",
                    "5010",
                    ArrayList(),
                    10000L,
                    orderId)
        }

        /**
         * Differs from buildTestPayOrderResponse in three places: the second argument is 6, the
         * two fee slots become 5000 and 0, and the trip reasons come from buildTripReasons instead
         * of an empty list.
         */
        fun buildTestPayCancelResponse(orderId: String): PaymentInfoResponse {
            return PaymentInfoResponse(
                    10000L,
                    6,
                    1001L,
                    "1,2,4,6",
                    ArrayList(),
                    buildCardInfos(),
                    buildCouponInfos(),
                    OrderDriverBean("http://img3.imgtn.bdimg.com/it/u=3444359173,681484028&fm=27&gp=0.jpg", "20公里", 1, "13812345678", "张师傅", 4f, 1200, "10000", "沪 869000"),
                    OrderStatementBean(500, 0, 500, 4000, 5000, 500, 500, 500, 10000, 100, 200, 3000, 30000, 1500),
                    0,
                    "上海市黄浦区晶彩世纪大厦",
                    "上海市浦东陆家嘴金融服务广场",
                    ArrayList(),
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    "",
                    "",
                    5000L,
                    0L,
                    1534989316352L,
                    "白色·上海大众",
                    0,
                    "10000",
                    "5010",
                    buildTripReasons(),
                    10000L,
                    orderId)
        }

        /**
         * Copies five fields from request: origin and destination into the address slots, orderFee
         * and cancelFee through toLong into the fee slots, and tripOrderNo as the last argument.
         * The second argument is 4, and the fourth is a labeled method list rather than the bare
         * comma-separated codes the other builders pass.
         */
        fun buildTestPayResponse(request: CreatePayOrderRequest): PaymentInfoResponse {
            return PaymentInfoResponse(
                    10000L,
                    4,
                    1001L,
                    "1-支付宝,2-微信,3-银行卡,4-余额,5-云闪付",
                    ArrayList(),
                    buildCardInfos(),
                    buildCouponInfos(),
                    OrderDriverBean("http://img3.imgtn.bdimg.com/it/u=3444359173,681484028&fm=27&gp=0.jpg", "20公里", 1, "13812345678", "张师傅", 4f, 1200, "10000", "沪 869000"),
                    OrderStatementBean(500, 0, 500, 4000, 5000, 500, 500, 500, 10000, 100, 200, 3000, 30000, 1500),
                    0,
                    request.origin,
                    request.destination,
                    ArrayList(),
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    "",
                    "",
                    request.orderFee.toLong(),
                    request.cancelFee.toLong(),
                    1534989316352L,
                    "白色·上海大众",
                    0,
                    "10000",
                    "5010",
                    ArrayList(),
                    10000L,
                    request.tripOrderNo)
        }


        /**
         * Returns four coupons with ids 1 to 4 and amounts 500, 200, 100 and 1000; in each, the
         * Int after the first Date repeats the Long amount. Every Date() is read when this runs,
         * so the three timestamps per coupon reflect the call time, while the validity text stays
         * fixed. Only the fourth and largest coupon has a non-empty message in the slot the others
         * leave blank, saying it cannot be selected.
         */
        private fun buildCouponInfos(): List<PaymentCouponInfoBean> {
            return ArrayList<PaymentCouponInfoBean>().also {
                it.add(PaymentCouponInfoBean(1, 500L, "示例优惠券", 1, "优惠券", "需打车费大于10元才能使用\n限上海地区使用，本优惠由示例集团提供", "有效期至：2018年08月15日", 1, "", Date(), 500, Date(), Date()))
                it.add(PaymentCouponInfoBean(2, 200L, "示例优惠券", 1, "优惠券", "需打车费大于10元才能使用\n限上海地区使用，本优惠由示例集团提供", "有效期至：2018年08月14日", 1, "", Date(), 200, Date(), Date()))
                it.add(PaymentCouponInfoBean(3, 100L, "示例优惠券", 1, "优惠券", "需打车费大于10元才能使用\n限上海地区使用，本优惠由示例集团提供", "有效期至：2018年08月16日", 1, "", Date(), 100, Date(), Date()))
                it.add(PaymentCouponInfoBean(4, 1000L, "示例优惠券", 1, "优惠券", "需打车费大于10元才能使用\n限上海地区使用，本优惠由示例集团提供", "有效期至：2018年08月13日", 1, "不可用啊,别看面值大,选不了", Date(), 1000, Date(), Date()))
            }
        }

        /**
         * Returns six cards that share one icon. Ids are not unique: the last four entries are
         * identical, each with id 1002 and last string 8002, so code reading this list must allow
         * duplicates.
         */
        private fun buildCardInfos(): List<PassengerBindCardBean> {
            return ArrayList<PassengerBindCardBean>().also {
                it.add(PassengerBindCardBean(1000, 1, "中国银行", 1, "储蓄卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8000"))
                it.add(PassengerBindCardBean(1001, 2, "招商银行", 2, "信用卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8001"))
                it.add(PassengerBindCardBean(1002, 3, "工商银行", 3, "储蓄卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8002"))
                it.add(PassengerBindCardBean(1002, 3, "工商银行", 3, "储蓄卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8002"))
                it.add(PassengerBindCardBean(1002, 3, "工商银行", 3, "储蓄卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8002"))
                it.add(PassengerBindCardBean(1002, 3, "工商银行", 3, "储蓄卡", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1534239026847&di=769d383ed8afc74eeb7a1dadd4cfdfb6&imgtype=0&src=http%3A%2F%2Fimg.25pp.com%2Fuploadfile%2Fapp%2Ficon%2F20160821%2F1471724631934095.jpg", "", "8002"))
            }
        }


        /**
         * Builds a new list of four reasons with ids 1 to 4 in order; it is public and also feeds
         * buildTestPayCancelResponse.
         */
        fun buildTripReasons(): List<TripReason> {
            val reasons = ArrayList<TripReason>()
            reasons.add(TripReason(1, "示例集团 加班"))
            reasons.add(TripReason(2, "示例集团 差旅"))
            reasons.add(TripReason(3, "示例集团 旅游"))
            reasons.add(TripReason(4, "示例集团 出国"))
            return reasons
        }
    }


}
