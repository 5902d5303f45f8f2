/*
 * Final step of password recovery. It reads the phone and kaptchaId passed in the Intent, starts a
 * 90-second countdown on the resend button, and checks the code and new password before
 * submitting. One onClick serves both the resend and submit buttons. A resend result arrives in
 * SetPasswordKaptchaCallback, which replaces kaptchaId and restarts the countdown; a submit result
 * arrives in SetPasswordResultCallback, which shows the success dialog. countdownSeconds is shared
 * with the countdown thread and its runnables, which write to sendCodeButton through this
 * activity.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.util.CommonUtil;

public class UserSetNewPasswordActivity extends BaseActivity implements View.OnClickListener {

	//----------成员变量------------	
	int countdownSeconds = 90;	// 倒计时秒数
	String phone;						// 手机号
	/**
	 * Starts as the Intent's "kaptchaId" and is replaced on each successful resend; the submit
	 * sends whatever value it holds at that moment.
	 */
	String kaptchaId;					// 会话标记
	private TextView phonePrompt;	// 验证码提示
	private EditText codeInput;		// 验证码输入
	TextView sendCodeButton;				// 发送验证码按钮
	private EditText newPasswordInput;		// 新密码输入
	private EditText confirmPasswordInput;	// 确认密码输入	
	private Button submitButton;			// 提交	
	private Thread countdownThread;			// 倒时器
	SingleButtonDialog successDialog;		// 修改密码成功提示框
	/**
	 * The callbacks are created by field initializers, so they exist before onCreate wires the
	 * buttons that use them.
	 */
	private CaptchaManager.CheckCallback sendCodeCallback = new SetPasswordKaptchaCallback(this);
	private AccountApi.DataCallback submitCallback = new SetPasswordResultCallback(this);
	View.OnClickListener dialogClickListener = new SetPasswordSuccessListener(this);	// 成功提示框按钮事件

//----------活动方法----------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new_password_layout);
		this.initViews();
		// Started right after the views exist, because the start runnable writes to
		// sendCodeButton; resend stays unavailable until this first count ends.
		this.startCountdown();
	}
		
//----------成员方法----------

	/** 初始化界面 */
	private void initViews() {
		this.initTitleBar();
		// 获取手机号和会话标记
		Intent intent = this.getIntent();
		// Either extra may be null; only phone is guarded, where it is formatted into the prompt.
		phone = intent.getStringExtra("phone");
		this.kaptchaId =intent.getStringExtra("kaptchaId");
		// 提示		
		String format = this.getString(R.string.user_set_new_pwd_prompt);
		phonePrompt = (TextView) this.findViewById(R.id.set_new_pwd_prompt);			
		// A missing phone fills the prompt's placeholder with an empty string instead of "null".
		phonePrompt.setText(String.format(format, phone == null ? "" : phone));
		// 验证码
		codeInput = (EditText) this.findViewById(R.id.set_new_pwd_code);	
		sendCodeButton = (TextView) this.findViewById(R.id.set_new_pwd_code_send);			
		// Disabled here as well as by the start runnable, so the button cannot be tapped before
		// the thread's first post runs.
		sendCodeButton.setEnabled(false);
		sendCodeButton.setOnClickListener(this);		
		// 新密码、确认密码
		newPasswordInput = (EditText) this.findViewById(R.id.set_new_pwd_new);
		confirmPasswordInput = (EditText) this.findViewById(R.id.set_new_pwd_confirm);
		// 提交
		submitButton = (Button) this.findViewById(R.id.set_new_pwd_submit);
		submitButton.setOnClickListener(this);
	}
	
	/** 初始化标题栏 */
	private void initTitleBar() {
		// 标题
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.user_set_new_pwd);	
		// 返回
		LinearLayout backButton = (LinearLayout) this.findViewById(R.id.title_left_btn);
		backButton.setOnClickListener(new SetPasswordBackListener(this));
	}

	/** 按钮事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows a modal progress dialog, which SetPasswordKaptchaCallback dismisses, then asks
		// CaptchaManager to send a fresh code to the stored phone.
		case R.id.set_new_pwd_code_send:
			DialogToast.showDialog(this, false, false, null);		
			// 发送验证码
			CaptchaManager.getInstance().checkCaptcha(
					this.phone, "", this.sendCodeCallback);
			break;
		case R.id.set_new_pwd_submit:
			// 判断验证码
			String code = this.codeInput.getText().toString().trim();
			if (code == null || "".equals(code)) {				
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.user_set_new_pwd_code_prompt));		
				break;
			}	
			// 判断新密码
			String pwd1 = this.newPasswordInput.getText().toString();
			if (pwd1 == null || "".equals(pwd1)) {				
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.login_edit_pwd_prompt1));							
				break;
			// 长度至少8位	
			} else if (pwd1.length() < 8) {
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.login_edit_pwd_prompt2));										
				break;
			// 密码格式校验（8-20位）
			} else if (!CommonUtil.isLetterAndDigit(pwd1, 8, 20)) {
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.login_edit_pwd_prompt3));										
				break;
			}	
			// 判断确认密码
			String pwd2 = this.confirmPasswordInput.getText().toString();
			if (pwd2 == null || "".equals(pwd2)) {
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.user_set_new_pwd_pwd_prompt3));							
				break;
			// 两次密码不同
			} else if (!pwd2.equals(pwd1)) {
				DialogToast.showToast(this, 
						this.getResources().getString(R.string.user_set_new_pwd_pwd_prompt2));							
				break;
			}
			// 提交修改密码
			if (!DialogToast.isDialogShowing()) {
				DialogToast.showDialog(this, false, false, null);		
				// Sends the phone, the current kaptchaId, the entered code and the new password;
				// the answer goes to submitCallback.
				AccountApi.getInstance().register(
						this.phone, this.kaptchaId, code, pwd1, this.submitCallback);
			}
			break;
		default:
			break;
		}
	}

	
	/** 倒时 */
	final void startCountdown() {
		// Each call creates and starts a new thread that reads the current countdownSeconds, so
		// callers set the count first, as SetPasswordKaptchaCallback does with 90.
		this.countdownThread = new SetPasswordCountdownThread(this);
		this.countdownThread.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself hides the soft keyboard before the normal
		// handling runs.
		this.closeInputMethod();		
		return super.onTouchEvent(event);
	}

	
}
