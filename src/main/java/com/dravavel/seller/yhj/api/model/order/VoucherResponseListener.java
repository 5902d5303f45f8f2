/*
 * Parses the voucher details of a paid order (merchant, terminal, card and receipt numbers, and a
 * signature file URL) into a PayOrderList and stores it on the caller's GoodsResult. The result is
 * changed in place, and the StoreCallback is called on both outcomes, with success telling them
 * apart.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.api.model.order.bean.GoodsResult;
import com.dravavel.seller.yhj.api.model.order.bean.PayOrderList;
import com.android.volley.Response;

import org.json.JSONObject;

class VoucherResponseListener implements Response.Listener<String> {
    final ApiClient apiClient;
    final GoodsResult result;
    final ApiClient.StoreCallback listener;

    VoucherResponseListener(ApiClient paramApiClient, GoodsResult paramGoodsResult, ApiClient.StoreCallback paramStoreCallback) {
        this.apiClient = paramApiClient;
        this.result = paramGoodsResult;
        this.listener = paramStoreCallback;
    }

    @Override
    public void onResponse(String paramString) {
        try {
            // Set before parsing and cleared if parsing fails. A malformed body reports failure,
            // with data left as before.
            this.result.success = true;

            PayOrderList localPayOrderList = new PayOrderList();
            // A body that is not a JSON object throws here, before any field is read.
            JSONObject localJSONObject = new JSONObject(paramString);
            // Every field is optional and is read with getString, which also renders non-string
            // values as text: an orderAmount of 12.5 is stored as "12.5". Absent keys keep
            // PayOrderList's defaults.
            if (localJSONObject.has("voucherNo"))
                localPayOrderList.voucherNo = localJSONObject.getString("voucherNo");
            if (localJSONObject.has("merchantId"))
                localPayOrderList.merchantId = localJSONObject.getString("merchantId");
            if (localJSONObject.has("merchantName"))
                localPayOrderList.merchantName = localJSONObject.getString("merchantName");
            if (localJSONObject.has("terminalNo"))
                localPayOrderList.terminalNo = localJSONObject.getString("terminalNo");
            if (localJSONObject.has("cardNo"))
                localPayOrderList.cardNo = localJSONObject.getString("cardNo");
            if (localJSONObject.has("tradeType"))
                localPayOrderList.tradeType = localJSONObject.getString("tradeType");
            if (localJSONObject.has("orderAmount"))
                localPayOrderList.orderAmount = localJSONObject.getString("orderAmount");
            if (localJSONObject.has("batchNo"))
                localPayOrderList.batchNo = localJSONObject.getString("batchNo");

                    if (localJSONObject.has("refNo"))
                        localPayOrderList.refNo = localJSONObject.getString("refNo");

                            if (localJSONObject.has("authCode"))
                                localPayOrderList.authCode = localJSONObject.getString("authCode");

                                    if (localJSONObject.has("tradeDate"))
                                        localPayOrderList.tradeDate = localJSONObject.getString("tradeDate");
                                    // signFileUrl is copied only as a string; nothing here fetches
                                    // or checks the URL.
                                    if (localJSONObject.has("signFileUrl"))
                                        localPayOrderList.signFileUrl = localJSONObject.getString("signFileUrl");

                                    // data is replaced only after every field is read, so a
                                    // failure never publishes a half-filled PayOrderList.
                                    this.result.data = localPayOrderList;
                                } catch (Exception localException) {
                                localException.printStackTrace();
                                // errorMessage is not set here, so a parse failure reaches the
                                // listener with success false and whatever message the result
                                // already had.
                                this.result.success = false;
                            }
                            // With no listener, the result is updated without any notice.
                            if (this.listener != null)
                                this.listener.onResult(this.result);
                        }
                    }
