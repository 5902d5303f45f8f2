/*
 * Closes the fragment's delete dialog when its cancel button is pressed, leaving selectedGoodsId
 * and the list untouched.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final ShopOfferFragment fragment;

    DeleteCancelListener(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.deleteDialog.dismiss();
    }
}
