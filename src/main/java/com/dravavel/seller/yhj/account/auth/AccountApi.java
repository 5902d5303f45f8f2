/*
 * Central entry point for account calls: a lazily created singleton that builds Volley requests
 * for login, logout, password, SMS-code and registration and adds them to the application's
 * request queue. Each call makes a fresh result object and passes it to a paired success listener
 * and error listener, which fill it in and report it through the caller's callback. The cached
 * session is shared state, and its phone field carries the token that login returns. The login
 * listener replaces the session, startSession persists it, clearSession blanks its token and
 * persists that, and logout reads the token to build the exit URL.
 */
package com.dravavel.seller.yhj.account.auth;

import android.content.Context;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.NotificationHelper;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.data.info.ExtraInfo;
import com.dravavel.seller.yhj.data.info.RegisterInfo;
import com.dravavel.seller.yhj.push.PushManager;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.net.URLEncoder;

public class AccountApi {

  /**
   * Set once by getInstance; the private constructor leaves no other way to create one.
   */
  private static AccountApi instance;
  /**
   * Public flag. clearSession sets it true and startSession sets it false.
   */
  public static boolean loggedOut = false;

  /**
   * The second null check inside the synchronized block stops two threads that both saw null from
   * each building an instance.
   */
  public static AccountApi getInstance() {
    if (instance == null) {
      synchronized ("lock") {
        if (instance == null) {
          instance = new AccountApi();
        }
      }
    }
    return instance;
  }

  /**
   * Package-private so the login listener can replace it. It is null until getSession loads it
   * from storage or a successful login response sets it.
   */
  ContactInfo session;

  private AccountApi() {
  }

  /**
   * Receives the ExtraInfo filled in by login and logout.
   */
  public interface ResultCallback {
    void onResult(ExtraInfo result);
  }

  /**
   * Receives the BaseResponse filled in by updateProfile.
   */
  public interface ResponseCallback {
    void onResponse(BaseResponse response);
  }

  /**
   * Receives the BaseResponse filled in by register.
   */
  public interface DataCallback {
    void onData(BaseResponse response);
  }

  /**
   * The callback is reached only through the two listeners. Method 1 is POST in Volley's
   * Request.Method.
   */
  public void login(final String userName, String password,
      ResultCallback callback) {
    final ExtraInfo result = new ExtraInfo();
    try {
      // Both values are URL-encoded as UTF-8, so a user name "a b" is sent as "a+b".
      String url = ApiUrls.AUTH_URL + "clientId=member" +
          "&username=" +
          URLEncoder.encode(userName, "UTF-8") +
          "&password=" + URLEncoder.encode(password, "UTF-8");

      MapParamsRequest request = new LoginRequest(this, 1, url,
          new LoginResponseListener(this, result, userName, callback),
          new ResponseStatusListener(this, result, callback),
              userName, password);
      // Volley's cache is bypassed here, so each call reaches the server. Every request built in
      // this class does the same.
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
    } catch (Exception e) {
      e.printStackTrace();
      result.success = false;
      result.errorMessage =
          ApplicationController.getInstance().getResources().getString(
              R.string.generic_error);
    }
  }

  /**
   * Call after login has set session. It clears loggedOut, writes the session through
   * AccountStorage and passes 0 to the push manager.
   */
  public void startSession(Context context) {
    loggedOut = false;
    AccountStorage.saveAccount(context, session);
    PushManager.getInstance().control(0);
  }

  /**
   * Signs out locally. It cancels notifications, drops the cached profile and shop info, cancels
   * queued requests tagged "VolleyPatterns", then blanks and stores the token. Session must
   * already be non-null here.
   */
  public void clearSession(Context context) {
    loggedOut = true;
    NotificationHelper.getInstance().cancelAll();
    SessionManager.getInstance().setProfile(null);
    ShopManager.getInstance().setShopInfo(null);
    ApplicationController.getInstance().cancelAll(
        "VolleyPatterns");
    // The token is blanked and then persisted, so logout(ResultCallback) afterwards fails locally without a
    // request.
    session.phone = "";
    AccountStorage.saveAccount(context, session);
    PushManager.getInstance().control(1);
  }

