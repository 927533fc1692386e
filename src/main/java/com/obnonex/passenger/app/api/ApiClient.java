/*
 * Wraps the Retrofit-generated PassengerApi in one shared client, so screens call plain Java
 * methods instead of building HTTP requests. The constructor builds one Retrofit instance. Its
 * base URL comes from EnvConfig.getApiUrl, and a lenient Gson with a fixed date pattern parses its
 * responses. Each public method either passes its arguments straight to the matching PassengerApi
 * method, or first packs them into a request bean or a JsonObject, turns that into a JSON
 * RequestBody through toRequestBody or createJsonBody, and passes the body on. Nearly every method
 * returns an RxJava Observable, and Retrofit sends nothing until the caller subscribes.
 */
package com.obnonex.passenger.app.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obnonex.passenger.app.api.base.BaseApi;
import com.obnonex.passenger.bean.BankCardBean;
import com.obnonex.passenger.bean.DriverVirtualPhoneBean;
import com.obnonex.passenger.bean.RouteInfoBean;
import com.obnonex.passenger.bean.ShareParams;
import com.obnonex.passenger.bean.request.AddEmergencyContactRequest;
import com.obnonex.passenger.bean.request.AddressRequest;
import com.obnonex.passenger.bean.request.ApplyInvoiceRequest;
import com.obnonex.passenger.bean.request.AppraiseDriverRequest;
import com.obnonex.passenger.bean.request.BatchUpdateForPassengerRequest;
import com.obnonex.passenger.bean.request.CommitSurveyRequest;
import com.obnonex.passenger.bean.request.CreateOrderRequest;
import com.obnonex.passenger.bean.request.CreatePayOrderRequest;
import com.obnonex.passenger.bean.request.EstimateOrderRequest;
import com.obnonex.passenger.bean.request.ExchangeCardRequest;
import com.obnonex.passenger.bean.request.HistoryPointRequest;
import com.obnonex.passenger.bean.request.InvoiceDetailRequest;
import com.obnonex.passenger.bean.request.InvoiceHisRequest;
import com.obnonex.passenger.bean.request.LastStatusRealPriceRequest;
import com.obnonex.passenger.bean.request.MakePayRequest;
import com.obnonex.passenger.bean.request.MarkAlarmRequest;
import com.obnonex.passenger.bean.request.ModifyPhoneRequest;
import com.obnonex.passenger.bean.request.NewCardPayRequest;
import com.obnonex.passenger.bean.request.OrderDetailRequest;
import com.obnonex.passenger.bean.request.OrdersForInvoiceRequest;
import com.obnonex.passenger.bean.request.PassengerActivateRequest;
import com.obnonex.passenger.bean.request.PayRequest;
import com.obnonex.passenger.bean.request.PhoneLoginRequest;
import com.obnonex.passenger.bean.request.QueryLastInvoiceRequest;
import com.obnonex.passenger.bean.request.QueryMatchedCompanyRequest;
import com.obnonex.passenger.bean.request.QueryNearDriversRequest;
import com.obnonex.passenger.bean.request.QueryPayStatusRequest;
import com.obnonex.passenger.bean.request.RateDriverRequest;
import com.obnonex.passenger.bean.request.SendPaySmsRequest;
import com.obnonex.passenger.bean.request.SetProfileRequest;
import com.obnonex.passenger.bean.request.UploadMyLatlngRequest;
import com.obnonex.passenger.bean.request.UploadRegisterPushIdRequest;
import com.obnonex.passenger.bean.request.VerifyOriginRequest;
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
import com.obnonex.passenger.util.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式，集成项目的请求
 */
@NBSInstrumented
public class ApiClient extends BaseApi {
    private final String TAG = ApiClient.class.getSimpleName();
    /**
     * Retrofit proxy for PassengerApi. It is assigned once in the constructor and never changed,
     * and every public method goes through it, so serving a different base URL takes a new
     * ApiClient.
     */
    private PassengerApi service;

