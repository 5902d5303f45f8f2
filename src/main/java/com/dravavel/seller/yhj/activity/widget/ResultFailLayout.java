/*
 * Failure panel for order loading: a LinearLayout that inflates result_fail_layout into itself
 * when built from XML.
 */
package com.dravavel.seller.yhj.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dravavel.seller.yhj.R;

/**
 * 描述获取订单失败的布局
 *
 */
public class ResultFailLayout extends LinearLayout{

	public ResultFailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true the inflated views become children of this layout.
		inflater.inflate(R.layout.result_fail_layout, this, true);
	}

}
