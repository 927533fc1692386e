package com.obnonex.passenger.app.api;

import com.obnonex.passenger.bean.BankCardBean;
import com.obnonex.passenger.bean.DriverVirtualPhoneBean;
import com.obnonex.passenger.bean.ShareParams;
import com.obnonex.passenger.bean.response.AddressResponse;
import com.obnonex.passenger.bean.response.AppConfigurationBean;
import com.obnonex.passenger.bean.response.ApplyInvoiceResponse;
import com.obnonex.passenger.bean.response.AppraiseResponse;
import com.obnonex.passenger.bean.response.BalanceDetailsResponse;
import com.obnonex.passenger.bean.response.BannerBean;
import com.obnonex.passenger.bean.response.BannerResponse;
import com.obnonex.passenger.bean.response.BatchUpdateForPassengerResponse;
import com.obnonex.passenger.bean.response.CanChatResponse;
import com.obnonex.passenger.bean.response.CancelOrderResponse;
import com.obnonex.passenger.bean.response.CarDetailResponse;
import com.obnonex.passenger.bean.response.CheckBindCardResponse;
import com.obnonex.passenger.bean.response.CompanyInfo;
import com.obnonex.passenger.bean.response.CouponResponse;
import com.obnonex.passenger.bean.response.CreateOrderResponse;
import com.obnonex.passenger.bean.response.DictionaryResponse;
import com.obnonex.passenger.bean.response.EmergencyContactResponse;
import com.obnonex.passenger.bean.response.EstimateOrderResponse;
import com.obnonex.passenger.bean.response.GetIsDutyResponse;
import com.obnonex.passenger.bean.response.GetOrderDetailResponse;
import com.obnonex.passenger.bean.response.GetRealTimePriceResponse;
import com.obnonex.passenger.bean.response.GetServicereResponse;
import com.obnonex.passenger.bean.response.HistoryPointResponse;
import com.obnonex.passenger.bean.response.ImageCodeBean;
import com.obnonex.passenger.bean.response.InvoiceDetailResponse;
import com.obnonex.passenger.bean.response.InvoiceHisResponse;
import com.obnonex.passenger.bean.response.IsCanWeChat;
import com.obnonex.passenger.bean.response.LastStateServiceBean;
import com.obnonex.passenger.bean.response.LatestEventResponse;
import com.obnonex.passenger.bean.response.LoginResponse;
import com.obnonex.passenger.bean.response.MakePayResponse;
import com.obnonex.passenger.bean.response.NearDriverCarBean;
import com.obnonex.passenger.bean.response.OrderInfoForInvoice;
import com.obnonex.passenger.bean.response.OrderResponse;
import com.obnonex.passenger.bean.response.PassengerActivateResponse;
import com.obnonex.passenger.bean.response.PayDetailResponse;
import com.obnonex.passenger.bean.response.PayStatusResponse;
import com.obnonex.passenger.bean.response.PaymentInfoResponse;
import com.obnonex.passenger.bean.response.PlatformMessage;
import com.obnonex.passenger.bean.response.PlatformMessagesResponse;
import com.obnonex.passenger.bean.response.PopularizeResponse;
import com.obnonex.passenger.bean.response.ProfileResponse;
import com.obnonex.passenger.bean.response.QueryCardResponse;
import com.obnonex.passenger.bean.response.QueryCouponsResponse;
import com.obnonex.passenger.bean.response.QueryEventTimeDetailResponse;
import com.obnonex.passenger.bean.response.QueryExchangesResponse;
import com.obnonex.passenger.bean.response.QueryImTokenResponse;
import com.obnonex.passenger.bean.response.QueryLastInvoiceResponse;
import com.obnonex.passenger.bean.response.SignCodeResponse;
import com.obnonex.passenger.bean.response.SignInformationResponse;
import com.obnonex.passenger.bean.response.SurveyResponse;
import com.obnonex.passenger.bean.response.TermsResponse;
import com.obnonex.passenger.bean.response.UpdateResponse;
import com.obnonex.passenger.bean.response.WaitResponse;
import com.obnonex.passenger.bean.response.base.BaseListResponse;
import com.obnonex.passenger.bean.response.base.ResponseData;

import e.ad;

import g.c.f_2;
import g.c.o;
import g.c.p;
import g.c.s;
import g.c.t;

import io.a.ab;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call returns a wrapped response whose body is ResponseData, except getCanChat, which
 * returns CanChatResponse directly. Most calls take a prebuilt ad body, so the JSON shape of each
 * request is fixed by the caller, not by this interface.
 */
