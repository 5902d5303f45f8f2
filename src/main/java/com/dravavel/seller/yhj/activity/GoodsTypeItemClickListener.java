package com.dravavel.seller.yhj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dravavel.seller.yhj.api.model.goods.bean.Option;

class GoodsTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PublishGoodsActivity activity;

    GoodsTypeItemClickListener(final PublishGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.tipDialog.dismiss();
        // position indexes options, so that list must match the one the dialog shows;
        // entries must be Option.
        activity.selectedGoods = (Option) activity.options.get(position);
        // Shows the chosen type's name.
        activity.typeView.setText(activity.selectedGoods.label);
    }
}
