/*
 * Central table of server endpoints and request headers for the seller app. Each host comes from
 * AppConfigManager, and each static final URL is built once when the class is first initialized,
 * so it keeps the host that was in effect at that moment. The four trade methods instead reread
 * the mall host on every call. Patterns holding %s are filled with String.format, those ending in
 * ? take a query string, and those ending in / take an id appended directly. Each header builder
 * returns a new HashMap per call, which withTokenHeader may then extend with the session token.
 */
package com.dravavel.seller.yhj.api;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.api.config.AppConfigManager;
import com.dravavel.seller.yhj.data.app.AppInfoHelper;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ApiUrls {
    //请求地址
    public static final String BASE_HOST = AppConfigManager.getInstance().getBaseUrl();
    /**
     * Both end in '?', so the caller appends its query parameters directly, with no leading
     * separator.
     */
    public static final String AUTH_URL = BASE_HOST + "/auth?";
    public static final String EXIT_URL = BASE_HOST + "/exit?";
    /**
     * The member endpoints below use this host, read from config once and separately from
     * BASE_HOST, so the two may point at different servers.
     */
    public static final String MEMBER_HOST = AppConfigManager.getInstance().getMemberUrl();
    //用来判断用户(即商户)是否已经注册
    public static final String VERIFY_MSG_URL = MEMBER_HOST + "/verifymsg";
    //用来生成用户(即商户)的信息
    public static final String MEMBER_URL = MEMBER_HOST + "/member";
    //用来生成用户(即商户)的钱包密码
    public static final String PASSWORD_URL = MEMBER_HOST + "/password";
    //用来修改用户(即商户)的钱包密码
    public static final String UPDATE_PASS_URL = MEMBER_HOST + "/updatePass";
    //用来验证用户的钱包密码是否正确
    public static final String VERIFY_MESSAGE_URL = MEMBER_HOST + "/verifymessage";

    //请求地址
    public static final String SMS_HOST = AppConfigManager.getInstance().getSmsUrl();
    //发送验证码地址
    public static final String SMS_KAPTCHA_URL = SMS_HOST + "/sms/smskaptcha%s?phoneNumber=%s";
    /**
     * Takes no arguments. SMS_KAPTCHA_URL above takes two format arguments: a suffix joined
     * straight onto smskaptcha, then the phone number, inserted as given.
     */
    public static final String IMAGE_GENERATION_URL = SMS_HOST + "/image/generation";



    public static final String MALL_HOST = AppConfigManager.getInstance().getMallUrl();
    /**
     * Query-string base for MallRequestManager.queryGoodsList, which appends page, size and
     * optional filters after the '?'.
     */
    public static final String GOODS_LIST_URL = MALL_HOST + "/mallGoods?";
    /**
     * Filled with a goods id, e.g. String.format(GOODS_DETAIL_URL, "42") gives MALL_HOST +
     * "/mallGoods/42". GOODS_UPDATE_URL below is the same pattern, so only the request method code
     * tells the two calls apart.
     */
    public static final String GOODS_DETAIL_URL = MALL_HOST + "/mallGoods/%s";
    public static final String GOODS_UPDATE_URL = MALL_HOST + "/mallGoods/%s";
    public static final String GOODS_TYPE_URL = MALL_HOST + "/mallCommon/goodsType";
    /**
     * Same path as the list URL but without the '?'; createGoods submits new items here.
     */
    public static final String GOODS_URL = MALL_HOST + "/mallGoods";
    /**
     * Takes two format arguments, filled in order, and both go straight into the path.
     */
    public static final String GOODS_UPLOAD_URL = MALL_HOST + "/mallGoods/upload/%s/%s";
    /**
     * updateInventory fills in the goods id; the new count travels in the request body, not in the
     * URL.
     */
    public static final String INVENTORY_URL = MALL_HOST + "/mallGoods/inventory/%s";
    //商品上架
    public static final String GOODS_UP_URL = MALL_HOST + "/mallGoods/up/%s";
    //商品下架
    public static final String GOODS_DOWN_URL = MALL_HOST + "/mallGoods/down/%s";
    //商铺介绍
    public static final String SHOP_INDEX_URL = MALL_HOST + "/mallShop/index";
    //商铺修改
    public static final String SHOP_UPDATE_URL = MALL_HOST + "/mallShop/update";
    //商铺登录
    public static final String SHOP_LOGIN_URL = MALL_HOST + "/mallShop/login";

    /**
     * Ends in '/', so the caller concatenates a path segment instead of formatting.
     */
    public static final String SHOP_CHART_URL = MALL_HOST + "/mallShop/chart/";
    //商铺销量图形 统计
    public static final String SHOP_SALES_URL =MALL_HOST + "/mallShop/sales?";
    //注册推送
    public static final String PUSH_PARAM_URL = MALL_HOST + "/mallCommon/push/param";
    //水单拍照上传
    public static final String SHOP_UPLOAD_URL = MALL_HOST + "/mallShop/upload";
    //商城所有的订单列表地址
    public static final String ORDER_URL = MALL_HOST + "/mallOrder";
    //商城通过状态查询订单地址
    public static final String ORDER_LIST_URL = MALL_HOST + "/mallOrder?";
    //商城通过订单Id查询单个订单显示地址(轮询)
    public static final String ORDER_BY_ID_URL = MALL_HOST + "/mallOrder/%s";

    /**
     * Takes an order id through String.format, like the order patterns around it.
     */
    public static final String ORDER_DETAIL_URL = MALL_HOST + "/mallOrder/detail/%s";

    /**
     * Same pattern as ORDER_BY_ID_URL, so both give the identical URL for a given id.
     */
    public static final String ORDER_ID_URL = MALL_HOST + "/mallOrder/%s";
    //商城取消商户订单地址和接单
    public static final String ORDER_CANCEL_URL = MALL_HOST + "/mallOrder/cancel/%s";
    //商城查询订单收货地址接口
    public static final String ORDER_ADDRESS_URL = MALL_HOST + "/mallOrder/address/%s";
    //商城用户修改收货地址接口
    public static final String ORDER_UPDATE_ADDRESS_URL = MALL_HOST + "/mallOrder/updatAddress/%s";
    //商城查询物流公司接口
    public static final String EXPRESS_URL = MALL_HOST + "/mallCommon/express";
    //商城商户发货给买家接口
    public static final String ORDER_SEND_URL = MALL_HOST + "/mallOrder/send/%s";

    /**
     * Takes an order id, like ORDER_SEND_URL beside it.
     */
    public static final String ORDER_NOSEND_URL = MALL_HOST + "/mallOrder/nosend/%s";
    //商户根据支持币种付款
    public static final String ORDER_PAY_URL = MALL_HOST + "/mallOrder/pay";

    /**
     * Takes no arguments, while CITY_URL below needs one value formatted into its path.
     */
    public static final String PROVINCE_URL = MALL_HOST + "/mallCommon/province";

    public static final String CITY_URL = MALL_HOST + "/mallCommon/city/%s";

    public static final String NOTICE_SEND_URL = MALL_HOST + "/mallNotice/sendmsg";

    /**
     * The pos endpoints that end in '/' take an id concatenated onto the end; the rest are
     * complete as they stand.
     */
    public static final String POS_PAYMENT_USER_URL = MALL_HOST + "/pos/payment/user";

    public static final String POS_PAYMENT_RESULT_URL = MALL_HOST + "/pos/payment/result";

    public static final String POS_PAYMENT_OTHER_URL = MALL_HOST + "/pos/payment/otherpay";

    public static final String POS_PAYMENT_INFO_URL = MALL_HOST + "/pos/payment/info/";

    public static final String POS_UPLOAD_PARAM_URL = MALL_HOST + "/pos/upload/param";

    public static final String POS_TS_PAYMENT_INFO_URL = MALL_HOST + "/pos/ts/payment/info/";

    public static final String POS_TS_ORDER_URL = MALL_HOST + "/pos/ts/order";

    public static final String POS_TS_PAYMENT_RESULT_URL = MALL_HOST + "/pos/ts/payment/result";

    public static final String POS_TS_UPLOAD_PARAM_URL = MALL_HOST + "/pos/ts/upload/param";

    public static final String POS_TS_PAYMENT_DETAIL_URL = MALL_HOST + "/pos/ts/payment/detail/";

    /**
     * Takes two format arguments, both inserted into the path.
     */
    public static final String POS_TS_CALLBACK_URL = MALL_HOST + "/pos/ts/callback/%s/%s";
    //验证手机号
    public static final String VALIDATE_PHONE_URL = MALL_HOST + "/register/validatePhone/%s";
    //注册接口
    public static final String CREATE_REGISTER_URL = MALL_HOST + "/register/createRegister";
    //判断版本
    public static final String VERSION_URL = AppConfigManager.getInstance().getVersionUrl()+"/version";

    /**
     * Reads the mall host on each call rather than at class initialization, so a changed
     * configuration is picked up. The result ends in '/' so an id can be appended.
     */
    public static String paymentInfoUrl() {
        return AppConfigManager.getInstance().getMallUrl()	+ "/pos/trade/payment/info/";
    }

    public static String uploadSignUrl() {
        return AppConfigManager.getInstance().getMallUrl()	+ "/pos/trade/upload/sign";
    }

    public static String submitUrl() {
        return AppConfigManager.getInstance().getMallUrl()	+ "/pos/trade/submit";
    }

    /**
     * Ends in '/', ready for an id to be concatenated.
     */
    public static String queryUrl() {
        return AppConfigManager.getInstance().getMallUrl()	+ "/pos/trade/query/";
    }

    /**
     * Identifies the app and device. User-Agent is AD-Mall-v plus the installed version name, e.g.
     * version 2.3 gives AD-Mall-v2.3. The map also carries appName, appKey and the Android ID from
     * CommonUtil.
     */
    public static Map<String, String> commonHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String versionName = AppInfoHelper.getInstance().getVersionName(ApplicationController.getInstance());
        headers.put("User-Agent", "AD-Mall-v" + versionName);
        headers.put("appName", AppConfigManager.getInstance().getAppName());
        headers.put("appKey", AppConfigManager.getInstance().getAppKey());
        headers.put("uniqueDeviceId", CommonUtil.getAndroidId(ApplicationController.getInstance()));

        return headers;
    }

    /**
     * Accept and Content-type get the same member media type with the version spliced in: passing
     * "1.0" yields a type ending in member-v1.0+json. This API version is independent of the app
     * version in User-Agent.
     */
    public static Map<String, String> memberHeaders(String version) {
        String versionName = AppInfoHelper.getInstance().getVersionName(ApplicationController.getInstance());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/vnd.ehking.member-v" + version
                + "+json");
        headers.put("Content-type", "application/vnd.ehking.member-v"
                + version + "+json");
        headers.put("User-Agent", "AD-Mall-v" + versionName);
        return headers;
    }

    /**
     * Same shape as memberHeaders but with the mall media type. The goods requests call it with
     * "1.0" and then add the token.
     */
    public static Map<String, String> mallHeaders(String version) {
        String versionName = AppInfoHelper.getInstance().getVersionName(ApplicationController.getInstance());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/vnd.ehking.mall-v" + version
                + "+json");
        headers.put("Content-type", "application/vnd.ehking.mall-v"
                + version + "+json");
        headers.put("User-Agent", "AD-Mall-v" + versionName);
        return headers;
    }

    /**
     * Same shape again, using the kaptcha media type.
     */
    public static Map<String, String> kaptchaHeaders(String version) {

        String versionName = AppInfoHelper.getInstance().getVersionName(ApplicationController.getInstance());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/vnd.ehking.kaptcha-v" + version
                + "+json");
        headers.put("Content-type", "application/vnd.ehking.kaptcha-v"
                + version + "+json");
        headers.put("User-Agent", "AD-Mall-v" + versionName);

        return headers;
    }

    /**
     * Sets only the mall Accept header and User-Agent, with no Content-type.
     */
    public static Map<String, String> mallAcceptHeaders(String version) {
        String versionName = AppInfoHelper.getInstance().getVersionName(ApplicationController.getInstance());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/vnd.ehking.mall-v" + version
                + "+json");
        headers.put("User-Agent", "AD-Mall-v" + versionName);

        return headers;
    }

    /**
     * Puts tokenId, the current session's phone, into the given map and returns that same map, so
     * the caller's map is changed in place. A null map is replaced by a new one.
     */
    public static Map<String, String> withTokenHeader(Map<String, String> headers) {
        if(headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("tokenId", AccountApi.getInstance().getSession().phone);

        return headers;
    }
}
