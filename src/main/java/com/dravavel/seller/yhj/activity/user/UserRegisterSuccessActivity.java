/*
 * Final registration screen. Its done button calls ExitToActivityBefore(UserLoginActivity.class)
 * and then finishes this activity. The title-bar back area has its own
 * RegisterSuccessBackListener.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;

public class UserRegisterSuccessActivity extends BaseActivity {

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_success_layout);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        doneButton = (Button) findViewById(R.id.register_success_btn);
        doneButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register_success);

        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_btn);
        layout.setOnClickListener(new RegisterSuccessBackListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_success_btn:
                // finish() follows the inherited navigation call, so this screen does not stay on
                // the stack.
                ExitToActivityBefore(UserLoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

}