    /**
     * Private, so instances come only from getInstance or resetInstance. Each construction builds
     * a new Retrofit and a new proxy.
     */
    private ApiClient() {
        // This Gson is used only to parse response bodies. Dates in responses must match the
        // pattern year-month-day hours:minutes:seconds. Lenient mode lets the parser accept JSON
        // that strict parsing rejects. Requests are serialized by a separate default Gson in
        // toRequestBody, so this pattern does not apply to them.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setLenient()
                .create();
        // EnvConfig is asked for the base URL only here. A later change to the stored environment
        // does not reach this instance until resetInstance builds a new one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EnvConfig.getApiUrl())
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                //使用RxJava做网络请求时，对于每一个请求我们都需要创建一个Observable，代码量会变大很多。Retrofit解决了这个问题，它提供了对RxJava的支持，可以使用RxJavaCallAdapterFactory。只需简单的配置，Retrofit将可以返回RxJava的被观察者Observable，大大简化请求流程。但如果想使用Retrofit来配合RxJava的话，使用该库提供的转换器。
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // create returns a dynamic proxy. Each PassengerApi call reads that method's Retrofit
        // annotations and builds an Observable or Call for it.
        service = retrofit.create(PassengerApi.class);
    }

    /**
     * 单例模式实现
     */
    private static volatile ApiClient instance;

    /**
     * Double-checked locking. The outer null test skips the lock once a client exists. The inner
     * test stops two threads that both saw null from each building a client. The volatile field
     * makes the fully built client visible to other threads.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        // After resetInstance this returns the replacement. Earlier callers who kept a reference
        // still hold the old client.
        return instance;
    }

    /**
     * 重新初始化ApiClient
     */
    public static void resetInstance() {
        // Builds a new client at once, which reads EnvConfig.getApiUrl again. Use it after
        // switching environments so that later getInstance callers reach the new base URL.
        instance = new ApiClient();
    }


    /**
     * 将对象转化为RequestBody
     *
     * @param t   要转化的对象
     * @param <T> 转化的元类型
     * @return 返回RequestBody
     */
    private <T> RequestBody toRequestBody(final T t) {
        // A new default Gson is made for each body, not the response Gson. With Gson's defaults,
        // null fields of the bean are left out of the JSON and no date pattern is applied.
        Gson gson = new Gson();
        String json = gson.toJson(t);
        // Every bean-based body ends in createJsonBody, so all of them share its content type.
        return createJsonBody(json);
    }

    /**
     * 将Json字符串转化为RequestBody
     *
     * @param json   要转化到字符串
     * @return 返回RequestBody
     */
    private RequestBody createJsonBody(final String json) {
        // The body goes to LogUtils.w, whose only log adapter writes nothing.
        LogUtils.w(this, json);
        // The media type names UTF-8 as the charset, so OkHttp encodes the string as UTF-8 bytes.
        // The body is built in full before any request runs.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return requestBody;
    }

    /**
     * 用户登录
     *
     */
    public Observable<ResponseData<LoginResponse>> loginByPhone(String phone, String code, String nonce, String sign) {
        // The bean's fields become the keys of the login body. nonce and sign are passed through
        // as given; no signing is done here.
        PhoneLoginRequest request = new PhoneLoginRequest(phone, code, nonce, sign);
        return service.loginByMobile(toRequestBody(request));
    }

    /**
     * 获取图形验证码
     *
     */
    public Observable<ResponseData<ImageCodeBean>> getImageCode() {

        return service.getImageCode();
    }

    /**
     * 获取实时价格
     */
    public Observable<ResponseData<LastStateServiceBean>> getLastStatusRealPrice(String orderNo, int origin) {
        // origin goes into the body unchanged, next to the order number. getLastState returns the
        // same bean type but calls a different endpoint with no body.
        LastStatusRealPriceRequest request = new LastStatusRealPriceRequest(orderNo, origin);
        return service.queryRealTimePrice(toRequestBody(request));
    }

    /**
     * The order number is passed as a plain argument to the interface method, not inside a JSON
     * body.
     */
    public Observable<ResponseData<LastStateServiceBean>> getLastState(String orderNo) {
        return service.queryLastState(orderNo);
    }

