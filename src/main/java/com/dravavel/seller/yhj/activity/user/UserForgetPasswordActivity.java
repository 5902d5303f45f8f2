/*
 * Password recovery screen where the user enters a phone number or mail address plus an image
 * captcha, then submits them. A captcha is fetched on create and on request, guarded by a loading
 * flag so that taps do not start overlapping fetches, and loadCaptchaImage draws the image through
 * Volley. Submit validates the input in a fixed order, then shows the shared DialogToast progress
 * dialog and calls AccountApi.updateProfile with accountCallback. Callback objects built with this
 * activity reach its package-private fields and methods.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * 忘记密码Activity：输入手机号来找回密码
 */
public class UserForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

  // 初始化声明
  private EditText phoneEdit, codeEdit;
  /**
   * Package-private so the callback classes in this package can use them; isPhone starts true and
   * is set again on every valid submit.
   */
  ImageView codeImage;
  private TextView changeCodeText;
  private Button submitButton;
  String phone, sessionToken;
  boolean loadingCaptcha, isPhone = true;
  private String code;

  private CaptchaManager.CaptchaCallback captchaCallback = new ForgetPasswordCaptchaCallback(this);
  private AccountApi.ResponseCallback accountCallback = new ForgetPasswordMailCallback(this);

  CaptchaManager.CheckCallback imageCallback = new ForgetPasswordKaptchaCallback(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forget_password_layout);
    initViews();
    // Must come after initViews, because refreshCaptcha clears codeImage.
    refreshCaptcha();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clears the in-flight flag on every resume, including the one right after onCreate, so a
    // fetch begun earlier no longer blocks refreshCaptcha.
    loadingCaptcha = false;
  }

  /**
   * 初始化页面及布局
   */
  private void initViews() {
    initTitleBar();
    phoneEdit = (EditText) findViewById(R.id.forget_pwd_phone_edit);
    codeEdit = (EditText) findViewById(R.id.forget_pwd_code_edit);
    codeImage = (ImageView) findViewById(R.id.forget_pwd_code_image);
    changeCodeText = (TextView) findViewById(R.id.forget_pwd_code_change);
    changeCodeText.setOnClickListener(this);
    submitButton = (Button) findViewById(R.id.forget_pwd_submit);
    submitButton.setOnClickListener(this);
  }

  /**
   * 初始化标题栏
   */
  private void initTitleBar() {
    TextView titleTextView = (TextView) findViewById(R.id.title_text);
    titleTextView.setText(R.string.user_forget_pwd);
    LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_btn);
    leftLayout.setOnClickListener(new ForgetPasswordBackListener(this));
  }

  // 点击事件处理
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.forget_pwd_code_change:
        refreshCaptcha();
        break;
      case R.id.forget_pwd_submit:
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty input, then input that is
        // neither a phone number nor contains "@", then an empty code.
        if (phone == null || "".equals(phone)) {
          DialogToast
              .showToast(this, getResources().getString(R.string.user_forget_pwd_phone_prompt));
          return;
        }
        boolean isMailorPhoneNum = CommonUtil.isPhoneNumber(phone);
        // Any "@" counts as mail; e.g. "a@b" passes and sets isPhone false, while input accepted
        // by CommonUtil.isPhoneNumber sets it true.
        boolean isMail = phone.contains("@") ? true : false;
        if (!isMailorPhoneNum && !isMail) {
          DialogToast.showToast(this,
              getResources().getString(R.string.user_forget_pwd_phone_prompt1));
          return;
        }
        if (isMailorPhoneNum) {
          isPhone = true;
        } else {
          isPhone = false;
        }
        if (code == null || "".equals(code)) {
          DialogToast.showToast(this,
              getResources().getString(R.string.user_forget_pwd_code_prompt));
          return;
        }
        // If DialogToast already shows a dialog, the tap is ignored, so repeated taps send one
        // request.
        if (!DialogToast.isDialogShowing()) {
          // 显示Dialog
          DialogToast.showDialog(this, false, false, null);
          // 执行下一步
          AccountApi.getInstance().updateProfile(phone, code, sessionToken, accountCallback);
        }
        break;
    }
  }

  /**
   * 刷新验证码
   */
  final void refreshCaptcha() {
    // The flag is set before the fetch; a further tap while it is set does nothing.
    if (!loadingCaptcha) {
      loadingCaptcha = true;

      // 清空图片
      codeImage.setImageBitmap(null);
      // 拉取验证码
      CaptchaManager.getInstance().fetchCaptcha(captchaCallback);
    }
  }

  /**
   * 加载验证码图片
   * 
   * @param captcha 验证码图片对应数据
   */
  final void loadCaptchaImage(String captcha) {
    // 创建ImageLoader
    ImageLoader imageLoader =
        new ImageLoader(ApplicationController.getInstance().getBitmapQueue(),
            ApplicationController.getInstance().getImageCache());
    // 加载验证码图片
    imageLoader.get(captcha, ImageLoader.getImageListener(codeImage, 0, R.drawable.code_load_error));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only the down event closes the keyboard; every event still goes to the base handler.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      closeInputMethod();
    }
    return super.onTouchEvent(event);
  }
}
