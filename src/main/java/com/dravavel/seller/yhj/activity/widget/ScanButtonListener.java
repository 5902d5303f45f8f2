/*
 * Opens the barcode scanning screen from shop search with request code 1. Starting it through the
 * fragment delivers the scanned result to the fragment's own onActivityResult.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Intent;
import android.view.View;

import com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity;

class ScanButtonListener implements View.OnClickListener {
    final ShopSearchFragment fragment;

    ScanButtonListener(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ScanCodeByZbarActivity.class);
        fragment.startActivityForResult(intent, 1);
    }
}
