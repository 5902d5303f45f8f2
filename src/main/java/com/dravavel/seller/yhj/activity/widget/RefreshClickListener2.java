/*
 * Refresh button of the load-failure layout: reloads all pages the fragment had loaded, and at
 * least one.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final ShopOfferFragment fragment;

    RefreshClickListener2(ShopOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadLoadedPages();
    }
}
