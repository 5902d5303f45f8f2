/*
 * Key listener that calls the activity's submit when the Enter key goes down and returns true to
 * consume that event; every other key or action returns false so default handling continues.
 */
package com.dravavel.seller.yhj.activity;

import android.view.KeyEvent;
import android.view.View;

class CertificateKeyListener implements View.OnKeyListener{
	final CertificateInformationActivity activity;
	CertificateKeyListener(CertificateInformationActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			activity.submit();

			return true;
		}

		return false;
	}
	
}
