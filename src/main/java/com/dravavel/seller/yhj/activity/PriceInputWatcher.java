/*
 * Text watcher that corrects the quick-payment amount as it is typed. It cuts the text to two
 * decimal places, puts a zero before a lone dot, and drops anything after a leading zero that is
 * not followed by a dot. It also caps the value at the activity's maxMoney. Each correction writes
 * the text back into moneyInput and moves the cursor to the end.
 */
package com.dravavel.seller.yhj.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.dravavel.seller.yhj.util.CommonUtil;

class PriceInputWatcher implements TextWatcher{
	final QuickPaymentActivity activity;
	PriceInputWatcher(QuickPaymentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().contains(".")) {
			// The number of digits after the dot is length-1-dotIndex; for "12.345" that is
			// 6-1-2=3, so the text is cut to dotIndex+3 characters, "12.34".
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				activity.moneyInput.setText(s);
				activity.moneyInput.setSelection(s.length());
			}
		}
		// A lone "." becomes "0.", and the cursor goes after the dot.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			activity.moneyInput.setText(s);
			activity.moneyInput.setSelection(2);
		}

		// "05" becomes "0"; "0.5" is kept because its second character is a dot.
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				activity.moneyInput.setText(s.subSequence(0, 1));
				activity.moneyInput.setSelection(1);
				return;
			}
		}
		// 判断金额合法性
		if(!s.toString().trim().equals("")){
			double money = Double.parseDouble(s.toString());
			// A value over maxMoney is replaced with maxMoney formatted to two decimals, e.g. 150
			// against a max of 100 becomes 100.
			if(money > activity.maxMoney){
				String formatMoney=CommonUtil.formatTwoDecimals(activity.maxMoney);
				activity.moneyInput.setText(formatMoney);
				activity.moneyInput.setSelection(formatMoney.length());
				return;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
}
