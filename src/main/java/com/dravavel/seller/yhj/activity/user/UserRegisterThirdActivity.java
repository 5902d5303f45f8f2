/*
 * Runs the third registration step. It collects company, area, contact name and phone, website and
 * referee, checks them in that order, and sends them as a RegisterInfo through
 * AccountApi.submitAuth together with the phone, kaptchaId and kaptchaCode from the previous step.
 * The area comes from CitySelectActivity, started for result with request code 1 and "type" 1.
 * onActivityResult stores the chosen province and city codes in cityInfo and shows their names.
 * The submitting flag blocks a second submit: every failed check clears it, but once submitAuth is
 * called this class leaves it set.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.CitySelectActivity;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.order.bean.CategoryNode;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.data.info.RegisterInfo;
import com.dravavel.seller.yhj.util.CommonUtil;

public class UserRegisterThirdActivity extends BaseActivity {

    private EditText companyEdit;
    private LinearLayout areaLayout;
    private TextView areaText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText urlEdit;
    private EditText refereeEdit;
    private Button submitButton;

    /**
     * The registration phone from the intent, separate from the contact phone typed into
     * phoneEdit.
     */
    private String phone;
    private String kaptchaId;
    private String kaptchaCode;
    /**
     * Never null. Its codes stay empty until a city comes back, so the area check fails until the
     * user picks one.
     */
    private MallAddress cityInfo = new MallAddress();
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_third_layout);
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        initTitleBar();

        companyEdit = (EditText) findViewById(R.id.register_third_company_edit);
        areaLayout = (LinearLayout) findViewById(R.id.register_third_area_layout);
        areaLayout.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.register_third_area_text);
        nameEdit = (EditText) findViewById(R.id.register_third_name_edit);
        phoneEdit = (EditText) findViewById(R.id.register_third_phone_edit);
        urlEdit = (EditText) findViewById(R.id.register_third_url_edit);
        refereeEdit = (EditText) findViewById(R.id.register_third_referee_edit);
        submitButton = (Button) findViewById(R.id.register_third_btn);
        submitButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.register_user_info);

        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_btn);
        layout.setOnClickListener(new RegisterThirdBackListener(this));
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        kaptchaId = getIntent().getStringExtra("kaptchaId");
        kaptchaCode = getIntent().getStringExtra("kaptchaCode");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_third_area_layout: {
                closeInputMethod();
                Intent intent = new Intent();
                intent.setClass(this, CitySelectActivity.class);
                // Request code 1 is the only one onActivityResult acts on.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.register_third_btn:
                if (!submitting) {
                    // The flag is set before validating, and each failing branch sets it back to
                    // false so the user can correct the input and try again.
                    submitting = true;
                    String company = companyEdit.getText().toString().trim();
                    if (company == null || "".equals(company)) {
                        DialogToast.showToast(this, getString(R.string.register_third_company_primpt));
                        submitting = false;
                    } else if (cityInfo == null || cityInfo.provinceCode == null
                            || "".equals(cityInfo.provinceCode) || cityInfo.cityCode == null
                            || "".equals(cityInfo.cityCode)) {
                        DialogToast.showToast(this, getString(R.string.register_third_area_prompt));
                        submitting = false;
                    } else {
                        String name = nameEdit.getText().toString().trim();
                        if (name == null || "".equals(name)) {
                            DialogToast.showToast(this, getString(R.string.register_third_name_prompt));
                            submitting = false;
                        } else {
                            // This local shadows the phone field. It holds the contact number,
                            // which gets the same CommonUtil.isPhoneNumber check as the first
                            // step.
                            String phone = phoneEdit.getText().toString().trim();
                            if (phone == null || "".equals(phone)) {
                                DialogToast.showToast(this, getString(R.string.register_third_phone_prompt));
                                submitting = false;
                            } else {
                                if (!CommonUtil.isPhoneNumber(phone)) {
                                    DialogToast.showToast(this, getString(R.string.register_third_phone_prompt1));
                                    submitting = false;
                                } else {
                                    closeInputMethod();
                                    String url = urlEdit.getText().toString().trim();
                                    String referee = refereeEdit.getText().toString().trim();
                                    RegisterInfo registerInfo = new RegisterInfo();
                                    registerInfo.companyPersonalName = company;
                                    registerInfo.province = cityInfo.provinceCode;
                                    registerInfo.region = cityInfo.cityCode;
                                    registerInfo.contactName = name;
                                    registerInfo.contactPhone = phone;
                                    // Website and referee are optional. A trimmed empty field is
                                    // sent as "".
                                    registerInfo.website = url != null ? url : "";
                                    registerInfo.recommendPeople = referee != null ? referee : "";
                                    DialogToast.showDialog(this, false, false, null);
                                    // submitAuth gets this.phone, the registration number, while
                                    // the contact number travels inside registerInfo.
                                    AccountApi.getInstance().submitAuth(this.phone, kaptchaId,
                                            kaptchaCode, registerInfo, registerCallback);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private ResponseListener registerCallback = new RegisterThirdResultCallback(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the previous area and cityInfo
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    CategoryNode province = (CategoryNode) data
                            .getSerializableExtra("provinceBean");
                    CategoryNode city = (CategoryNode) data
                            .getSerializableExtra("cityBean");
                    // The codes feed the submit check and RegisterInfo. The names below are only
                    // shown on screen. Despite their names, pcode and ccode hold names, not codes.
                    cityInfo.provinceCode = province.code;
                    cityInfo.cityCode = city.code;
                    String pcode = province.name;
                    String ccode = city.name;
                    String value;
                    // Both names are shown when they differ and a single name when they match, as the
                    // city picker's own label does: "河北省-石家庄市", but "北京市" for 北京市/北京市.
                    if (!pcode.equals(ccode)) {
                        value = pcode + "-" + ccode;
                    } else {
                        value = pcode;
                    }
                    areaText.setText(value);
                }
            }
        }
    }

}