    /**
     * The caller builds the whole request bean, and it is serialized as is.
     */
    public Observable<ResponseData<BatchUpdateForPassengerResponse>> batchUpdatePassenger(BatchUpdateForPassengerRequest request) {
        return service.batchUpdatePassenger(toRequestBody(request));
    }

    /**
     * Both values are passed as plain arguments rather than a body. The Void result means only the
     * ResponseData wrapper carries information.
     */
    public Observable<ResponseData<Void>> verifyImageCode(String imgId, String imgCode) {
        return service.verifyImageCode(imgId, imgCode);
    }


    /**
     * 退出登录
     *
     */
    public Observable<ResponseData<Void>> logout() {
        // Takes no arguments, so the call itself does not name the passenger.
        return service.exitPassenger();
    }

    public Observable<ResponseData<ImageCodeBean>> sendSmsCode(String phone, String templateCode, String imgId, String imgCode) {
        // The user type is always the fixed string "1". Callers choose only the template and the
        // image code.
        return service.sendMobileAuthCode(phone, "1", templateCode, imgId, imgCode);
    }

    public Observable<ResponseData<ImageCodeBean>> modifyPhone(String phone, String authCode, String passengerId, String imgId, String imgCode) {
        // The new phone number, its SMS auth code and the image-code pair all go into one JSON
        // body.
        ModifyPhoneRequest request = new ModifyPhoneRequest(phone, authCode, passengerId, imgId, imgCode);
        return service.changePassenger(toRequestBody(request));
    }

    public Observable<ResponseData<ImageCodeBean>> verifyOrigin(String passengerId, String verifyCode, String verifyToken) {
        // The passenger id, the verify code and the token travel together in one body. Nothing is
        // checked before sending.
        VerifyOriginRequest request = new VerifyOriginRequest(passengerId, verifyCode, verifyToken);
        return service.verifyPassenger(toRequestBody(request));
    }

    /**
     * 查询开票历史
     *
     */
    public Observable<ResponseData<InvoiceHisResponse>> queryInvoiceHistory(int pageNo, int pageSize, String passengerId) {
        // pageNo and pageSize are sent as given, with no range check. queryOrdersForInvoice builds
        // a body with the same three fields.
        InvoiceHisRequest request = new InvoiceHisRequest(pageNo, pageSize, passengerId);
        return service.queryInvoiceHistory(toRequestBody(request));
    }

    /**
     * 查询发票记录详情
     *
     */

    public Observable<ResponseData<InvoiceDetailResponse>> queryInvoiceDetail(String invoiceNo, String passengerId) {
        // The bean's constructor takes the passenger id first and the invoice number second, the
        // reverse of this method's parameters. Keep that order when editing either side.
        InvoiceDetailRequest request = new InvoiceDetailRequest(passengerId, invoiceNo);
        return service.queryInvoiceDetail(toRequestBody(request));
    }

    /**
     * 查询附近车辆
     *
     */
    public Observable<ResponseData<List<NearDriverCarBean>>> queryNearDrivers(String passengerLat, String passengerLng, List<String> modelDrivingIdList) {
        // Latitude and longitude are sent as strings, not numbers. The model id list becomes a
        // JSON array; with Gson's defaults it is left out if null.
        QueryNearDriversRequest request = new QueryNearDriversRequest(passengerLat, passengerLng, modelDrivingIdList);
        return service.getNearDriverCars(toRequestBody(request));
    }

    /**
     * 提交取消原因
     *
     */
    public Observable<ResponseData<Void>> updateCancelReason(String orderId, String reason) {
        return service.updateCancelReason(orderId, reason);
    }

    /**
     * 查询取消原因
     *
     */
    public Observable<ResponseData<List<String>>> getCancelReasons() {
        return service.getCancelChatList();
    }

    /**
     * 创建订单
     */
    public Observable<ResponseData<CreateOrderResponse>> createOrder(CreateOrderRequest request) {
        // The caller fills the whole CreateOrderRequest, and nothing is added or checked here.
        return service.createOrder(toRequestBody(request));

    }

