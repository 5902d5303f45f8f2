/*
 * Builds the upload of a finished card payment. It merges order fields from a GoodsDetail, receipt
 * fields from a CardTradeInfo and an optional signature image into one parameter map, sent with
 * the "1.0" mall headers plus the token. The three inputs are held by reference and read only when
 * buildParams runs; they are not copied at construction.
 */
package com.dravavel.seller.yhj.api.model.order;

import android.util.Base64;

import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.model.order.bean.CardTradeInfo;
import com.dravavel.seller.yhj.api.model.order.bean.GoodsDetail;
import com.android.volley.Response;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.util.HashMap;
import java.util.Map;

class CardTradeUploadRequest extends MapParamsRequest {
    final ApiClient apiClient;
    final GoodsDetail expense;
    final CardTradeInfo cardInfo;
    final byte[] signature;

    CardTradeUploadRequest(ApiClient paramApiClient, int paramInt, String paramString, Response.Listener paramVolleyListener, Response.ErrorListener paramVolleyErrorListener, GoodsDetail paramGoodsDetail, CardTradeInfo paramCardTradeInfo, byte[] paramArrayOfByte) {
        super(paramInt, paramString, paramVolleyListener, paramVolleyErrorListener);
        this.apiClient = paramApiClient;
        this.expense = paramGoodsDetail;
        this.cardInfo = paramCardTradeInfo;
        this.signature = paramArrayOfByte;
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiUrls.withTokenHeader(ApiUrls.mallHeaders("1.0"));
    }

    @Override
    protected Map<String, Object> buildParams() {
        // Optional fields become an empty string when null. orderId, cardNo and transType are put
        // in as they are, so a null there reaches the map as a null value.
        HashMap localHashMap = new HashMap();
        localHashMap.put("orderId", this.expense.orderId);
        localHashMap.put("merchantId", this.expense.merchantId == null ? "" : this.expense.merchantId);
        localHashMap.put("terminalNo", this.cardInfo.terminalNo == null ? "" : this.cardInfo.terminalNo);
        localHashMap.put("equipNo", this.expense.serialNumber == null ? "" : this.expense.serialNumber);
        localHashMap.put("cardNo", this.cardInfo.cardNo);
        localHashMap.put("transType", this.expense.expenseType);
        localHashMap.put("batchNo", this.cardInfo.batchNo == null ? "" : this.cardInfo.batchNo);
        // voucherNo is taken from cardInfo.batchNumber, not from batchNo; in the same way equipNo
        // comes from expense.serialNumber and transType from expense.expenseType.
        localHashMap.put("voucherNo", this.cardInfo.batchNumber == null ? "" : this.cardInfo.batchNumber);
        localHashMap.put("refNo", this.cardInfo.refNo == null ? "" : this.cardInfo.refNo);
        localHashMap.put("authCode", this.cardInfo.authCode == null ? "" : this.cardInfo.authCode);
        localHashMap.put("tradeDate", this.cardInfo.tradeDate == null ? "" : this.cardInfo.tradeDate);
        // Without a signature, neither signFile nor fileType is sent. Flag 0 is Base64.DEFAULT,
        // which breaks long output into lines, so the string can contain newlines; a 300-byte
        // image encodes to 400 characters before those breaks.
        if (this.signature != null) {
            localHashMap.put("signFile", Base64.encodeToString(this.signature, 0));
            localHashMap.put("fileType", "png");
        }
        return localHashMap;
    }
}
