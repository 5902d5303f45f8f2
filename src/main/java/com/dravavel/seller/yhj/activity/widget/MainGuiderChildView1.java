/*
 * Layout whose load-more hook requests a page of the goods list through MallRequestManager, using
 * the stored request parameters and callback. A request goes out only when no progress dialog is
 * showing, so an earlier load still in flight blocks a new one. The dialog is shown before the
 * query is sent.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;

@SuppressLint("NewApi")
public class MainGuiderChildView1 extends BaseLayout {

    private int itemIndex;
    private QueryParams request;
    private Context context;
    private MallRequestManager.GoodsListCallback callback;

    /**
     * 获取商品列表请求
     */
    private void requestData(int sort) {
        // The argument becomes request.page and itemIndex becomes request.size, so onLoadMore asks
        // for page 1 with size itemIndex, passing a fixed 1 to queryGoodsList.
        if (!DialogToast.isDialogShowing()) {
            DialogToast.showDialog(context, false, false, null);
            request.page = sort;
            request.size = itemIndex;
            MallRequestManager.getInstance()
                    .queryGoodsList(request, 1, callback);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(1);
    }

    protected MainGuiderChildView1() {
        super(null);
    }
}