  /**
   * Loads the stored account on first use. A loading failure is printed and swallowed, so the
   * returned session may still be null.
   */
  public ContactInfo getSession() {
    try {
      if (session == null) {
        synchronized ("lock") {
          if (session == null) {
            session = AccountStorage.loadAccount(ApplicationController
                .getInstance());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return session;
  }

  /**
   * getSession runs first so a session saved earlier is available after a restart. With no session
   * or an empty token, the callback gets a generic error at once and no request is sent.
   */
  public void logout(ResultCallback callback) {
    getSession();
    final ExtraInfo result = new ExtraInfo();
    if (session == null || session.phone == null || "".equals(session.phone)) {
      result.errorMessage =
          ApplicationController.getInstance().getResources().getString(
              R.string.generic_error);
      if (callback != null) {
        callback.onResult(result);
      }
    } else {
      // With token "abc" the URL becomes EXIT_URL followed by "clientId=member&tokenId=abc".
      String url = ApiUrls.EXIT_URL + "clientId=member" +
          "&tokenId=" + session.phone;
      MapParamsRequest request = new MapParamsRequest(1, url,
          new LogoutSuccessListener(this, result, callback),
          new ErrorStatusListener(this, result, callback));
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
    }
  }

  /**
   * The three password strings go to KaptchaVerifyRequest. The ResponseCallback gets the
   * BaseResponse from the success or the error listener.
   */
  public void updateProfile(String oPass, String nPass,
      String rPass, ResponseCallback callback) {
      BaseResponse result = new BaseResponse();
      MapParamsRequest request = new KaptchaVerifyRequest(this,
              1, ApiUrls.VERIFY_MESSAGE_URL,
              new SuccessCallbackListener(this, callback, result), new ErrorCallbackListener(
                      this, callback, result), oPass, nPass, rPass);
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
  }

  /**
   * The four arguments reach RegisterRequest by position. The DataCallback gets success or a
   * parsed error message.
   */
  public void register(String userName, String mobile, String nickname,
                               String password, DataCallback callback) {
      BaseResponse result = new BaseResponse();
      MapParamsRequest request = new RegisterRequest(this,
              1, ApiUrls.PASSWORD_URL,
              new SmsCodeResponseListener(this, callback, result),
              new SmsCodeErrorListener(
                      this, callback, result), userName, mobile, nickname, password);
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
  }

  /**
   * SmsCodeRequest's constructor takes the code before its id, so kaptcha and kaptchaId are passed
   * in that order. Swapping them would send the id as the code.
   */
  public void verifySmsCode(final String phone, String kaptchaId, String kaptcha, ResponseListener listener) {
      BaseResponse result = new BaseResponse();
      String url = ApiUrls.VERIFY_MSG_URL;
      MapParamsRequest request = new SmsCodeRequest(this,
              1, url,
              new StringResponseListener(this, listener, result),
              new ResponseErrorListener(this, listener, result),
              phone, kaptcha, kaptchaId);
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
  }

  public void fetchUserInfo(final String phone, ResponseListener listener) {
      final BaseResponse result = new BaseResponse();
      // The phone is put into VALIDATE_PHONE_URL with String.format. Method 0 is GET in Volley.
      // The listener gets the reply's "status" string as errorMessage.
      String url = String.format(ApiUrls.VALIDATE_PHONE_URL, phone);
      MapParamsRequest request = new VersionedRequest(this,
              0, url,
              new PasswordChangeResponseListener(this, result, listener),
              new LoginErrorListener(this, listener, result));
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
  }

  /**
   * Posts the phone, SMS code id, code and the company RegisterInfo through RegisterRequest2.
   */
  public void submitAuth(String phone, String kaptchaId, String kaptcha, final RegisterInfo company,
                         ResponseListener listener) {
    final BaseResponse result = new BaseResponse();
    MapParamsRequest request = new RegisterRequest2(this,
            1, ApiUrls.CREATE_REGISTER_URL,
            new StringSuccessListener(this, listener, result),
            new ErrorResultListener(this, listener, result),
            phone, kaptchaId, kaptcha, company);
    request.setShouldCache(false);
    ApplicationController.getInstance().addToRequestQueue(request);
  }

  /**
   * RegisterResponseListener reports success without reading the reply body.
   */
  public void resetPassword(String phone, String kaptchaId, String kaptcha, ResponseListener listener) {
      BaseResponse result = new BaseResponse();
      MapParamsRequest request = new PasswordChangeRequest(this,
              1, ApiUrls.UPDATE_PASS_URL,
              new RegisterResponseListener(this, listener, result),
              new RegisterErrorListener(this, listener, result),
              phone, kaptchaId, kaptcha);
      request.setShouldCache(false);
      ApplicationController.getInstance().addToRequestQueue(request);
  }
}
