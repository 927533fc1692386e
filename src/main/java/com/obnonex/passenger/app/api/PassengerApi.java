/*
 * Declares the passenger app's HTTP endpoints for Retrofit, grouped by path prefix: payment and
 * invoicing under pay, login, profile and surveys under auth, and orders, addresses, messages and
 * content under passenger. Retrofit builds the implementation from these annotations. An
 * Observable method sends its request only when subscribed, and the single Call method only when
 * executed or enqueued. The names inside Path and Query annotations decide what goes on the wire,
 * not the Java parameter names. Subscribers such as BaseObserver unwrap the ResponseData envelope
 * and branch on its error code.
 */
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

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call returns a wrapped response whose body is ResponseData, except getCanChat, which
 * returns CanChatResponse directly. Most calls take a prebuilt RequestBody, so the JSON shape of each
 * request is fixed by the caller, not by this interface.
 */
public interface PassengerApi {

    /**
     * 账户信息
     */
    @POST("/pay/v1/queryPassengerDetails")
    Observable<ResponseData<BalanceDetailsResponse>> queryPassengerDetails(
            @Body RequestBody body);

    /**
     * The PayStatusResponse sits inside ResponseData, so a BaseObserver reads payment state only
     * when errCode is 0. Any other code goes to onError or onErrorWithData instead.
     */
    @POST("/pay/v1/queryPayStatus")
    Observable<ResponseData<PayStatusResponse>> queryPayStatus(
            @Body RequestBody body);

    /**
     * With Void as the data type, the outcome is read from errCode and errMsg alone. The same
     * holds for every ResponseData<Void> method below.
     */
    @PUT("/passenger/v2/rate/driver")
    Observable<ResponseData<Void>> rateDriver(
            @Body RequestBody body);

    /**
     * Neither this nor queryInvoiceDetail has a path or query parameter. Any identifier, such as
     * the invoice to look up, must be inside the RequestBody.
     */
    @POST("/pay/v1/queryInvoiceHis")
    Observable<ResponseData<InvoiceHisResponse>> queryInvoiceHistory(
            @Body RequestBody body
    );

    @POST("/pay/v1/queryInvoiceDetail")
    Observable<ResponseData<InvoiceDetailResponse>> queryInvoiceDetail(
            @Body RequestBody body
    );

    /**
     * The cards sit two levels down. Unwrap ResponseData first, then the BaseListResponse wrapper
     * that holds the BankCardBean items.
     */
    @POST("/pay/v1/queryPassengerBindCards")
    Observable<ResponseData<BaseListResponse<BankCardBean>>> queryBindCards(
            @Body RequestBody body);

    @POST("/pay/v1/passengerUnbindCard")
    Observable<ResponseData<Void>> unbindCard(@Body RequestBody body);

    @POST("/pay/v1/queryCoupons")
    Observable<ResponseData<QueryCouponsResponse>> queryCoupons(
            @Body RequestBody body);

    /**
     * Returns OrderResponse, the same model getOrderList returns per item. A change to that class
     * affects both calls.
     */
    @POST("/pay/v1/createPayOrder")
    Observable<ResponseData<OrderResponse>> createPayOrder(
            @Body RequestBody body
    );

    /**
     * This path has no leading slash. Retrofit therefore resolves it against the base URL's path
     * rather than the host root, and the two forms reach the same URL only when the base URL has
     * no path segment.
     */
    @POST("pay/v1/getSignInformation")
    Observable<ResponseData<SignInformationResponse>> getSignInformation(
            @Body RequestBody body
    );

    /**
     * The same path is declared twice. This method returns the Observable form. activatePassengerCall
     * returns a Call instead, for callers that need that form rather than Observable. Keep both paths
     * identical if one changes.
     */
    @POST("/auth/v2/passengeractivate")
    Observable<ResponseData<PassengerActivateResponse>> activatePassenger(
           @Body RequestBody body);

    /**
     * A Retrofit Call can be executed or enqueued only once. A retry must use clone() instead of
     * reusing the same object.
     */
    @POST("/auth/v2/passengeractivate")
    Call<ResponseData<PassengerActivateResponse>> activatePassengerCall(
            @Body RequestBody body);