public interface PassengerApi {

    /**
     * 账户信息
     */
    @o(a = "/pay/v1/queryPassengerDetails")
    ab<ResponseData<BalanceDetailsResponse>> queryPassengerDetails(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/queryPayStatus")
    ab<ResponseData<PayStatusResponse>> queryPayStatus(
            @g.c.a_2 ad body);

    @p(a = "/passenger/v2/rate/driver")
    ab<ResponseData<Void>> rateDriver(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/queryInvoiceHis")
    ab<ResponseData<InvoiceHisResponse>> queryInvoiceHistory(
            @g.c.a_2 ad body
    );

    @o(a = "/pay/v1/queryInvoiceDetail")
    ab<ResponseData<InvoiceDetailResponse>> queryInvoiceDetail(
            @g.c.a_2 ad body
    );

    @o(a = "/pay/v1/queryPassengerBindCards")
    ab<ResponseData<BaseListResponse<BankCardBean>>> queryBindCards(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/passengerUnbindCard")
    ab<ResponseData<Void>> unbindCard(@g.c.a_2 ad body);

    @o(a = "/pay/v1/queryCoupons")
    ab<ResponseData<QueryCouponsResponse>> queryCoupons(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/createPayOrder")
    ab<ResponseData<OrderResponse>> createPayOrder(
            @g.c.a_2 ad body
    );

    @o(a = "pay/v1/getSignInformation")
    ab<ResponseData<SignInformationResponse>> getSignInformation(
            @g.c.a_2 ad body
    );

    /**
     * The same path is declared twice. This method returns the ab form. activatePassengerCall
     * returns a g.b_2 instead, for callers that need that form rather than ab. Keep both paths
     * identical if one changes.
     */
    @o(a = "/auth/v2/passengeractivate")
    ab<ResponseData<PassengerActivateResponse>> activatePassenger(
           @g.c.a_2 ad body);

    /**
     * Shares its path and response type with activatePassenger; only the return wrapper differs.
     */
    @o(a = "/auth/v2/passengeractivate")
    g.b_2<ResponseData<PassengerActivateResponse>> activatePassengerCall(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/sendSignExpressSms")
    ab<ResponseData<SignCodeResponse>> sendSignSms(
            @g.c.a_2 ad body);
    /**
     * Push绑定
     */
    @o(a = "/auth/v2/pushid/passenger")
    ab<ResponseData<Void>> bindPushId(
           @g.c.a_2 ad body);


    @o(a = "/passenger/v2/markalarm")
    ab<ResponseData<Void>> markAlarm(
            @g.c.a_2 ad body);

    @o(a = "auth/v2/exit/passenger")
    ab<ResponseData<Void>> exitPassenger();


    /**
     * The type value is placed into the {type} segment of the path. The name in the s annotation
     * must match the placeholder exactly.
     */
    @p(a = "passenger/v2/cms/banner/list/{type}")
    ab<ResponseData<List<BannerResponse.BannersBean>>> getBannerList(
            @s(a = "type") int type);

    /***
     * 根据手机号验证登录
     */
    @o(a = "/auth/v2/login/passenger/mobile")
    ab<ResponseData<LoginResponse>> loginByMobile(
            @g.c.a_2 ad body);


    /**
     * needRegister is an Integer, so a caller can pass null as well as a number.
     */
    @f_2(a = "/auth/v2/login/passenger/queryImToken")
    ab<ResponseData<QueryImTokenResponse>> queryImToken(
            @t(a = "needRegister") Integer needRegister);

    /**
     * The Java parameter is named orderId, but it is sent under the query name orderNo; the server
     * sees only orderNo.
     */
    @f_2(a = "/passenger/v2/querylaststatusforpassenger")
    ab<ResponseData<LastStateServiceBean>> queryLastState(
            @t(a = "orderNo") String orderId);

    /**
     * orderId fills the {orderId} segment, and body carries the payment details.
     */
    @o(a = "passenger/v1/orders/{orderId}/pay")
    ab<ResponseData<Void>> payOrder(
            @s(a = "orderId") String orderId,
            @g.c.a_2 ad body);

    /**
     * The reason goes in the query string, not a body, so the caller passes plain text and no ad
     * is built.
     */
    @p(a = "/passenger/v2/order/cancelreason/{orderId}")
    ab<ResponseData<Void>> updateCancelReason(
            @s(a = "orderId") String orderId,
            @t(a = "reason") String reason);



    /**
     * 发送手机验证码
     */
    @f_2(a = "/auth/v2/mobile/sendMobileAuthcode")
    ab<ResponseData<ImageCodeBean>> sendMobileAuthCode(
            @t(a = "mobile") String mobile,
            @t(a = "userType") String userType,
            @t(a = "templateCode") String templateCode,
            @t(a = "imgId") String imgId,
            @t(a = "imgCode") String imgCode);


    /**
     * 获取图形验证码
     */
    @f_2(a = "/auth/v2/imgcode/getImageCode")
    ab<ResponseData<ImageCodeBean>> getImageCode();



    /**
     * 获取订单列表
     */
    @f_2(a = "/passenger/v2/order/list/{pageNo}")
    ab<ResponseData<List<OrderResponse>>> getOrderList(
            @s(a = "pageNo") int pageNo);


    @o(a = "/passenger/v2/queryrealtimeprice")
    ab<ResponseData<LastStateServiceBean>> queryRealTimePrice(
            @g.c.a_2 ad body);




    @p(a = "passenger/v2/order/cancel/{orderId} ")
    ab<ResponseData<CancelOrderResponse>> cancelOrder(@s(a = "orderId") String orderId);


    /**
     * Pairs with getImageCode: imgId names the image that was issued and imgCode is the user's
     * answer.
     */
    @f_2(a = "/auth/v2/imgcode/verifyImageCode")
    ab<ResponseData<Void>> verifyImageCode(
            @t(a = "imgId") String imgId,
            @t(a = "imgCode") String imgCode);

    @f_2(a = "/passenger/v2/cms/cancelchat/list")
    ab<ResponseData<List<String>>> getCancelChatList();


    @o(a = "/passenger/v2/batchupdateforpassenger")
    ab<ResponseData<BatchUpdateForPassengerResponse>> batchUpdatePassenger(
            @g.c.a_2 ad body);

    /**
     * The path is keyed by orderId; no body is sent.
     */
    @p(a = "/passenger/v2/prices/realtimeprice/{orderId}")
    ab<ResponseData<GetRealTimePriceResponse>> getRealTimePrice(
            @s(a = "orderId") String orderId);

    /**
     * Both segments are filled in order, addressId then addressType, and each s name must match
     * its placeholder.
     */
    @p(a = "passenger/v2/address/default/{addressId}/{addressType}")
    ab<ResponseData<Void>> setDefaultAddress(
           @s(a = "addressId") String addressId,
           @s(a = "addressType") String addressType);

    @f_2(a = "/passenger/v2/event/latest")
    ab<ResponseData<LatestEventResponse>> getLatestEvent();

    @p(a = "/auth/v2/change/passenger")
    ab<ResponseData<ImageCodeBean>> changePassenger(
            @g.c.a_2 ad body);

    /***
     * 删除乘客地址
     */
    @p(a = "/passenger/v2/address/delete/{id}")
    ab<ResponseData<Void>> deleteAddress(
            @s(a = "id") String id);


    /**
     * The query name is the capitalised "Id", and currentPage is sent as a String rather than an
     * int.
     */
    @f_2(a = "/passenger/v2/message/platform/1")
    ab<ResponseData<ArrayList<PlatformMessage>>> getPlatformMessages(
            @t(a = "Id") String Id,
            @t(a = "currentPage") String currentPage);

    /***
     * 获取乘客地址列表
     */
    @f_2(a = "/passenger/v2/address/list")
    ab<ResponseData<List<AddressResponse.AddressDetailBean>>> getAddressList();

    @o(a = "/auth/v2/verify/passenger")
    ab<ResponseData<ImageCodeBean>> verifyPassenger(
            @g.c.a_2 ad body);

    /**
     * appraiseType fills the path segment before "/appraise", so it selects which appraisal
     * resource is read.
     */
    @f_2(a = "/passenger/v1/{appraiseType}/appraise")
    ab<ResponseData<AppraiseResponse>> getAppraise(
            @s(a = "appraiseType") String appraiseType);

    /**
     * 获取虚拟号
     */
    @f_2(a = "passenger/v2/virtual/call/{driverId}/{orderId}")
    ab<ResponseData<DriverVirtualPhoneBean>> getVirtualPhone(
            @s(a = "driverId") String driverId,
            @s(a = "orderId") String orderId);


    /**
     * 获取用户详情信息
     */
    @f_2(a = "/auth/v2/profile/detail")
    ab<ResponseData<ProfileResponse>> getProfileDetail();

    @o(a = "passenger/v2/routes/near/car")
    ab<ResponseData<List<NearDriverCarBean>>> getNearDriverCars(
            @g.c.a_2 ad body);

    @f_2(a = "/passenger/v1/orders/queryeventtimedetail/{orderId}")
    ab<ResponseData<QueryEventTimeDetailResponse>> getEventTimeDetail(
            @s(a = "orderId") String orderId);

    @f_2(a = "/auth/v2/global/dictionary/passenger")
    ab<ResponseData<DictionaryResponse>> getDictionary();

    @o(a = "/passenger/v2/order/create")
    ab<ResponseData<CreateOrderResponse>> createOrder(
            @g.c.a_2 ad body);

    /**
     * 支付详情
     */
    @f_2(a = "/passenger/v1/orders/querypaydetail/{orderId}")
    ab<ResponseData<PayDetailResponse>> getPayDetail(
            @s(a = "orderId") String orderId);

    /**
     *推广活动
     */
    @f_2(a = "/auth/v2/survey/querylzactivity")
    ab<ResponseData<PopularizeResponse>> getPopularizeActivity();


    @o(a = "passenger/v2/routes/topics/location/upload")
    ab<ResponseData<Void>> uploadLocation(
            @g.c.a_2 ad body);



    /**
     * guid is the only input and is sent as a query parameter.
     */
    @f_2(a = "/auth/v2/survey/querypassenger")
    ab<ResponseData<SurveyResponse>> getSurvey(@t(a = "guid") String guid);


    /***
     * 获取登陆条款
     */
    @f_2(a = "/passenger/v1/cms/terms/login")
    ab<ResponseData<TermsResponse>> getLoginTerms();

    @o(a = "/passenger/v2/prices/estimate")
    ab<ResponseData<EstimateOrderResponse>> estimateOrder(
            @g.c.a_2 ad body);

    /**
     * The Java parameter p fills the {t} placeholder. The binding is made by the name in the
     * annotation, not by the parameter name.
     */
    @f_2(a = "/passenger/v1/cms/thirdparty/servicere/page/{t}")
    ab<ResponseData<GetServicereResponse>> getServiceRe(@s(a = "t") String p);

    @f_2(a = "/passenger/v2/cms/conf")
    ab<ResponseData<AppConfigurationBean>> getAppConfiguration();

    @o(a = "/passenger/v2/order/detail/{orderId}")
    ab<ResponseData<GetOrderDetailResponse>> getOrderDetail(
           @g.c.a_2 ad body);

    /**
     * 删除紧急联系人
     */
    @g.c.b_2(a = "/passenger/v2/emergencycontact/delete/{id}")
    ab<ResponseData<Void>> deleteEmergencyContact(
            @s(a = "id") String id);

    @f_2(a = "passenger/v1/order/can/call/car")
    ab<ResponseData<Void>> canCallCar();

    @o(a = "passenger/v2/address/insert")
    ab<ResponseData<Void>> insertAddress(
            @g.c.a_2 ad body);

    @o(a = "/passenger/v1/routes/wait/{orderId}")
    ab<ResponseData<WaitResponse>> waitOrder(
            @s(a = "orderId") String orderId);

    /**
     * 获取紧急联系人列表
     */
    @f_2(a = "/passenger/v2/emergencycontact/list")
    ab<ResponseData<List<EmergencyContactResponse>>> getEmergencyContacts();

    @p(a = "auth/v2/profile/update")
    ab<ResponseData<Void>> updateProfile(
            @g.c.a_2 ad body);

    /**
     * The parameter is named orderNo, but it fills the {orderId} placeholder.
     */
    @f_2(a = "/passenger/v2/order/isduty/{orderId}")
    ab<ResponseData<GetIsDutyResponse>> getIsDuty(
           @s(a = "orderId") String orderNo);

    @f_2(a = "/passenger/v2/debus/point/list")
    ab<ResponseData<List<HistoryPointResponse>>> getHistoryPoints();

    @p(a = "/passenger/v1/comment/driver")
    ab<ResponseData<Void>> commentDriver(
            @g.c.a_2 ad body);


    /**
     * 获取车的详细信息
     */
    @o(a = "/passenger/v2/car/detailbyorderid/{orderId}")
    ab<ResponseData<CarDetailResponse>> getCarDetail(
            @s(a = "orderId") String orderId);

    @f_2(a = "/passenger/v2/message/list")
    ab<ResponseData<PlatformMessagesResponse>> getPlatformMessageList();


    @o(a = "/auth/v2/survey/commitpassenger")
    ab<ResponseData<CouponResponse>> commitSurvey(
            @g.c.a_2 ad body);


    /**
     * 获取是否可以微信联系司机
     */
    @p(a = "/passenger/v2/order/last/{driverId}")
    ab<ResponseData<IsCanWeChat>> getIsCanWeChat(
            @s(a = "driverId") String driverId);

    @f_2(a = "/passenger/v2/chat/list")
    ab<ResponseData<ArrayList<String>>> getChatList();

    @o(a = "/passenger/v2/emergencycontact/insert")
    ab<ResponseData<Void>> insertEmergencyContact(
            @g.c.a_2 ad body);

    @o(a = "/passenger/v2/order/statement/{orderId}")
    ab<ResponseData<PaymentInfoResponse>> getPaymentInfo(
           @s(a = "orderId") String orderId);

    /**
     *推广活动
     */
    @f_2(a = "/passenger/v2/auth/inviteBonus")
    ab<ResponseData<ShareParams>> getInviteBonus();

    @o(a = "/passenger/v2/debus/point/insert")
    ab<ResponseData<Void>> insertHistoryPoint(
            @g.c.a_2 ad body);

    /**
     * orderId fills the path segment, and the call has no body.
     */
    @g.c.b_2(a = "passenger/v2/order/delete/{orderId}")
    ab<ResponseData<Void>> deleteOrder(
           @s(a = "orderId") String orderId);

    @o(a = "/pay/v1/queryOrdersForInvoice")
    ab<ResponseData<OrderInfoForInvoice >> queryOrdersForInvoice(
            @g.c.a_2 ad body
    );

    /**
     * buildNum lets the server compare the installed build against the latest release.
     */
    @f_2(a = "/passenger/v2/app/update")
    ab<ResponseData<UpdateResponse>> checkAppUpdate(@t(a = "buildNum") String buildNum);

    @o(a = "/pay/v1/queryMatchedCompany")
    ab<ResponseData<CompanyInfo>> queryMatchedCompany(
            @g.c.a_2 ad body);

    /**
     * Same path as getIsCanWeChat, but the result is read as CanChatResponse with no ResponseData
     * wrapper. A change to the server reply format affects the two methods differently.
     */
    @p(a = "/passenger/v2/order/last/{driverId}")
    ab<CanChatResponse> getCanChat(
            @s(a = "driverId") String driverId);

    @o(a = "/pay/v1/applyInvoice")
    ab<ResponseData<ApplyInvoiceResponse>> applyInvoice(
            @g.c.a_2 ad body);

    @f_2(a = "/passenger/v2/order/share/{orderId}")
    ab<ResponseData<ShareParams>> getShareParams(@s(a = "orderId") String orderId);

    @o(a = "/pay/v1/queryLastInvoice")
    ab<ResponseData<QueryLastInvoiceResponse>> queryLastInvoice(
            @g.c.a_2 ad body
    );

    /**
     * Only orderId is sent; there is no body.
     */
    @o(a = "/passenger/v2/order/confirmfee/{orderId}")
    ab<ResponseData<Void>> confirmFee(@s(a = "orderId") String orderId);

    @o(a = "/pay/v1/checkBindCard")
    ab<ResponseData<CheckBindCardResponse>> checkBindCard(
            @g.c.a_2 ad body);

    /**
     * Several types can travel in one String under the query name "types". Its separator format is
     * set by the server.
     */
    @f_2(a = "/passenger/v2/cms/bannerbatch")
    ab<ResponseData<List<BannerBean>>> getBannerBatch(@t(a = "types") String type);

    @o(a = "/pay/v1/makePayRequest")
    ab<ResponseData<MakePayResponse>> makePayRequest(
            @g.c.a_2 ad body);


    @o(a = "/pay/v1/confirmPayRequest")
    ab<ResponseData<Void>> confirmPayRequest(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/sendPaySms")
    ab<ResponseData<Void>> sendPaySms(
            @g.c.a_2 ad body);
    /**
     * 查询银行卡
     */
    @o(a = "/pay/v1/queryCard")
    ab<ResponseData<QueryCardResponse>> queryCard(
            @g.c.a_2 ad body);


    /**
     * 兑换
     */
    @o(a = "/pay/v1/exchange")
    ab<ResponseData<Void>> exchange(
            @g.c.a_2 ad body);

    @o(a = "/pay/v1/queryExchanges")
    ab<ResponseData<BaseListResponse<QueryExchangesResponse>>> queryExchanges(
            @g.c.a_2 ad body);
}
