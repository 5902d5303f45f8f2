/*
 * Click handler for the six main-menu tiles. It maps the clicked view's id to one of six screens:
 * quick payment, publish goods, order management, sale management, my shop or my earnings. It then
 * starts that screen with an explicit intent from the view's own context. Ids outside the six
 * cases fall to the default branch and start nothing.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.MyEarningsActivity;
import com.dravavel.seller.yhj.activity.MyShopActivity;
import com.dravavel.seller.yhj.activity.OrderManagerViewPagerActivity;
import com.dravavel.seller.yhj.activity.PublishGoodsActivity;
import com.dravavel.seller.yhj.activity.QuickPaymentActivity;
import com.dravavel.seller.yhj.activity.SaleManagerActivity;

public class MainGuiderChildView2 extends BaseLayout {

    private Context context;

    /**
     * Each case sets only the target class on a fresh intent; no extras or flags are added, so the
     * target screen gets no data from this view.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The context field is taken from the clicked view, because every branch starts the
        // activity through it.
        context = view.getContext();
        // The clicked view must carry one of the ids main_center_item1_layout to
        // main_center_item6_layout for anything to open.
        switch (view.getId()) {
            case R.id.main_center_item1_layout:
                intent.setClass(context, QuickPaymentActivity.class);
                context.startActivity(intent);
                break;

            case R.id.main_center_item2_layout:
                intent.setClass(context, PublishGoodsActivity.class);
                context.startActivity(intent);
                break;

            case R.id.main_center_item3_layout:
                intent.setClass(context, OrderManagerViewPagerActivity.class);
                context.startActivity(intent);
                break;

            case R.id.main_center_item4_layout:
                intent.setClass(context, SaleManagerActivity.class);
                context.startActivity(intent);
                break;

            case R.id.main_center_item5_layout:
                intent.setClass(context, MyShopActivity.class);
                context.startActivity(intent);
                break;

            case R.id.main_center_item6_layout:
                intent.setClass(context, MyEarningsActivity.class);
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    protected MainGuiderChildView2() {
        super(null);
    }
}