    @POST("/pay/v1/sendSignExpressSms")
    Observable<ResponseData<SignCodeResponse>> sendSignSms(
            @Body RequestBody body);
    /**
     * Push绑定
     */
    @POST("/auth/v2/pushid/passenger")
    Observable<ResponseData<Void>> bindPushId(
           @Body RequestBody body);


    @POST("/passenger/v2/markalarm")
    Observable<ResponseData<Void>> markAlarm(
            @Body RequestBody body);

    /**
     * Takes no parameters, so the request carries nothing from the caller. Success is judged by
     * errCode alone.
     */
    @POST("auth/v2/exit/passenger")
    Observable<ResponseData<Void>> exitPassenger();


    /**
     * The type value is placed into the {type} segment of the path. The name in the Path annotation
     * must match the placeholder exactly.
     */
    @PUT("passenger/v2/cms/banner/list/{type}")
    Observable<ResponseData<List<BannerResponse.BannersBean>>> getBannerList(
            @Path("type") int type);

    /***
     * 根据手机号验证登录
     */
    @POST("/auth/v2/login/passenger/mobile")
    Observable<ResponseData<LoginResponse>> loginByMobile(
            @Body RequestBody body);


    /**
     * Integer rather than int lets a caller pass null, and Retrofit then leaves needRegister out
     * of the query string. Passing 1 sends ?needRegister=1.
     */
    @GET("/auth/v2/login/passenger/queryImToken")
    Observable<ResponseData<QueryImTokenResponse>> queryImToken(
            @Query("needRegister") Integer needRegister);

    /**
     * The Java parameter is orderId, but the query name is orderNo, so the server sees
     * ?orderNo=value. To change the wire name, edit the annotation, not the parameter.
     */
    @GET("/passenger/v2/querylaststatusforpassenger")
    Observable<ResponseData<LastStateServiceBean>> queryLastState(
            @Query("orderNo") String orderId);

    /**
     * Path values are URL-encoded by default. An orderId containing a slash becomes %2F inside one
     * segment instead of adding a segment. Payment fields travel separately in the body.
     */
    @POST("passenger/v1/orders/{orderId}/pay")
    Observable<ResponseData<Void>> payOrder(
            @Path("orderId") String orderId,
            @Body RequestBody body);

    /**
     * The reason goes in the query string, not a body, so the caller passes plain text and no RequestBody
     * is built.
     */
    @PUT("/passenger/v2/order/cancelreason/{orderId}")
    Observable<ResponseData<Void>> updateCancelReason(
            @Path("orderId") String orderId,
            @Query("reason") String reason);



    /**
     * 发送手机验证码
     */
    @GET("/auth/v2/mobile/sendMobileAuthcode")
    Observable<ResponseData<ImageCodeBean>> sendMobileAuthCode(
            @Query("mobile") String mobile,
            @Query("userType") String userType,
            @Query("templateCode") String templateCode,
            @Query("imgId") String imgId,
            @Query("imgCode") String imgCode);


    /**
     * 获取图形验证码
     */
    @GET("/auth/v2/imgcode/getImageCode")
    Observable<ResponseData<ImageCodeBean>> getImageCode();



    /**
     * 获取订单列表
     */
    @GET("/passenger/v2/order/list/{pageNo}")
    Observable<ResponseData<List<OrderResponse>>> getOrderList(
            @Path("pageNo") int pageNo);


    /**
     * This POST returns LastStateServiceBean, the same model as queryLastState. getRealTimePrice
     * instead takes an orderId path and returns GetRealTimePriceResponse, so choose by the
     * response model needed.
     */
    @POST("/passenger/v2/queryrealtimeprice")
    Observable<ResponseData<LastStateServiceBean>> queryRealTimePrice(
            @Body RequestBody body);




    /**
     * Cancellation sends only the order id. A reason is not part of this request and goes through
     * updateCancelReason.
     */
    @PUT("passenger/v2/order/cancel/{orderId} ")
    Observable<ResponseData<CancelOrderResponse>> cancelOrder(@Path("orderId") String orderId);


    /**
     * Uses the same query names, imgId and imgCode, as sendMobileAuthCode. A null argument is
     * dropped from the URL rather than sent as an empty value.
     */
    @GET("/auth/v2/imgcode/verifyImageCode")
    Observable<ResponseData<Void>> verifyImageCode(
            @Query("imgId") String imgId,
            @Query("imgCode") String imgCode);

