/*
 * Opens the barcode scanning screen from goods selection with request code 1.
 * SelectGoodsFragment.onActivityResult matches that code, reads the result extra and searches for
 * it.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity;

class ScanClickListener implements View.OnClickListener{
    final SelectGoodsFragment fragment;

    ScanClickListener(SelectGoodsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ScanCodeByZbarActivity.class);
        fragment.startActivityForResult(intent, 1);
    }
}
