/*
 * Handles the goods image-upload answer, which is the last step of publishing. Any failure
 * dismisses the progress dialog and toasts the error. On success, a screen not started for a
 * result opens PublishSucceeActivity, passing the goods fields as extras. A screen started for a
 * result instead returns the updated goodsInfo, with the current shop id, as RESULT_OK.
 */
package com.dravavel.seller.yhj.activity;

import android.app.Activity;
import android.content.Intent;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.dravavel.seller.yhj.shop.ShopManager;

import org.json.JSONArray;

/**
 * Final publishing step. result.value is parsed as a JSON array, and its first string becomes
 * imageUrl.
 */
class PublishResultCallback implements MallRequestManager.GoodsUploadCallback {
    final PublishGoodsActivity activity;

    PublishResultCallback(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(StringResult result) {
        if (result.success) {
            DialogToast.dismissDialog();
            Intent intent = new Intent();
            // In the standalone flow, a parse failure keeps the screen open with a failure toast,
            // so publishing can be tried again.
            if (!activity.startedForResult) {
                try {
                    JSONArray jsonArray = new JSONArray(result.value);
                    activity.goodsInfo.imageUrl = jsonArray.getString(0);
                    intent.putExtra("goodsInfoBean", activity.goodsInfo);
                    // This extra comes from the url of the first local image entry, not from the
                    // parsed server value, so images needs an entry at index 0.
                    intent.putExtra("imageUrl", activity.goodsInfo.images.get(0).url);
                    intent.putExtra("goodsAmount", activity.goodsInfo.price);
                    intent.putExtra("goodsName", activity.goodsInfo.name);
                    intent.putExtra("id", activity.goodsInfo.goodsId);
                    intent.putExtra("inventoryCount", activity.goodsInfo.stock);
                    intent.setClass(activity, PublishSucceeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogToast.showToast(activity, activity.getString(R.string.publish_goods_fail));
                }
            } else {
                // In the result flow the activity finishes either way; a parse or lookup failure
                // only skips setResult.
                try {
                    JSONArray jsonArray = new JSONArray(result.value);
                    activity.goodsInfo.imageUrl = jsonArray.getString(0);
                    // ShopManager must already hold shop info; a null there throws into the catch
                    // below.
                    activity.goodsInfo.shopId = ShopManager.getInstance().getShopInfo().shopId;
                    intent.putExtra("goodsInfoBean", activity.goodsInfo);
                    activity.setResult(Activity.RESULT_OK, intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                activity.finish();
            }
        } else {
            DialogToast.dismissDialog();
            DialogToast.showToast(activity, result.errorMessage);
        }
    }
}