    /**
     * 上传乘客位置信息
     *
     */
    public Observable<ResponseData<Void>> uploadLocation(String passengerId, List<RouteInfoBean> locations) {
        //1表示App
        return service.uploadLocation(toRequestBody(new UploadMyLatlngRequest(passengerId, 1, locations)));
    }

    /**
     * 获取预计费用
     *
     */
    public Observable<ResponseData<EstimateOrderResponse>> estimateOrder(String destLatitude, String destLongitude, String destination, String productCode, String productGroupCode, String start, String startLatitude, String startLongitude, String useTime, String sku) {
        // Only the destination and start coordinates and the sku go into the request. The place
        // names, the product codes and the use time are not sent.
        return service.estimateOrder(toRequestBody(new EstimateOrderRequest(destLatitude, destLongitude, startLatitude, startLongitude, sku)));
    }

    /**
     * 获取最新事件
     *
     */
    public Observable<ResponseData<LatestEventResponse>> getLatestEvent() {
        return service.getLatestEvent();
    }

    /**
     * 获取订单详情
     *
     */
    public Observable<ResponseData<GetOrderDetailResponse>> getOrderDetail(String orderNo, String eventCode, Integer isCallDetail) {
        // isCallDetail is unboxed with intValue, so a null argument throws NullPointerException
        // here, before any request is built.
        OrderDetailRequest request = new OrderDetailRequest(orderNo, eventCode, isCallDetail.intValue());
        // The order number is sent twice: as a separate argument to the interface method and
        // inside the body.
        return service.getOrderDetail(orderNo, toRequestBody(request));
    }

    /**
     * 撤销订单
     *
     */
    public Observable<ResponseData<CancelOrderResponse>> cancelOrder(String orderId) {
        return service.cancelOrder(orderId);
    }

    /**
     * 获取实时价
     */
    public Observable<ResponseData<GetRealTimePriceResponse>> getRealTimePrice(String orderId) {
        // Takes only the order id. getLastStatusRealPrice also sends an origin code in a JSON
        // body, and the two call different endpoints.
        return service.getRealTimePrice(orderId);
    }


    /**
     * 拉取常用地址列表
     *
     */
    public Observable<ResponseData<List<AddressResponse.AddressDetailBean>>> getAddressList() {
        return service.getAddressList();
    }

    /**
     * 设为默认常用地址
     *
     */
    public Observable<ResponseData<Void>> setDefaultAddress(String addressId, String addressType) {
        // Both ids are passed as strings, while saveAddress sends the address type as an int.
        return service.setDefaultAddress(addressId, addressType);
    }

    /**
     * 删除常用地址
     *
     */
    public Observable<ResponseData<Void>> removeAddress(String id) {
        return service.deleteAddress(id);
    }

    /**
     * 添加常用地址
     *
     */
    public Observable<ResponseData<Void>> saveAddress(String addressDetail, String addressLat, String addressLon, String addressPoi, int addressType, int isDefault) {
        // addressType and isDefault are written as JSON numbers, and the coordinates stay strings.
        AddressRequest request = new AddressRequest(addressDetail, addressLat, addressLon, addressPoi, addressType, isDefault);
        return service.insertAddress(toRequestBody(request));
    }

    /**
     * 获取用户信息
     *
     */
    public Observable<ResponseData<ProfileResponse>> getProfile() {
        return service.getProfileDetail();
    }

    /**
     * 查看评价
     *
     */
    public Observable<ResponseData<AppraiseResponse>> getAppraise(String orderNo) {
        return service.getAppraise(orderNo);
    }

    /**
     * 乘客评价车主
     *
     */
    public Observable<ResponseData<Void>> appraiseDriver(String orderId, String driverId, String evaluationId, String score, String tags, String evalRemarks) {
        // score and tags are single strings, so a caller with several tags must join them before
        // calling.
        AppraiseDriverRequest request = new AppraiseDriverRequest(orderId, driverId, evaluationId, score, tags, evalRemarks);
        return service.commentDriver(toRequestBody(request));
    }

