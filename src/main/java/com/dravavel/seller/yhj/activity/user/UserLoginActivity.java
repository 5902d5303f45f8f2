/*
 * Runs the seller login screen. It fills the account field from the stored session or from a
 * "phone" intent extra, checks the typed account and password, and passes valid input to
 * AccountApi.login along with a callback object. Most listeners are separate classes built with
 * this activity, so they can reach the package-visible fields and call submitLogin. A "status"
 * extra equal to "token" shows a single-button dialog with the account_kicked message when the
 * screen is created. The back key goes to the inherited ExitAllActivity(false) and is always
 * reported as handled.
 */
package com.dravavel.seller.yhj.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.data.info.ContactInfo;
import com.dravavel.seller.yhj.shop.ShopManager;

@SuppressLint("NewApi")
public class UserLoginActivity extends BaseActivity {

    EditText phoneEdit;                    //登录页面手机号码  密码
    EditText passwordEdit;
    ImageView phoneDeleteView;                //删除手机号内容
    ImageView passwordVisibleView;            //切换密码可见
    private Button submitButton;            //登录 注册 忘记密码
    private Button registerButton;
    private ImageView forgetPasswordView;
    private TextView telText;            //咨询电话
    /**
     * Account text used to fill the field. It starts empty so initViews fills nothing when there
     * is no session. onCreate sets it from the session name, and onResume then replaces it with
     * the intent extra.
     */
    private String phone = "";
    /**
     * Created on first need by checkIntentStatus and reused after that, so repeated checks never
     * build a second dialog.
     */
    public SingleButtonDialog kickedDialog;
    boolean hasShownDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // The session must be read before initViews, because initViews copies phone into the
        // account field.
        ContactInfo session = AccountApi.getInstance().getSession();
        if (session != null) {
            phone = session.name;
        }
        initViews();
        checkIntentStatus(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the "phone" extra always overrides the
        // session value. If the extra is missing, phone becomes null and the fields keep their
        // current text.
        phone = getIntent().getStringExtra("phone");
        try {
            if (phone != null && !"".equals(phone)) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phone.length());
                // The password is cleared only when a phone extra arrived, so a number passed in
                // from another screen never sits next to an old password.
                passwordEdit.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        phoneDeleteView = (ImageView) findViewById(R.id.login_phone_delete);
        // The watcher is attached before setText, so filling the field also goes through
        // phoneWatcher.
        phoneEdit.addTextChangedListener(phoneWatcher);
        try {
            if (phone != null && !"".equals(phone)) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phone.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneDeleteView.setOnClickListener(deleteClickListener);
        // Shows the delete icon at start only when filling the field left some text.
        if (phoneEdit.getText().length() > 0) {
            phoneDeleteView.setVisibility(View.VISIBLE);
        }

        passwordEdit = (EditText) findViewById(R.id.login_password);
        passwordEdit.setOnKeyListener(keyListener);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        passwordVisibleView = (ImageView) findViewById(R.id.login_password_visible);
        passwordVisibleView.setOnClickListener(visibleClickListener);
        passwordEdit.addTextChangedListener(passwordWatcher);

        submitButton = (Button) findViewById(R.id.login_submit);
        submitButton.setOnClickListener(submitClickListener);
        registerButton = (Button) findViewById(R.id.login_register_btn);
        registerButton.setOnClickListener(registerClickListener);
        forgetPasswordView = (ImageView) findViewById(R.id.login_forgetPassword);
        forgetPasswordView.setOnClickListener(forgetClickListener);
        telText = (TextView) findViewById(R.id.login_tel_text);
        telText.setOnClickListener(telTextClickListener);
    }

    /**
     * Returns false only for status "token", after the kicked dialog has been shown or found
     * already showing. It returns true for a null intent or any other status. onCreate ignores the
     * result.
     */
    private boolean checkIntentStatus(Intent intent) {
        if (intent == null) {
            return true;
        }
        String status = intent.getStringExtra("status");
        if (status != null && "token".equals(status)) {
            if (kickedDialog == null) {
                kickedDialog = new SingleButtonDialog(this,
                        getString(R.string.account_kicked),
                        getString(R.string.confirm), telClickListener);
            }
            // Skips show() when the reused dialog is still on screen, so it is not shown twice.
            if (!kickedDialog.isShowing()) {
                kickedDialog.show();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Field initializers run while the activity is being constructed, before onCreate, so every
     * listener object exists by the time initViews attaches it.
     */
    private final TextView.OnEditorActionListener editorActionListener = new UserLoginEditorActionListener(this);

    public View.OnClickListener telClickListener = new UserLoginDismissListener(this);

    private View.OnKeyListener keyListener = new UserLoginEnterKeyListener(this);

    private TextWatcher phoneWatcher = new UserLoginAccountWatcher(this);

    private TextWatcher passwordWatcher = new UserLoginPasswordWatcher(this);

    /**
     * 登录
     */
    private View.OnClickListener submitClickListener = new UserLoginButtonListener(this);

    /**
     * Checks run in a fixed order: account present, then phone or email, then password present,
     * then password length. The first failure shows one toast and stops. Only when every check
     * passes does it show a blocking dialog and call login. It is package-visible so the listener
     * classes can call it.
     */
    final void submitLogin() {
        String account = phoneEdit.getText().toString().trim();
        // The account is trimmed but the password is not, so spaces count toward the password
        // length.
        String password = passwordEdit.getText().toString();
        if (account == null || "".equals(account)) {
            DialogToast.showToast(UserLoginActivity.this, getResources().getString(R.string.login_edit_phone_prompt));
        } else {
            // An account counts as a phone when PhoneNumberUtils accepts it and its length is 8 to
            // 20. For example, "13800138000" (11 characters) can pass, while "1234567" (7
            // characters) always fails. Any text containing "@" is taken as an email with no
            // further check.
            boolean isPhone = PhoneNumberUtils.isGlobalPhoneNumber(account)
                    && account.length() >= 8 && account.length() <= 20;
            boolean isEmail = account.contains("@");
            if (!isPhone && !isEmail) {
                DialogToast.showToast(UserLoginActivity.this, getResources().getString(R.string.user_forget_pwd_phone_prompt1));
                return;
            } else {
                if (password == null || "".equals(password)) {
                    DialogToast.showToast(UserLoginActivity.this, getResources().getString(R.string.login_edit_pwd_prompt1));
                } else {
                    // The minimum is 8 characters: "abc12345" passes and "abc1234" gets the
                    // short-password toast.
                    if (password.length() < 8) {
                        DialogToast.showToast(UserLoginActivity.this, getResources().getString(R.string.login_edit_pwd_prompt2));
                    } else {
                        DialogToast.showDialog(UserLoginActivity.this, false, false, null);
                        AccountApi.getInstance().login(account, password, loginCallback);
                    }
                }
            }
        }
    }

    private AccountApi.ResultCallback loginCallback = new UserLoginRequestCallback(this);

    /**
     * Package-visible ShopManager listener, also built with this activity.
     */
    ShopManager.ShopInfoListener loginCallbackTwo = new UserLoginResultCallback(this);

    /**
     * 注册
     */
    private View.OnClickListener registerClickListener = new UserLoginRegisterListener(this);

    /**
     * 忘记密码
     */
    private View.OnClickListener forgetClickListener = new UserLoginForgetPasswordListener(this);

    /**
     * 拨打电话
     */
    private View.OnClickListener telTextClickListener =new UserLoginCallPhoneListener(this);

    /**
     * 清空用户名
     */
    private View.OnClickListener deleteClickListener = new UserLoginClearAccountListener(this) ;

    /**
     * 切换是否显示密码
     */
    private View.OnClickListener visibleClickListener = new UserLoginTogglePasswordListener(this) ;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back never reaches super, so the default finish of this activity does not happen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitAllActivity(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on an area no child consumed hides the keyboard. The event is still passed to
        // super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            closeInputMethod();
        }
        return super.onTouchEvent(event);
    }
}
