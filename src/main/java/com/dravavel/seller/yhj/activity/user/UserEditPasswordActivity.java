/*
 * Screen for changing the password, with old, new and confirm fields, a submit button and a title
 * bar back button. Submit handling, the server response and the success action are delegated to
 * listener objects built with this activity, and the back key first closes loadingDialog if it is
 * showing.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog2.SingleButtonDialog;
import com.dravavel.seller.yhj.api.callback.ResponseListener;

/**
 * 编辑密码Activity：编辑密码
 */
public class UserEditPasswordActivity extends BaseActivity {

  // 初始化声明
  private Button submitButton;
  /**
   * Package-private, so classes in this package can read and set these fields.
   */
  SingleButtonDialog loadingDialog;
  EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

  /**
   * Field initializers hand out this before onCreate runs, so the views these objects use exist
   * only after initViews.
   */
  private View.OnClickListener submitClickListener = new EditPasswordSubmitListener(this);

  ResponseListener passwordService = new EditPasswordResultCallback(this);

  View.OnClickListener backClickListener = new EditPasswordSuccessListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_password_layout);
    initViews();
  }

  /**
   * 初始化页面及控件
   */
  private void initViews() {
    initTitleBar();
    oldPasswordEdit = (EditText) findViewById(R.id.edit_password_old);
    newPasswordEdit = (EditText) findViewById(R.id.edit_password_new);
    confirmPasswordEdit = (EditText) findViewById(R.id.edit_password_new_confirm);
    submitButton = (Button) findViewById(R.id.edit_password_submit);
    submitButton.setOnClickListener(submitClickListener);
  }

  /**
   * 初始化标题栏
   */
  private void initTitleBar() {
    TextView titleTextView = (TextView) findViewById(R.id.title_text);
    titleTextView.setText(R.string.user_info_pwd);
    LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_btn);
    leftLayout.setOnClickListener(new EditPasswordBackListener(this));
  }

  // 点击返回按钮的事件处理
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back while the dialog is open only closes the dialog and consumes the key, keeping this
    // screen; otherwise default back handling runs.
    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
