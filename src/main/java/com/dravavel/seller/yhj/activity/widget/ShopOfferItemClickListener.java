/*
 * Tapping a row fetches that goods item's detail from MallRequestManager; ShopOfferDetailCallback
 * then closes the dialog and opens the detail screen.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;

class ShopOfferItemClickListener implements AdapterView.OnItemClickListener{
    final ShopOfferFragment fragment;

    ShopOfferItemClickListener(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past goodsList.size() are ignored, for example a tap that arrives after
        // SortClickListener has cleared the list.
        if (fragment.goodsList != null && fragment.goodsList.size() > position) {
            GoodsItem goodsItem = fragment.goodsList.get(position);
            //打开商品详情页面
            DialogToast.showDialog(fragment.getActivity(), false, false, null);
            MallRequestManager.getInstance().getGoodsDetail(goodsItem.goodsId, fragment.detailCallback);
        }
    }
}
