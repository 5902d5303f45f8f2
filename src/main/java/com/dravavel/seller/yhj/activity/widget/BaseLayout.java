/*
 * LinearLayout base whose hooks for reload, refresh, load-more, message and reset are all empty,
 * as is its click handler. Subclasses override only the hooks they use, and calls to the rest do
 * nothing.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class BaseLayout extends LinearLayout implements View.OnClickListener {

    public BaseLayout(Context context) {
        super(context);
    }

    public void reload() {
    }

    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    public void onMessage(String message) {
    }

    public void onReset() {
    }

    @Override
    public void onClick(View v) {
    }
}