    @GET("/passenger/v2/cms/cancelchat/list")
    Observable<ResponseData<List<String>>> getCancelChatList();


    @POST("/passenger/v2/batchupdateforpassenger")
    Observable<ResponseData<BatchUpdateForPassengerResponse>> batchUpdatePassenger(
            @Body RequestBody body);

    @PUT("/passenger/v2/prices/realtimeprice/{orderId}")
    Observable<ResponseData<GetRealTimePriceResponse>> getRealTimePrice(
            @Path("orderId") String orderId);

    /**
     * Both segments are filled in order, addressId then addressType, and each Path name must match
     * its placeholder.
     */
    @PUT("passenger/v2/address/default/{addressId}/{addressType}")
    Observable<ResponseData<Void>> setDefaultAddress(
           @Path("addressId") String addressId,
           @Path("addressType") String addressType);

    @GET("/passenger/v2/event/latest")
    Observable<ResponseData<LatestEventResponse>> getLatestEvent();

    /**
     * Returns ImageCodeBean, as do verifyPassenger, sendMobileAuthCode and getImageCode, so all
     * four share one response model.
     */
    @PUT("/auth/v2/change/passenger")
    Observable<ResponseData<ImageCodeBean>> changePassenger(
            @Body RequestBody body);

    /***
     * 删除乘客地址
     */
    @PUT("/passenger/v2/address/delete/{id}")
    Observable<ResponseData<Void>> deleteAddress(
            @Path("id") String id);


    /**
     * The trailing 1 is a fixed path segment, not a placeholder. The query name Id is sent with
     * its capital letter. currentPage is a String, so "2" is sent as currentPage=2.
     */
    @GET("/passenger/v2/message/platform/1")
    Observable<ResponseData<ArrayList<PlatformMessage>>> getPlatformMessages(
            @Query("Id") String Id,
            @Query("currentPage") String currentPage);

    /***
     * 获取乘客地址列表
     */
    @GET("/passenger/v2/address/list")
    Observable<ResponseData<List<AddressResponse.AddressDetailBean>>> getAddressList();

    @POST("/auth/v2/verify/passenger")
    Observable<ResponseData<ImageCodeBean>> verifyPassenger(
            @Body RequestBody body);

    /**
     * The placeholder sits in the middle of the path. A value of abc yields
     * /passenger/v1/abc/appraise, and characters such as a slash are encoded rather than splitting
     * the segment.
     */
    @GET("/passenger/v1/{appraiseType}/appraise")
    Observable<ResponseData<AppraiseResponse>> getAppraise(
            @Path("appraiseType") String appraiseType);

    /**
     * 获取虚拟号
     */
    @GET("passenger/v2/virtual/call/{driverId}/{orderId}")
    Observable<ResponseData<DriverVirtualPhoneBean>> getVirtualPhone(
            @Path("driverId") String driverId,
            @Path("orderId") String orderId);


    /**
     * 获取用户详情信息
     */
    @GET("/auth/v2/profile/detail")
    Observable<ResponseData<ProfileResponse>> getProfileDetail();

    /**
     * Returns a bare List inside ResponseData, not a BaseListResponse, so there is no second
     * wrapper to unwrap, unlike queryBindCards.
     */
    @POST("passenger/v2/routes/near/car")
    Observable<ResponseData<List<NearDriverCarBean>>> getNearDriverCars(
            @Body RequestBody body);

    @GET("/passenger/v1/orders/queryeventtimedetail/{orderId}")
    Observable<ResponseData<QueryEventTimeDetailResponse>> getEventTimeDetail(
            @Path("orderId") String orderId);

    @GET("/auth/v2/global/dictionary/passenger")
    Observable<ResponseData<DictionaryResponse>> getDictionary();

    @POST("/passenger/v2/order/create")
    Observable<ResponseData<CreateOrderResponse>> createOrder(
            @Body RequestBody body);

    /**
     * 支付详情
     */
    @GET("/passenger/v1/orders/querypaydetail/{orderId}")
    Observable<ResponseData<PayDetailResponse>> getPayDetail(
            @Path("orderId") String orderId);

    /**
     *推广活动
     */
    @GET("/auth/v2/survey/querylzactivity")
    Observable<ResponseData<PopularizeResponse>> getPopularizeActivity();


