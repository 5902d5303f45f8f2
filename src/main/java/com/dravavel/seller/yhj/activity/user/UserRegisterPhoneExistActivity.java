/*
 * Shows one of four result screens picked by the "status" extra, "1" to "4". Each status sets its
 * own image and message. The same stored status then decides what the button does, so showStatus
 * must run in onCreate before any click can reach onClick. "3" only closes this screen. "4" opens
 * the login screen and forwards the "phone" extra. All other values go back through
 * ExitToActivityBefore(UserLoginActivity.class).
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;

public class UserRegisterPhoneExistActivity extends BaseActivity {

    private ImageView statusImage;
    private TextView statusText;
    private Button actionButton;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone_exist_layout);
        initViews();
        showStatus();
    }

    private void initViews() {
        initTitleBar();
        statusImage = (ImageView) findViewById(R.id.register_phone_exist_image);
        statusText = (TextView) findViewById(R.id.register_phone_exist_text);
        actionButton = (Button) findViewById(R.id.register_phone_exist_btn);
        actionButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register);

        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_btn);
        layout.setOnClickListener(new PhoneExistBackListener(this));
    }

    // 根据传入的状态（1-4）显示对应的图片、提示和按钮文字
    private void showStatus() {
        // Kept in a field because onClick checks it again. A value outside "1" to "4" leaves the
        // layout's default image and texts.
        status = getIntent().getStringExtra("status");
        if (status.equals("1")) {
            statusImage.setImageResource(R.drawable.ds_dengdai);
            statusText.setText(R.string.register_phone_exist_1);
            actionButton.setText(R.string.register_phone_exist_button_text1);
        } else if (status.equals("2")) {
            statusImage.setImageResource(R.drawable.ds_lianxishangwu);
            statusText.setText(R.string.register_phone_exist_2);
            // Statuses 1, 2 and 4 share button_text1. Only status 3, the one that just closes,
            // uses button_text2.
            actionButton.setText(R.string.register_phone_exist_button_text1);
        } else if (status.equals("3")) {
            statusImage.setImageResource(R.drawable.ds_fanhui);
            statusText.setText(R.string.register_phone_exist_3);
            actionButton.setText(R.string.register_phone_exist_button_text2);
        } else if (status.equals("4")) {
            statusImage.setImageResource(R.drawable.ds_gongxigongxi);
            statusText.setText(R.string.register_phone_exist_4);
            actionButton.setText(R.string.register_phone_exist_button_text1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_phone_exist_btn: {
                if (status.equals("3")) {//返回上一页
                    finish();
                } else if (status.equals("4")) {//跳转登陆页面
                    Intent intent = new Intent();
                    intent.setClass(this, UserLoginActivity.class);
                    // The login screen's onResume reads this "phone" extra, so the number ends up
                    // filled into its account field.
                    intent.putExtra("phone", getIntent().getStringExtra("phone"));//跳转登陆页面把手机号码带过去
                    startActivity(intent);
                    finish();
                } else {//返回登陆页面
                    ExitToActivityBefore(UserLoginActivity.class);
                    finish();
                }
                break;

            }
            default:
                break;
        }
    }

}
