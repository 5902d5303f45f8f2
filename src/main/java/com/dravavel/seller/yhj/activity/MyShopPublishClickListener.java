/*
 * Click handler that opens PublishGoodsActivity from MyShopActivity with an explicit intent
 * carrying no extras; MyShopActivity is not finished, so it stays below the new screen.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.view.View;

class MyShopPublishClickListener implements View.OnClickListener {
    final MyShopActivity activity;

    MyShopPublishClickListener(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishGoodsActivity.class);
        activity.startActivity(intent);
    }
}
