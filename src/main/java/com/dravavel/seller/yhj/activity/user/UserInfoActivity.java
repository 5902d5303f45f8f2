/*
 * Profile screen showing the account name, shop and contact details, with a row that opens
 * password editing. Each resume shows the DialogToast progress dialog, asks SessionManager for
 * session data through userInfoListener, and at once fills the name, account and shop fields from
 * ShopManager's cached ShopInfo. Phone and mail come from the AccountResponse held in userInfo,
 * which refreshContactInfo writes to the views once it is set.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.account.auth.SessionManager;
import com.dravavel.seller.yhj.data.info.AccountResponse;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.ShopInfo;

/**
 * 用户资料Activity：修改用户资料
 */
public class UserInfoActivity extends BaseActivity {

  // 初始化声明
  private TextView accountText, shopText, nameText, phoneText, mailText;
  private RelativeLayout editPasswordLayout;
  // 密码修改按钮的事件监听
  private View.OnClickListener editPasswordClickListener = new UserInfoEditPasswordListener(this);
  /**
   * Package-private and assigned outside this class; refreshContactInfo does nothing while it is
   * null.
   */
  AccountResponse userInfo;
  private SessionManager.SessionCallback userInfoListener = new UserInfoLoadCallback(this);

  /**
   * 初始化onCreate函数
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_info_layout);
    initViews();
  }

  /**
   * 初始化onResume函数
   */
  @Override
  protected void onResume() {
    // Runs on every return to the screen, so the profile data are requested again each time, not
    // just once.
    super.onResume();
    // 显示Dialog
    DialogToast.showDialog(this, false, false, null);
    // 请求数据
    SessionManager.getInstance().requestSession(userInfoListener);
    // 显示账号信息
    showAccountInfo(ShopManager.getInstance().getShopInfo());
  }

  /**
   * 初始化页面及布局
   */
  private void initViews() {
    initTitleBar();
    accountText = (TextView) findViewById(R.id.user_info_account);
    shopText = (TextView) findViewById(R.id.user_info_shop);
    nameText = (TextView) findViewById(R.id.user_info_name);
    phoneText = (TextView) findViewById(R.id.user_info_phone);
    mailText = (TextView) findViewById(R.id.user_info_mail);
    editPasswordLayout = (RelativeLayout) findViewById(R.id.user_info_edit_pwd_layout);
    editPasswordLayout.setOnClickListener(editPasswordClickListener);
  }

  /**
   * 刷新联系方式信息
   */
  final void refreshContactInfo() {
    if (userInfo != null) {
      // A null phone or mail shows as an empty string rather than leaving earlier text in place.
      phoneText.setText(userInfo.phoneNumber == null ? "" : userInfo.phoneNumber);
      mailText.setText(userInfo.email == null ? "" : userInfo.email);
    }
  }

  /**
   * 显示账号信息
   * 
   * @param shopInfo 当前数据对应的店铺信息
   */
  private void showAccountInfo(ShopInfo shopInfo) {
    // A null ShopInfo leaves all three fields unchanged.
    if (shopInfo != null) {
      nameText.setText(shopInfo.userName == null ? "" : shopInfo.userName);
      accountText.setText(shopInfo.userName);
      // The shop line is the main_user_shop label followed by the shop name, or the label alone
      // when the name is null.
      shopText.setText(getString(R.string.main_user_shop)
          + (shopInfo.shopName == null ? "" : shopInfo.shopName));
    }
  }

  /**
   * 初始化标题栏
   */
  private void initTitleBar() {
    TextView titleTextView = (TextView) findViewById(R.id.title_text);
    titleTextView.setText(R.string.user_info);
    LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_btn);
    leftLayout.setOnClickListener(new InfoBackListener(this));
  }
}