    /**
     * 获取支付详情
     *
     */
    public Observable<ResponseData<PayDetailResponse>> getPayDetail(String orderNo) {
        return service.getPayDetail(orderNo);
    }

    /**
     * 获取订单时间明细
     *
     */

    public Observable<ResponseData<QueryEventTimeDetailResponse>> getEventTimeDetail(String orderNo) {
        return service.getEventTimeDetail(orderNo);
    }

    /**
     * 取消异常订单支付
     *
     */
    public Observable<ResponseData<Void>> payOrder(String orderNo, String type, String cardNo, String reasonType) {
        PayRequest request = new PayRequest(type, cardNo, reasonType);
        // The order number is passed apart from the body. The body holds only the pay type, card
        // number and reason type.
        return service.payOrder(orderNo, toRequestBody(request));
    }

    /**
     * 获取数据字典信息
     *
     */
    public Observable<ResponseData<DictionaryResponse>> getDictionary() {
        return service.getDictionary();
    }

    /**
     * 设置用户信息
     *
     */
    public Observable<ResponseData<Void>> setProfile(String age, String gender, String industry) {
        // All three profile fields are strings. With Gson's defaults, a null field is left out of
        // the body rather than sent as null.
        return service.updateProfile(toRequestBody(new SetProfileRequest(age, gender, industry)));
    }

    /**
     * 获取推广信息
     *
     */
    public Observable<ResponseData<PopularizeResponse>> getPopularize() {
        return service.getPopularizeActivity();
    }

    /**
     * 获取问卷调查
     */
    public Observable<ResponseData<SurveyResponse>> getSurvey(String orderId) {
        return service.getSurvey(orderId);
    }

    /**
     * 提交问卷调查答案
     *
     */
    public Observable<ResponseData<CouponResponse>> commitSurvey(CommitSurveyRequest request) {
        // The caller builds the answer bean. A CouponResponse comes back in the ResponseData
        // wrapper.
        return service.commitSurvey(toRequestBody(request));
    }

    /**
     * 查询首页goBanner
     *
     */
    public Observable<ResponseData<List<BannerResponse.BannersBean>>> getBanners(int positionId) {
        // positionId is an int here. getBannerList takes it as a string, calls a different
        // endpoint and returns BannerBean items.
        return service.getBannerList(positionId);
    }

    /**
     * 获取服务政策
     *
     */
    public Observable<ResponseData<TermsResponse>> getTerms() {
        return service.getLoginTerms();
    }

    /**
     * 根据订单id获取服务商
     */
    public Observable<ResponseData<GetServicereResponse>> getServicer(String orderId) {
        return service.getServiceRe(orderId);
    }


    /**
     * 获取应用配置
     *
     */
    public Observable<ResponseData<AppConfigurationBean>> getAppConfiguration() {
        return service.getAppConfiguration();
    }

    /**
     * 新增紧急联系人
     *
     */
    public Observable<ResponseData<Void>> addEmergencyContact(String name, String phone) {
        return service.insertEmergencyContact(toRequestBody(new AddEmergencyContactRequest(name, phone)));
    }

    /**
     * 查询紧急联系人
     *
     */
    public Observable<ResponseData<List<EmergencyContactResponse>>> getEmergencyContacts() {
        return service.getEmergencyContacts();
    }

    /**
     * 删除紧急联系人
     *
     */
    public Observable<ResponseData<Void>> deleteEmergencyContact(String id) {
        return service.deleteEmergencyContact(id);
    }

    /**
     * 查询历史趟迹
     *
     */
    public Observable<ResponseData<List<HistoryPointResponse>>> getHistoryPoints() {
        return service.getHistoryPoints();
    }

    /**
     * 上传历史趟迹
     *
     */
    public Observable<ResponseData<Void>> submitHistoryPoint(String address, String addressPoi, String latitude, String longitude) {
        // Address text, POI and coordinates are all strings in the body.
        return service.insertHistoryPoint(toRequestBody(new HistoryPointRequest(address, addressPoi, latitude, longitude)));
    }

    /**
     * 等待界面请求的服务
     *
     */
    public Observable<ResponseData<WaitResponse>> getWaitStatus(String orderId) {
        return service.waitOrder(orderId);
    }

