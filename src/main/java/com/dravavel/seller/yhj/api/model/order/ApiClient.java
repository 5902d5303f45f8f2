/*
 * Single client for the order, address, region and POS payment endpoints. Every public method
 * takes the same path: create an empty result bean, build a URL from an ApiUrls constant or
 * method, give that bean and the caller's callback to a success listener and an error listener,
 * turn caching off and add the request to the application's Volley queue. Methods return nothing;
 * the outcome arrives through the callback, and each call gets its own result object. The integer
 * passed to each request follows Volley's Request.Method numbering: 0 GET, 1 POST, 2 PUT, 3
 * DELETE.
 */
package com.dravavel.seller.yhj.api.model.order;

import android.annotation.SuppressLint;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.jni.IdCardData;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryListResult;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.api.model.order.bean.MessageResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderDetailResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.api.model.order.bean.OrderListResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderResult;
import com.dravavel.seller.yhj.api.model.order.bean.OrderSubmitInfo;
import com.dravavel.seller.yhj.api.model.order.bean.PageInfo;
import com.dravavel.seller.yhj.api.model.order.bean.SalesStatResult;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResponse;
import com.dravavel.seller.yhj.api.model.order.bean.ShopInfoResult;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.android.volley.toolbox.StringRequest;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The lint suppression silences API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class ApiClient {

    /**
     * Set once by getInstance and never cleared.
     */
    private static ApiClient instance;

    private ApiClient() {
    }

    /**
     * Lazy creation: the null check is repeated inside the lock, so racing threads construct only
     * one client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the OrderSubmitInfo to ORDER_URL through SubmitOrderRequest with method code 2.
     * Success and failure both end in ListCallback with the same ShopInfoResponse.
     */
    public void postWithBody(OrderSubmitInfo request, final ListCallback callback){
        final ShopInfoResponse result=new ShopInfoResponse();
        MapParamsRequest req = new SubmitOrderRequest(this, 2, ApiUrls.ORDER_URL,
                new OrderDetailSuccessListener(this, result, callback),
                new ExpressErrorListener2(this, result, callback), request);
        // With caching off, Volley neither looks up nor stores a cached reply, so each call
        // reaches the server; every method here does the same.
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }

    /**
     * Posts the given string list to the pay endpoint through OrderIdListRequest with method code
     * 1. It uses the same success listener class as postWithBody.
     */
    public void submitList(ArrayList<String> request,final ListCallback callback){
        final ShopInfoResponse result=new ShopInfoResponse();
        // String.format with no arguments leaves ORDER_PAY_URL as it is, unless the constant holds
        // format specifiers.
        String url =String.format(ApiUrls.ORDER_PAY_URL);
        MapParamsRequest req = new OrderIdListRequest(this, 1, url,
                new OrderDetailSuccessListener(this,result,callback),
                new OrderDetailErrorListener(this,result,callback),
            request);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }

    /**
     * Builds a paged order list query by appending to ORDER_LIST_URL. "page=" is added with no '?'
     * or '&', so the constant must already end where the first parameter can begin.
     */
    public void queryPage(final PageInfo page, final DetailCallback callback) {
        final OrderListResult result = new OrderListResult();

        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.ORDER_LIST_URL);
        sb.append("page=" + page.pageNum);
        sb.append("&size=" + page.pageSize);
        
        // Null or empty keyword and status are left out. Only the keyword is URL-encoded: pageNum
        // 2, pageSize 20, keyword "red shoe" and status "PAID" give
        // ...page=2&size=20&orderName=red+shoe&status=PAID.
        if(page.keyword != null && !"".equals(page.keyword)){
            try {
                sb.append("&orderName=" + URLEncoder.encode(page.keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // status is appended exactly as given, so it must already be URL-safe.
        if(page.status != null && !"".equals(page.status)){
            sb.append("&status=" + page.status);
        }

        MapParamsRequest request = new OrderListRequest(this, 0, sb.toString(),
                new OrderListListener(this, result, callback), new OrderListErrorListener(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs one order, with id formatted into ORDER_BY_ID_URL. The response listener also receives
     * the id and a fresh OrderItem, and the reply is an OrderPayResult.
     */
    public void fetchOrderById(String id,final ResponseListener callback) {
        final OrderPayResult result = new OrderPayResult();
        final OrderItem item = new OrderItem();

        String url = String.format(ApiUrls.ORDER_BY_ID_URL, id); 
        StringRequest request = new PaymentRequest(this, 0, url,
                new OrderPaymentResponseListener(this, result, item, id, callback), 
                new OrderPaymentErrorListener(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs ORDER_DETAIL_URL with orderId formatted in; the outcome arrives as an OrderResult
     * through SearchCallback.
     */
    public void fetchItem(String orderId,final SearchCallback callback) {
        final OrderResult result = new OrderResult();

        String url = String.format(ApiUrls.ORDER_DETAIL_URL, orderId); 
        StringRequest request = new OrderListRequest2(this, 0, url,
                new OrderDetailResponseListener(this, result, callback), new OrderDetailErrorListener2(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * Formats orderId into ORDER_ID_URL and sends it with method code 3 (DELETE). The caller
     * receives only a BaseResponse.
     */
    public void fetchCategory(String orderId, final ResponseListener callback) {
        final BaseResponse result = new BaseResponse();

         String url = String.format(ApiUrls.ORDER_ID_URL, orderId); 
        StringRequest request = new SignedGetRequest(this, 3, url,
                new ResultResponseListener(this, result, callback), new ResultErrorListener4(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * Formats orderId into ORDER_CANCEL_URL and sends it with method code 1. No arguments go to
     * SignedRequest beyond the URL and listeners, and the outcome is a bare BaseResponse.
     */
    public void fetchNotice(String orderId, final ResponseListener callback) {
        final BaseResponse result = new BaseResponse();

         String url = String.format(ApiUrls.ORDER_CANCEL_URL, orderId); 
        StringRequest request = new SignedRequest(this, 1, url,
                new AckResponseListener(this, result, callback), new AckErrorListener(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs EXPRESS_URL with no parameters and reports a SalesStatResult through OrderCallback.
     */
    public void fetchSettings(final OrderCallback callback) {
        final SalesStatResult result = new SalesStatResult();

        StringRequest request = new ExpressRequest(this, 0, ApiUrls.EXPRESS_URL,
                new ExpressListResponseListener(this, result, callback), new ExpressListErrorListener(this, result, callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs ORDER_ADDRESS_URL for orderId. The success listener also receives orderId, and the
     * answer arrives as a ShopInfoResult through ProfileCallback.
     */
    public void fetchDetail(final String orderId,final ProfileCallback callback){
        final ShopInfoResult result=new ShopInfoResult();
        String url = String.format(ApiUrls.ORDER_ADDRESS_URL, orderId);
        MapParamsRequest rq = new VersionedOrderRequest(this, 0, url,
                new AddressResponseListener(this,result,orderId,callback),new AddressErrorListener(this,result,callback));
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }

    /**
     * Posts the MallAddress to ORDER_UPDATE_ADDRESS_URL. request.id fills the URL, so a null
     * request throws NullPointerException here before anything is queued.
     */
    public void saveRecord(MallAddress request, final ResponseListener callback) {
        final BaseResponse result = new BaseResponse();

        String url = String.format(ApiUrls.ORDER_UPDATE_ADDRESS_URL, request.id); 
        MapParamsRequest rq = new AddressSaveRequest(this, 1, url,
                new SubmitOrderCallback(this, result,callback), new ResultErrorListener(this, result,callback), request);
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }
    
    /**
     * Posts the ExpressBean to ORDER_SEND_URL, with request.orderId formatted into the URL; a null
     * request fails the same way as in saveRecord.
     */
    public void saveDetail(ExpressBean request, final ResponseListener callback) {
        final BaseResponse result = new BaseResponse();
        String url = String.format(ApiUrls.ORDER_SEND_URL, request.orderId); 
        MapParamsRequest rq = new ExpressUpdateRequest(this, 1, url,
                new StringSuccessListener(this, result,callback), new ResultErrorHandler(this, result,callback), request);
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }

    /**
     * Posts to ORDER_NOSEND_URL for id, with no payload object passed to the request.
     */
    public void postById(String id, final ResponseListener callback) {
        final BaseResponse result = new BaseResponse();
        String url = String.format(ApiUrls.ORDER_NOSEND_URL, id);
        MapParamsRequest rq = new BaseVersionedRequest(this, 1, url,
                new ExpressSuccessListener(this, result,callback), new ExpressErrorListener(this, result,callback));
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }

    /**
     * GETs PROVINCE_URL; the entries come back in a CategoryListResult through TypeCallback.
     */
    public void fetchList(final TypeCallback callback) {
        final CategoryListResult result = new CategoryListResult();
        MapParamsRequest rq = new VersionedGetRequest(this, 0, ApiUrls.PROVINCE_URL,
                new CategoryListSuccessListener(this, result, callback), new CategoryListErrorListener(this, result,callback));
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }

    /**
     * GETs CITY_URL with id formatted in. It reports through the same TypeCallback type as
     * fetchList, but with a different listener pair.
     */
    public void fetchOptions(final String id,final TypeCallback callback) {
        final CategoryListResult result = new CategoryListResult();
        String url = String.format(ApiUrls.CITY_URL, id);
        MapParamsRequest rq = new PlainVersionedRequest(this, 0, url,
                new StrictCategoryListSuccessListener(this, result, callback), new CategoryListErrorHandler(this, result,callback));
        rq.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(rq);
    }
    /**
     * Sends info, two image strings, the IdCardData and two more strings to POS_PAYMENT_USER_URL
     * with method code 2. The request constructor takes them as info, img1, img2, card_z, card_bg,
     * card, which is not the order of this method's parameters.
     */
    public void submitForm(final String info, final String img1,final String img2,
                           final IdCardData card, final String card_z,final String card_bg,final ResponseListener callback){
        final CategoryListResult result = new CategoryListResult();
        final MapParamsRequest req = new IdentityVerifyRequest(this,2, ApiUrls.POS_PAYMENT_USER_URL,
                new StatusSuccessListener(this, result, callback), new StatusErrorListener(this,result,callback) ,info,img1,img2,card_z,card_bg,card);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts to POS_PAYMENT_RESULT_URL. The constructor receives card, tslx, order_info_no, tsxx,
     * url in that order, unlike this method's parameter order, and both listeners also get
     * order_info_no.
     */
    public void submitOrder(final String card,final String url,final String order_info_no
            , final String tsxx, final String tslx,final ResponseListener callback){
        final CategoryListResult result = new CategoryListResult();
        final MapParamsRequest req = new OrderStatusRequest(this,1, ApiUrls.POS_PAYMENT_RESULT_URL,
                new MessageSuccessListener(this, result, order_info_no, callback), new MessageErrorListener(this,result,order_info_no,callback) ,card,tslx
        ,order_info_no ,tsxx,url);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts the caller's map to POS_UPLOAD_PARAM_URL through ParamsPostRequest and reports a bare
     * BaseResponse.
     */
    public void submitMap(final Map<String,Object> params, final ResponseListener callback){
        final BaseResponse result=new BaseResponse();
        final MapParamsRequest req =new ParamsPostRequest(this,1, ApiUrls.POS_UPLOAD_PARAM_URL,
                new StatusOnlySuccessListener(this,result,callback),new PayResultErrorListener(this,result,callback),params);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * GET built by plain concatenation: order follows POS_PAYMENT_INFO_URL directly, so a null
     * order appends the text "null".
     */
    public void fetchStatus(String order,ResponseListener callback){
        final OrderDetailResult result=new OrderDetailResult();
        MapParamsRequest req = new ApiVersion1Request(this, 0, ApiUrls.POS_PAYMENT_INFO_URL+ order,
                new CreateOrderResponseListener(this, result, callback), new TradeResultErrorListener(this, result,callback));
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts op and type to POS_PAYMENT_OTHER_URL. The result object is a CategoryListResult, but
     * it is delivered through ResponseListener.
     */
    public void fetchPair(String op,String type,ResponseListener callback){
        final CategoryListResult result=new CategoryListResult();
        MapParamsRequest req = new PaymentTypeRequest(this, 1, ApiUrls.POS_PAYMENT_OTHER_URL,
                new TdCodeResponseListener(this, result, callback), new TdCodeErrorListener(this, result,callback),op,type);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Same concatenated GET pattern as fetchStatus, on POS_TS_PAYMENT_INFO_URL, with its own
     * listener pair.
     */
    public void fetchDetailById(String id,ResponseListener callback){
        final OrderDetailResult result=new OrderDetailResult();
        MapParamsRequest req = new PlainVersion1Request(this, 0, ApiUrls.POS_TS_PAYMENT_INFO_URL+ id,
                new ExpenseResponseListener(this, result, callback), new TradeResultErrorListener2(this, result,callback));
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts four strings to POS_TS_PAYMENT_RESULT_URL. The constructor takes them as cardNo,
     * card_name, pay_code, card_pass, not in this method's parameter order.
     */
    public void fetchWithParams(String cardNo,String card_pass,String card_name,String pay_code, ResponseListener callback){
        final BaseResponse result=new BaseResponse();
        MapParamsRequest req = new OrderStatusRequest2(this,1, ApiUrls.POS_TS_PAYMENT_RESULT_URL,
                new ResultSuccessListener(this, result, callback), new ResultErrorListener2(this,result,callback) ,cardNo,card_name,pay_code ,card_pass);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts the GoodsDetail, the CardTradeInfo and the byte array to POS_TS_UPLOAD_PARAM_URL
     * through CardTradeUploadRequest.
     */
    public void uploadFile(GoodsDetail request, CardTradeInfo params,byte[] paramByte,ResponseListener callback){
        final BaseResponse result=new BaseResponse();
        final MapParamsRequest req =new CardTradeUploadRequest(this,1, ApiUrls.POS_TS_UPLOAD_PARAM_URL,
                new ResultSuccessListener2(this,result,callback),new ResultErrorListener3(this,result,callback),request,params,paramByte);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * GETs POS_TS_PAYMENT_DETAIL_URL with id appended and delivers a GoodsResult through
     * StoreCallback.
     */
    public void fetchStore(String id,StoreCallback callback){
        final GoodsResult result=new GoodsResult();
        MapParamsRequest request = new PayStatusRequest(this, 0, ApiUrls.POS_TS_PAYMENT_DETAIL_URL + id,
                new VoucherResponseListener(this, result, callback), new VoucherErrorListener(this,result,callback));
        request.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(request);
    }
    /**
     * op fills the first format slot of POS_TS_CALLBACK_URL and code the second; the GET reply is
     * a MessageResult.
     */
    public void fetchByTwoKeys(String op,String code,ResponseListener callback){
        final MessageResult result=new MessageResult();
        String url=String.format(ApiUrls.POS_TS_CALLBACK_URL, op, code);
        MapParamsRequest req = new ExpenseRequest(this, 0, url,
                new PayStatusListener(this, result, callback), new PayStatusErrorListener(this,result,callback));
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Here the base URL comes from ApiUrls.paymentInfoUrl(), called anew on each request, with id
     * appended directly.
     */
    public void fetchAccount(String id,ResponseListener callback){
        final OrderDetailResult result=new OrderDetailResult();
        MapParamsRequest req = new ApiResultRequest(this, 0, ApiUrls.paymentInfoUrl()+ id,
                new ExpenseResponseListener2(this, result, callback), new ExpenseErrorListener(this,result,callback));
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Posts the GoodsDetail and the byte array to the URL returned by ApiUrls.uploadSignUrl().
     */
    public void uploadImage(GoodsDetail request,byte[] paramByte,ResponseListener callback){
        final BaseResponse result=new BaseResponse();
        final MapParamsRequest req=new SignatureUploadRequest(this,1, ApiUrls.uploadSignUrl(),
                new ApiSuccessListener(this,result,callback),new ApiErrorListener(this,result,callback),request,paramByte);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }

    /**
     * Posts five strings to ApiUrls.submitUrl(); PayRequest receives them in the same order as
     * this method.
     */
    public void fetchMulti(String id,String id2,String sell_code,String password,String buy_code, ResponseListener callback){
        final BaseResponse result=new BaseResponse();
        final MapParamsRequest req=new PayRequest(this,1, ApiUrls.submitUrl(),
                new ApiCompleteListener(this,result,callback),
                new ApiErrorWithResultListener(this,result,callback),id,id2,sell_code,password,buy_code);
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }

    /**
     * GETs ApiUrls.queryUrl() with v appended; the outcome is a StatusResult handed to the
     * ResponseListener.
     */
    public void fetchSummary(String v,ResponseListener callback){
        final StatusResult result=new StatusResult();
        MapParamsRequest req=new OrderStatusRequest3(this,0, ApiUrls.queryUrl()+ v,
                new OrderStatusListener(this,result,callback),
                new OrderStatusErrorListener(this,result,callback));
        req.setShouldCache(false);
        ApplicationController.getInstance().addToRequestQueue(req);
    }
    /**
     * Shared by postWithBody and submitList, so both requests report through it.
     */
    public interface ListCallback {
        void onResult(ShopInfoResponse result);
    }
    /**
     * Used only by fetchItem.
     */
    public interface SearchCallback {
        void onResult(OrderResult result);
    }

    /**
     * Used only by queryPage.
     */
    public interface DetailCallback {
        void onResult(OrderListResult result);
    }

    /**
     * Used only by fetchSettings.
     */
    public interface OrderCallback {
        void onResult(SalesStatResult result);
    }
    /**
     * Used only by fetchDetail.
     */
    public interface ProfileCallback {
        void onResult(ShopInfoResult result);
    }

    /**
     * Shared by fetchList and fetchOptions.
     */
    public interface TypeCallback {
        void onResult(CategoryListResult result);
    }
    /**
     * Used only by fetchStore.
     */
    public interface StoreCallback {
        void onResult(GoodsResult result);
    }
}