    @POST("passenger/v2/routes/topics/location/upload")
    Observable<ResponseData<Void>> uploadLocation(
            @Body RequestBody body);



    @GET("/auth/v2/survey/querypassenger")
    Observable<ResponseData<SurveyResponse>> getSurvey(@Query("guid") String guid);


    /***
     * 获取登陆条款
     */
    @GET("/passenger/v1/cms/terms/login")
    Observable<ResponseData<TermsResponse>> getLoginTerms();

    @POST("/passenger/v2/prices/estimate")
    Observable<ResponseData<EstimateOrderResponse>> estimateOrder(
            @Body RequestBody body);

    @GET("/passenger/v1/cms/thirdparty/servicere/page/{t}")
    Observable<ResponseData<GetServicereResponse>> getServiceRe(@Path("t") String p);

    @GET("/passenger/v2/cms/conf")
    Observable<ResponseData<AppConfigurationBean>> getAppConfiguration();

    /**
     * A POST that combines a path segment and a body. orderId selects the order in the URL, and
     * any further fields go in the RequestBody.
     */
    @POST("/passenger/v2/order/detail/{orderId}")
    Observable<ResponseData<GetOrderDetailResponse>> getOrderDetail(
           @Path("orderId") String orderId, @Body RequestBody body);

    /**
     * 删除紧急联系人
     */
    @DELETE("/passenger/v2/emergencycontact/delete/{id}")
    Observable<ResponseData<Void>> deleteEmergencyContact(
            @Path("id") String id);

    /**
     * There is no data, so the answer comes only from errCode. Under a BaseObserver, errCode 0
     * reaches onSuccessData and anything else reaches the error hooks.
     */
    @GET("passenger/v1/order/can/call/car")
    Observable<ResponseData<Void>> canCallCar();

    @POST("passenger/v2/address/insert")
    Observable<ResponseData<Void>> insertAddress(
            @Body RequestBody body);

    /**
     * A POST whose only input is the orderId path segment. There is no body parameter, so the
     * caller supplies no JSON.
     */
    @POST("/passenger/v1/routes/wait/{orderId}")
    Observable<ResponseData<WaitResponse>> waitOrder(
            @Path("orderId") String orderId);

    /**
     * 获取紧急联系人列表
     */
    @GET("/passenger/v2/emergencycontact/list")
    Observable<ResponseData<List<EmergencyContactResponse>>> getEmergencyContacts();

    @PUT("auth/v2/profile/update")
    Observable<ResponseData<Void>> updateProfile(
            @Body RequestBody body);

    /**
     * The placeholder orderId is bound to a Java parameter named orderNo. Only the annotation
     * value must match the placeholder.
     */
    @GET("/passenger/v2/order/isduty/{orderId}")
    Observable<ResponseData<GetIsDutyResponse>> getIsDuty(
           @Path("orderId") String orderNo);

    @GET("/passenger/v2/debus/point/list")
    Observable<ResponseData<List<HistoryPointResponse>>> getHistoryPoints();

    @PUT("/passenger/v1/comment/driver")
    Observable<ResponseData<Void>> commentDriver(
            @Body RequestBody body);


    /**
     * 获取车的详细信息
     */
    @POST("/passenger/v2/car/detailbyorderid/{orderId}")
    Observable<ResponseData<CarDetailResponse>> getCarDetail(
            @Path("orderId") String orderId);

    @GET("/passenger/v2/message/list")
    Observable<ResponseData<PlatformMessagesResponse>> getPlatformMessageList();


    @POST("/auth/v2/survey/commitpassenger")
    Observable<ResponseData<CouponResponse>> commitSurvey(
            @Body RequestBody body);


    /**
     * 获取是否可以微信联系司机
     */
    @PUT("/passenger/v2/order/last/{driverId}")
    Observable<ResponseData<IsCanWeChat>> getIsCanWeChat(
            @Path("driverId") String driverId);

    @GET("/passenger/v2/chat/list")
    Observable<ResponseData<ArrayList<String>>> getChatList();

    @POST("/passenger/v2/emergencycontact/insert")
    Observable<ResponseData<Void>> insertEmergencyContact(
            @Body RequestBody body);