    /**
     * 是否已进入代驾阶段
     *
     */
    public Observable<ResponseData<GetIsDutyResponse>> getIsDuty(String orderId) {
        return service.getIsDuty(orderId);
    }

    /**
     * 查询车辆详情
     *
     */
    public Observable<ResponseData<CarDetailResponse>> getCarDetail(String orderId) {
        return service.getCarDetail(orderId);
    }

    /**
     * 客户端查询历史订单
     *
     */
    public Observable<ResponseData<List<OrderResponse>>> getOrders(int pageNumber) {
        // Only the page number is sent; the client sets no page size for this list.
        return service.getOrderList(pageNumber);
    }

    /**
     * 删除历史订单
     *
     */
    public Observable<ResponseData<Void>> deleteOrder(String orderId) {
        return service.deleteOrder(orderId);
    }

    /**
     * 查询满足开票条件的订单
     *
     */
    public Observable<ResponseData<OrderInfoForInvoice>> queryOrdersForInvoice(int pageNo, int pageSize, String passengerId) {
        OrdersForInvoiceRequest request = new OrdersForInvoiceRequest(pageNo, pageSize, passengerId);
        return service.queryOrdersForInvoice(toRequestBody(request));
    }

    /**
     * 按抬头关键字查询匹配的企业
     *
     */
    public Observable<ResponseData<CompanyInfo>> queryMatchedCompany(String keyword, String passengerId) {
        QueryMatchedCompanyRequest request = new QueryMatchedCompanyRequest(keyword, passengerId);
        // Keyword and passenger id go into one body, and the keyword is sent as typed.
        return service.queryMatchedCompany(toRequestBody(request));
    }

    /**
     * 申请开票
     *
     */
    public Observable<ResponseData<ApplyInvoiceResponse>> applyInvoice(ApplyInvoiceRequest request) {
        return service.applyInvoice(toRequestBody(request));
    }

    /**
     * 查询最近一次开票信息
     *
     */
    public Observable<ResponseData<QueryLastInvoiceResponse>> queryLastInvoice(String passengerId) {
        QueryLastInvoiceRequest request = new QueryLastInvoiceRequest(passengerId);
        return service.queryLastInvoice(toRequestBody(request));
    }

    /**
     * 获取平台消息
     *
     */
    public Observable<ResponseData<PlatformMessagesResponse>> getPlatformMessages() {
        // The names cross over: this method calls the interface's getPlatformMessageList, and
        // getPlatformMessageList below calls getPlatformMessages.
        return service.getPlatformMessageList();
    }

    /**
     * 获取站内信列表
     *
     */
    public Observable<ResponseData<ArrayList<PlatformMessage>>> getPlatformMessageList(String platformId, String pageNo) {
        // platformId and pageNo are both strings, and pageNo is not converted to a number.
        return service.getPlatformMessages(platformId, pageNo);
    }

    /**
     * 是否能微信联系司机
     *
     */
    public Observable<ResponseData<IsCanWeChat>> checkCanWeChat(String driverId) {
        return service.getIsCanWeChat(driverId);
    }

    /**
     * 聊天快捷短语
     *
     */
    public Observable<ResponseData<ArrayList<String>>> getQuickMessages() {
        return service.getChatList();
    }

    /**
     * 获取拨打司机号码
     * @param driverId 司机ID
     * @param orderId 订单编号
     */
    public Observable<ResponseData<DriverVirtualPhoneBean>> getDriverVirtualPhone(String driverId, String orderId) {
        // The driver id and the order id are passed as plain arguments, in that order.
        return service.getVirtualPhone(driverId, orderId);
    }

    /**
     * 检查是否已经签约
     *
     */
    public Observable<ResponseData<CheckBindCardResponse>> checkBindCard(String cardNo) {
        // The body is built by hand as a JsonObject instead of a bean, giving a one-key body such
        // as {"cardNo": value}. queryCard, removeCard, queryCoupons and querySignInfo use the same
        // pattern.
        JsonObject json = new JsonObject();
        json.addProperty("cardNo", cardNo);
        return service.checkBindCard(createJsonBody(json.toString()));
    }

