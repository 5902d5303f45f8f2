/*
 * Drives one card payment for an order over one of two routes. On the TSPOS route, PrinterClient
 * and SuccessCallBack report a read card. On the XGDPOS route, a transaction is started on the
 * inherited kposOpen and MACCallBack receives the result. Both routes show SalesSlipActivity, and
 * its result (request code 1 or 2) leads to sending the stored device bytes or to submitting the
 * trade to the server. Server answers go to three listeners that hold this activity:
 * CardResponseListener for the submission, XgdResponseListener for status queries, and
 * ResultResponseListener for trade-result queries after device errors or messages.
 */
package com.dravavel.seller.yhj.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.PayGatheringActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.model.order.ApiClient;
import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.dravavel.seller.yhj.api.model.order.bean.MessageResult;
import com.dravavel.seller.yhj.api.model.order.bean.StatusResult;
import com.dravavel.seller.yhj.pos.mpos.PosManager;
import com.dravavel.seller.yhj.pos.parser.CommandSession;
import com.dravavel.seller.yhj.pos.parser.PosCallback;
import com.dravavel.seller.yhj.pos.parser.PrinterClient;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class SwipingCardActivity extends PosBaseActivity {
    /**
     * Filled only from the sales slip's returned intent in onActivityResult. Until then, the error
     * callbacks treat the trade as not started.
     */
    CardTradeInfo tsPacketBean;
    /**
     * Written by SuccessCallBack.sendData and sent to PrinterClient when the slip for request code
     * 1 returns.
     */
    byte[] successData;
    /**
     * Kept from a successful MACCallBack so the submission after the slip can read its serial
     * number, data and mac.
     */
    private Map<String, String> successMap;
    private PosCallback successCallBack = new SuccessCallBack(this);

    private ResponseListener<MessageResult> resultResponseListener = new ResultResponseListener(this);
    private ResponseListener<BaseResponse> responseListener = new CardResponseListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swiping_card_layout);
        initComponent();
        initData();
    }

    protected void initComponent() {
        initTitle();
    }

    private void initTitle() {
        ((TextView) this.findViewById(R.id.title_text)).setText(R.string.pos_pay_swiping);
        ((LinearLayout) this.findViewById(R.id.title_left_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initData() {
        tsCardPayInfoBean = (GoodsDetail) getIntent().getSerializableExtra("tsCardPayInfoBean");
        payType = getIntent().getStringExtra("payType");
        // Without an order bean there is nothing to charge, so the screen closes before any device
        // work starts.
        if (tsCardPayInfoBean == null) {
            finish();
            return;
        }
        // Any other payType starts nothing and leaves the screen idle.
        if (payType.equals("TSPOS")) {
            PrinterClient.setCallback(successCallBack);
        } else if (payType.equals("XGDPOS")) {
            kposOpen.startTransaction(CommonUtil.formatNumberString(tsCardPayInfoBean.amount),
                    tsCardPayInfoBean.serialNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ResponseListener<StatusResult> xgdResponseListener = new XgdResponseListener(this);


    /**
     * Only three (state, value) pairs end the screen: (2, 0) and (3 or 4, 1) show a cancel toast,
     * and (3 or 4, -1) shows an error toast. Each of them disconnects the device first, ignoring
     * disconnect errors, and then finishes. Other pairs are ignored.
     */
    @Override
    public void stateCallBack(int arg0, int arg1) {
        switch (arg0) {
            case 2:
                if (arg1 == 0) {
                    DialogToast.showToast(this, "交易取消");
                    try {
                        PosManager.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                break;
            case 3:
            case 4:
                if (arg1 == 1) {
                    DialogToast.showToast(this, "交易取消");
                    try {
                        PosManager.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                if (arg1 == -1) {
                    DialogToast.showToast(this, "交易出错");
                    try {
                        PosManager.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
        }
    }

    @Override
    public void MACCallBack(int errorCode, Map<String, String> resultMap) {
        try {
            if (errorCode == 0) {
                successMap = resultMap;
                Intent intent = new Intent();
                intent.setClass(this, SalesSlipActivity.class);
                // This local shadows the field, and the field stays unset until the slip returns
                // its own copy.
                CardTradeInfo tsPacketBean = new CardTradeInfo();
                tsPacketBean.amount = resultMap.get("amount");
                tsPacketBean.terminalNo = resultMap.get("implementSerialNumber");
                String data = resultMap.get("data");
                // The card number comes from the JSON string under "data". A parse failure lands
                // in the catch below and is only logged, so no slip opens.
                JSONObject jsonObject = new JSONObject(data);
                tsPacketBean.cardNo = jsonObject.getString("cardNo");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = new Date(System.currentTimeMillis());
                tsPacketBean.tradeTime = dateFormat.format(currentDate);
                tsPacketBean.tradeMinute = minuteDateFormat.format(currentDate);
                tsPacketBean.tradeDate = dayDateFormat.format(currentDate);
                intent.putExtra("tsPacketBean", tsPacketBean);
                intent.putExtra("payType", payType);
                intent.putExtra("tsCardPayInfoBean", tsCardPayInfoBean);
                startActivityForResult(intent, 2);
            } else {
                // A nonzero error code keeps the screen open with just a toast.
                DialogToast.showToast(this, "生成MAC出错");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowErrorMessage(String message) {
        // With no slip result yet there is no batch number to query, so the trade is abandoned.
        // Otherwise the outcome is looked up by order id and batch number, and
        // ResultResponseListener decides it.
        if (tsPacketBean == null || tsCardPayInfoBean == null) {
            DialogToast.dismissDialog();
            DialogToast.showToast(this, message);
            try {
                CommandSession.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ExitToActivityBefore(PayGatheringActivity.class);
            finish();
        } else {
            ApiClient.getInstance().fetchByTwoKeys(tsCardPayInfoBean.orderId, tsPacketBean.batchNumber, resultResponseListener);
        }

    }

    @Override
    public void getDeviceMessageCallBack(boolean status) {
        if (tsPacketBean == null || tsPacketBean.batchNumber == null || tsCardPayInfoBean == null) {
            // The failure path touches views and finishes the activity, so it is posted to the UI
            // thread, while the query branch runs on the calling thread. This path also abandons
            // the trade when the slip returned no batch number.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogToast.showToast(SwipingCardActivity.this, getString(R.string.pos_pay_fail));
                    try {
                        CommandSession.getInstance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ExitToActivityBefore(PayGatheringActivity.class);
                    finish();
                }
            });
        } else {
            ApiClient.getInstance().fetchByTwoKeys(tsCardPayInfoBean.orderId, tsPacketBean.batchNumber, resultResponseListener);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Request code 1 is the TSPOS slip: the bytes kept by SuccessCallBack are sent through
        // PrinterClient while a dialog is shown.
        if (arg0 == 1 && arg1 == RESULT_OK && arg2 != null) {
            tsPacketBean = (CardTradeInfo) arg2.getSerializableExtra("tsPacketBean");
            DialogToast.showDialog(this, true, false, null);
            new PrinterClient.SendTask().execute(successData);
        } else if (arg0 == 2 && arg1 == RESULT_OK && arg2 != null) {
            tsPacketBean = (CardTradeInfo) arg2.getSerializableExtra("tsPacketBean");
            DialogToast.showDialog(this, true, false, null);
            try {
                // Request code 2 is the XGDPOS slip. The trade is submitted with the MAC data kept
                // in successMap and the amount formatted as in initData, and CardResponseListener
                // handles the answer.
                ApiClient.getInstance().fetchMulti(tsCardPayInfoBean.orderId,
                        successMap.get("implementSerialNumber"), successMap.get("data"),
                        CommonUtil.formatNumberString(tsCardPayInfoBean.amount),
                        successMap.get("mac"), responseListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
