/*
 * Runs the second registration step. It shows the phone number from the intent, starts the resend
 * countdown at once, and lets the user either ask for a new code or submit the typed one. Resend
 * calls CaptchaManager.checkCaptcha with the phone, a fixed path string and sendCodeCallback.
 * Submit calls AccountApi.verifySmsCode with phone, kaptchaId and the code, and keeps the code in
 * a package-visible field for the callback. The countdown runs on a RegisterSecondCountdownThread
 * that receives this activity and the send view.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;

public class UserRegisterSecondActivity extends BaseActivity {

    private TextView promptView;
    private EditText codeEdit;
    TextView sendCodeView;
    Button submitButton;
    String phone;
    String kaptchaId;
    String code;
    private Thread countdownThread;
    /**
     * A public counter starting at 60. The countdown thread is given this activity and so can
     * reach it.
     */
    public int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_second_layout);
        // Order matters here. initViews must run first, because readIntentExtras writes to
        // promptView and startCountdown needs sendCodeView.
        initViews();
        readIntentExtras();
        startCountdown(sendCodeView);
    }

    private void initViews() {
        initTitleBar();
        promptView = (TextView) findViewById(R.id.register_second_prompt);
        codeEdit = (EditText) findViewById(R.id.register_second_code);
        codeEdit.addTextChangedListener(codeWatcher);
        sendCodeView = (TextView) findViewById(R.id.register_second_code_send);
        sendCodeView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.register_second_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register);

        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_btn);
        layout.setOnClickListener(new RegisterSecondBackListener(this));
    }

    private void readIntentExtras() {
        kaptchaId = getIntent().getStringExtra("kaptchaId");
        phone = getIntent().getStringExtra("phone");
        // The phone number fills the placeholder in the phone_verify_code_prompt string.
        promptView.setText(getResources().getString(R.string.phone_verify_code_prompt, phone));
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.register_second_code_send: {
                    DialogToast.showDialog(this, false, false, null);
                    // The old code is cleared on resend, so a code from an earlier message is not
                    // submitted by mistake.
                    codeEdit.setText("");
                    CaptchaManager.getInstance().checkCaptcha(phone,
                            "/bca6fa40544911e59eef0026b962110d",
                            sendCodeCallback);
                    break;
                }
                case R.id.register_second_submit: {
                    // The code is not trimmed and only checked for being empty. There is no length
                    // check here.
                    String code = codeEdit.getText().toString();
                    if (code == null || "".equals(code)) {
                        DialogToast.showToast(this, getString(R.string.phone_verify_code_code_prompt1));
                    } else {
                        DialogToast.showDialog(this, false, false, null);
                        // Stored so the verify callback, built with this activity, can pass the
                        // accepted code on.
                        this.code = code;
                        AccountApi.getInstance().verifySmsCode(phone,
                                kaptchaId, code, submitCallback);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码倒计时
     */
    public void startCountdown(final TextView sendCodeView) {
        // Each call builds and starts a new thread, and the field keeps only the latest one.
        countdownThread = new RegisterSecondCountdownThread(this, sendCodeView);
        countdownThread.start();
    }

    private TextWatcher codeWatcher = new CodeTextWatcher(this);

    private CaptchaManager.CheckCallback sendCodeCallback = new RegisterSecondKaptchaCallback(this);

    private ResponseListener submitCallback = new RegisterSecondVerifyCallback(this);

}