    /**
     * 签约并支付
     *
     */
    public Observable<ResponseData<MakePayResponse>> makePay(MakePayRequest request) {
        return service.makePayRequest(toRequestBody(request));
    }

    /**
     * 新银行卡支付
     *
     */
    public Observable<ResponseData<Void>> payWithNewCard(NewCardPayRequest request) {
        return service.confirmPayRequest(toRequestBody(request));
    }


    /**
     * 发送签约验证码
     */
    public Observable<ResponseData<Void>> sendPaySms(SendPaySmsRequest request) {
        return service.sendPaySms(toRequestBody(request));
    }

    /**
     * 查询二维码
     */
    public Observable<ResponseData<QueryCardResponse>> queryCard(String qrCode){
        JsonObject json = new JsonObject();
        json.addProperty("qrCode", qrCode);
        // The scanned code goes under the key qrCode as a JSON string.
        return service.queryCard(createJsonBody(json.toString()));
    }
    /**
     * 兑换
     */
    public Observable<ResponseData<Void>> exchangeCard(ExchangeCardRequest request) {
        return service.exchange(toRequestBody(request));
    }

    /**
     * 兑换记录
     *
     */
    public Observable<ResponseData<BaseListResponse<QueryExchangesResponse>>> queryExchanges(String passengerId,
                                                                                     int page,
                                                                                     int size) {
        // Example: passenger p, page 2 and size 20 give
        // {"passengerId":"p","pageNo":2,"pageSize":20}. Page and size are JSON numbers, and
        // JsonObject keeps the keys in insertion order.
        JsonObject json = new JsonObject();
        json.addProperty("passengerId", passengerId);
        json.addProperty("pageNo", page);
        json.addProperty("pageSize", size);
        return service.queryExchanges(createJsonBody(json.toString()));
    }

    /**
     * 余额明细
     *
     */
    public Observable<ResponseData<BalanceDetailsResponse>> queryBalanceDetails(String passengerId,
                                                                        int page,
                                                                        int size) {
        // Same body shape as queryExchanges, sent to a different endpoint.
        JsonObject json = new JsonObject();
        json.addProperty("passengerId", passengerId);
        json.addProperty("pageNo", page);
        json.addProperty("pageSize", size);
        return service.queryPassengerDetails(createJsonBody(json.toString()));
    }

    /**
     * 账单
     *
     */
    public Observable<ResponseData<PaymentInfoResponse>> getPaymentInfo(String orderNo, String passengerId) {
        // Only orderNo reaches the request; passengerId is accepted but not sent.
        return service.getPaymentInfo(orderNo);
    }

    /**
     * 解绑银行卡
     *
     */
    public Observable<ResponseData<Void>> removeCard(String cardId) {
        JsonObject json = new JsonObject();
        // The card id is sent under the key bindId as a JSON string. unbindCardById calls the same
        // endpoint with bindId as a number, plus passengerId.
        json.addProperty("bindId", cardId);
        return service.unbindCard(createJsonBody(json.toString()));
    }

    /**
     * 查询订单支付状态
     *
     * @param orderNo   订单号
     */
    public Observable<ResponseData<PayStatusResponse>> queryPayStatus(String orderNo, String passengerId) {
        // passengerId also goes into the body, next to the order number.
        return service.queryPayStatus(toRequestBody(new QueryPayStatusRequest(orderNo, passengerId)));
    }

    /**
     * 乘客评价
     *
     */
    public Observable<ResponseData<Void>> rateDriver(String orderNo, String rate) {
        return service.rateDriver(toRequestBody(new RateDriverRequest(orderNo, rate)));
    }

    public Observable<ResponseData<BaseListResponse<BankCardBean>>> queryBankCards() {
        // The literal {} sends an empty JSON object rather than no body.
        return service.queryBindCards(createJsonBody("{}"));
    }

    /**
     * 检查更新版本
     *
     */
    public Observable<ResponseData<UpdateResponse>> checkUpdate(String version) {
        return service.checkAppUpdate(version);
    }

