/*
 * Runs the first registration step. It takes a phone number, checks it with
 * CommonUtil.isPhoneNumber, and calls AccountApi.fetchUserInfo with sendCodeCallback. The activity
 * itself handles clicks for both the delete icon and the submit button, and onClick picks the
 * action by view id. The number that passes is kept in the package-visible phone field, and the
 * button and delete icon are also package-visible, so the watcher and callback objects built with
 * this activity can reach them. A captcha CheckCallback, sendCodeCallbackTwo, is built here as
 * well.
 */
package com.dravavel.seller.yhj.activity.user;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.captcha.CaptchaManager;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;

public class UserRegisterFirstActivity extends BaseActivity {

    private EditText phoneEdit;
    ImageView phoneDeleteView;
    Button submitButton;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_first_layout);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("UserRegisterFirstActivity--------onDestroy");
    }

    private void initViews() {
        initTitleBar();

        phoneEdit = (EditText) findViewById(R.id.register_first_phone_edit);

        submitButton = (Button) findViewById(R.id.register_first_submit);
        submitButton.setOnClickListener(this);
        // The button starts disabled, and no method in this class enables it again. Because the
        // field is package-visible, that is done by the objects holding this activity.
        submitButton.setEnabled(false);
        phoneDeleteView = (ImageView) findViewById(R.id.register_first_phone_delete);
        phoneDeleteView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register);

        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_btn);
        layout.setOnClickListener(new UserRegisterCloseListener(this));
    }

    private TextWatcher phoneWatcher = new RegisterPhoneWatcher(this);

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.register_first_phone_delete: {
                    phoneEdit.setText("");
                    phoneDeleteView.setVisibility(View.GONE);
                    break;
                }
                case R.id.register_first_submit: {
                    // Taps are ignored while a DialogToast dialog is showing, so a second tap
                    // during a pending request sends nothing.
                    if (!DialogToast.isDialogShowing()) {
                        String phone = phoneEdit.getText().toString().trim();
                        if (phone == null || "".equals(phone)) {
                            DialogToast.showToast(this, getString(R.string.phone_edit_prompt1));
                        } else if (!CommonUtil.isPhoneNumber(phone)) {
                            // A non-empty number that CommonUtil.isPhoneNumber rejects gets its
                            // own message, separate from the empty-field message.
                            DialogToast.showToast(this, getString(R.string.phone_edit_prompt2));
                        } else {
                            closeInputMethod();
                            // The field is set only after validation, so the callbacks always see
                            // a number that passed both checks.
                            this.phone = phone;
                            // The blocking dialog goes up before the request and is also what the
                            // isDialogShowing guard above tests.
                            DialogToast.showDialog(this, false, false, null);
                            AccountApi.getInstance().fetchUserInfo(phone, sendCodeCallback);
                        }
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

    private ResponseListener sendCodeCallback = new RegisterFirstCallback(this);

    /**
     * Package-visible captcha callback built with this activity.
     */
    CaptchaManager.CheckCallback sendCodeCallbackTwo = new RegisterFirstKaptchaCallback(this);

}
