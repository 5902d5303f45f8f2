/*
 * Hides the shop search fragment when its back control is tapped. It commits a fragment
 * transaction that hides the fragment rather than removing it, so its views and loaded results
 * remain for the next show.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final ShopSearchFragment fragment;

    BackButtonListener(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }
}