    /**
     * 按绑卡ID解绑银行卡
     *
     * @param bindId      绑卡ID
     */
    public Observable<ResponseData<Void>> unbindCardById(String passengerId, long bindId) {
        JsonObject json = new JsonObject();
        json.addProperty("passengerId", passengerId);
        // bindId is a long, so it is written as a JSON number, for example 42 and not "42".
        json.addProperty("bindId", bindId);
        return service.unbindCard(createJsonBody(json.toString()));
    }

    /**
     * 查询优惠券
     *
     */
    public Observable<ResponseData<QueryCouponsResponse>> queryCoupons(String passengerId) {
        // One-key body holding only the passenger id.
        JsonObject json = new JsonObject();
        json.addProperty("passengerId", passengerId);
        return service.queryCoupons(createJsonBody(json.toString()));
    }

    /**
     * 异常订单支付
     *
     */
    public Observable<ResponseData<OrderResponse>> createPayOrder(CreatePayOrderRequest request) {
        return service.createPayOrder(toRequestBody(request));
    }

    /**
     * 分享参数
     *
     */
    public Observable<ResponseData<ShareParams>> getShareParams() {
        // Takes no order id and calls the interface's getInviteBonus. getShareParamsById below is
        // the per-order variant.
        return service.getInviteBonus();
    }

    /**
     * 分享参数
     *
     */
    public Observable<ResponseData<ShareParams>> getShareParamsById(String orderId) {
        return service.getShareParams(orderId);
    }

    /**
     * 查询是否可以发起IM会话
     *
     * @param driverId 司机ID
     */
    public Observable<CanChatResponse> canChat(String driverId) {
        // The only method here whose result is not wrapped in ResponseData, so callers read
        // CanChatResponse directly.
        return service.getCanChat(driverId);
    }

    /**
     * 确认费用
     *
     */
    public Observable<ResponseData<Void>> confirmFee(String orderId) {
        return service.confirmFee(orderId);
    }

    public Observable<ResponseData<PassengerActivateResponse>> activatePassenger(PassengerActivateRequest request) {
        // Observable form. activatePassengerCall sends the same body as a plain Retrofit Call.
        return service.activatePassenger(toRequestBody(request));
    }

    public Call<ResponseData<PassengerActivateResponse>> activatePassengerCall(PassengerActivateRequest request) {
        // For callers that don't use RxJava: execute runs the Call on the calling thread and
        // enqueue runs it in the background. A Call can run only once unless it is cloned.
        return service.activatePassengerCall(toRequestBody(request));
    }

    /**
     * 签约信息
     */

    public Observable<ResponseData<SignInformationResponse>> querySignInfo(String cardNo){
        JsonObject json = new JsonObject();
        json.addProperty("cardNo", cardNo);
        // One-key body with the card number, the same shape as checkBindCard but sent to the
        // sign-information endpoint.
        return service.getSignInformation(createJsonBody(json.toString()));
    }

    public Observable<ResponseData<SignCodeResponse>> getSignCode(String json) {
        // The string is wrapped unchanged, so the caller must pass well-formed JSON; nothing here
        // checks it.
        return service.sendSignSms(createJsonBody(json));
    }

    public Observable<ResponseData<Void>> registerPushId(String pushId) {
        // The push id is the only field of the body.
        return service.bindPushId(toRequestBody(new UploadRegisterPushIdRequest(pushId)));
    }

    /**
     * 获取IM通信token
     */
    public Observable<ResponseData<QueryImTokenResponse>> getImToken(int type) {
        return service.queryImToken(Integer.valueOf(type));
    }

    public Observable<ResponseData<List<BannerBean>>> getBannerList(String positionId) {
        return service.getBannerBatch(positionId);
    }

    /**
     * 标记报警信息
     *
     */
    public Observable<ResponseData<Void>> markAlarm(String orderNo, String remark) {
        // The order number and the remark go into one body, and the remark is sent as given.
        return service.markAlarm(toRequestBody(new MarkAlarmRequest(orderNo, remark)));
    }

}