    @POST("/passenger/v2/order/statement/{orderId}")
    Observable<ResponseData<PaymentInfoResponse>> getPaymentInfo(
           @Path("orderId") String orderId);

    /**
     *推广活动
     */
    @GET("/passenger/v2/auth/inviteBonus")
    Observable<ResponseData<ShareParams>> getInviteBonus();

    @POST("/passenger/v2/debus/point/insert")
    Observable<ResponseData<Void>> insertHistoryPoint(
            @Body RequestBody body);

    /**
     * Order deletion uses the DELETE verb, while deleteAddress uses PUT and deleteEmergencyContact
     * uses DELETE. The verb is part of each route, so keep it as declared.
     */
    @DELETE("passenger/v2/order/delete/{orderId}")
    Observable<ResponseData<Void>> deleteOrder(
           @Path("orderId") String orderId);

    @POST("/pay/v1/queryOrdersForInvoice")
    Observable<ResponseData<OrderInfoForInvoice >> queryOrdersForInvoice(
            @Body RequestBody body
    );

    /**
     * buildNum is a String query parameter. The caller formats the number, and a null value omits
     * the parameter.
     */
    @GET("/passenger/v2/app/update")
    Observable<ResponseData<UpdateResponse>> checkAppUpdate(@Query("buildNum") String buildNum);

    @POST("/pay/v1/queryMatchedCompany")
    Observable<ResponseData<CompanyInfo>> queryMatchedCompany(
            @Body RequestBody body);

    /**
     * Same PUT path as getIsCanWeChat, but typed as a bare CanChatResponse without the
     * ResponseData envelope. A BaseObserver cannot consume it, because its onNext casts every item
     * to ResponseData.
     */
    @PUT("/passenger/v2/order/last/{driverId}")
    Observable<CanChatResponse> getCanChat(
            @Path("driverId") String driverId);

    @POST("/pay/v1/applyInvoice")
    Observable<ResponseData<ApplyInvoiceResponse>> applyInvoice(
            @Body RequestBody body);

    /**
     * Returns ShareParams, the same model as getInviteBonus. Both calls fill one share object, and
     * changing that class affects both.
     */
    @GET("/passenger/v2/order/share/{orderId}")
    Observable<ResponseData<ShareParams>> getShareParams(@Path("orderId") String orderId);

    @POST("/pay/v1/queryLastInvoice")
    Observable<ResponseData<QueryLastInvoiceResponse>> queryLastInvoice(
            @Body RequestBody body
    );

    @POST("/passenger/v2/order/confirmfee/{orderId}")
    Observable<ResponseData<Void>> confirmFee(@Path("orderId") String orderId);

    @POST("/pay/v1/checkBindCard")
    Observable<ResponseData<CheckBindCardResponse>> checkBindCard(
            @Body RequestBody body);

    /**
     * types is one String, so a caller wanting several banner types must join them into a single
     * value itself. A list of items comes back.
     */
    @GET("/passenger/v2/cms/bannerbatch")
    Observable<ResponseData<List<BannerBean>>> getBannerBatch(@Query("types") String type);

    /**
     * Returns MakePayResponse, while confirmPayRequest and sendPaySms below return no data. Their
     * results are read from errCode alone.
     */
    @POST("/pay/v1/makePayRequest")
    Observable<ResponseData<MakePayResponse>> makePayRequest(
            @Body RequestBody body);


    @POST("/pay/v1/confirmPayRequest")
    Observable<ResponseData<Void>> confirmPayRequest(
            @Body RequestBody body);

    @POST("/pay/v1/sendPaySms")
    Observable<ResponseData<Void>> sendPaySms(
            @Body RequestBody body);
    /**
     * 查询银行卡
     */
    @POST("/pay/v1/queryCard")
    Observable<ResponseData<QueryCardResponse>> queryCard(
            @Body RequestBody body);


    /**
     * 兑换
     */
    @POST("/pay/v1/exchange")
    Observable<ResponseData<Void>> exchange(
            @Body RequestBody body);

    /**
     * Like queryBindCards, the items sit inside a BaseListResponse within ResponseData, so two
     * wrappers are unwrapped before reaching the QueryExchangesResponse entries.
     */
    @POST("/pay/v1/queryExchanges")
    Observable<ResponseData<BaseListResponse<QueryExchangesResponse>>> queryExchanges(
            @Body RequestBody body);
}
